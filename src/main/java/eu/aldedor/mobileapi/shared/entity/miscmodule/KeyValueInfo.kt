package eu.aldedor.mobileapi.shared.entity.miscmodule

import kotlinx.serialization.json.JsonObject

typealias KeyValueInfo = JsonObject
