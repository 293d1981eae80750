package eu.aldedor.mobileapi.shared.entity.ordersmodule

import kotlinx.serialization.json.JsonObject

typealias Order = JsonObject
