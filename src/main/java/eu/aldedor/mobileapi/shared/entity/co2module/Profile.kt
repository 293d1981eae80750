package eu.aldedor.mobileapi.shared.entity.co2module

import kotlinx.serialization.json.JsonObject

typealias Profile = JsonObject
