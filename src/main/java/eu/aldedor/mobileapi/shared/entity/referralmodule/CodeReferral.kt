package eu.aldedor.mobileapi.shared.entity.referralmodule

import kotlinx.serialization.json.JsonObject

typealias CodeReferral = JsonObject
