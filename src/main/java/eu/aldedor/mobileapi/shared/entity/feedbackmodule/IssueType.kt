package eu.aldedor.mobileapi.shared.entity.feedbackmodule

import kotlinx.serialization.json.JsonObject

typealias IssueType = JsonObject
