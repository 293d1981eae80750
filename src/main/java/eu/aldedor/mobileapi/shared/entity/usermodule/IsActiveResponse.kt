package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.json.JsonObject

typealias IsActiveResponse = JsonObject
