package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.json.JsonObject

typealias UserNews = JsonObject
