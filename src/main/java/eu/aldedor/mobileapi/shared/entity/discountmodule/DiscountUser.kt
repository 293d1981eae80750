package eu.aldedor.mobileapi.shared.entity.discountmodule

import kotlinx.serialization.json.JsonObject

typealias DiscountUser = JsonObject
