package eu.aldedor.mobileapi.shared.entity.homescreenmodule

import kotlinx.serialization.json.JsonObject

typealias GlobalNotification = JsonObject
