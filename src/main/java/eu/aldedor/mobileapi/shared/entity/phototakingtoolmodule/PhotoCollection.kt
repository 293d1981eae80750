package eu.aldedor.mobileapi.shared.entity.phototakingtoolmodule

import kotlinx.serialization.json.JsonObject

typealias PhotoCollection = JsonObject
