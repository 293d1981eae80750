package eu.aldedor.mobileapi.shared.entity.partnersmodule

import kotlinx.serialization.json.JsonObject

typealias PartnerLocation = JsonObject
