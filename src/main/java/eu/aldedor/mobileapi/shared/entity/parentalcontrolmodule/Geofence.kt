package eu.aldedor.mobileapi.shared.entity.parentalcontrolmodule

import kotlinx.serialization.json.JsonObject

typealias Geofence = JsonObject
