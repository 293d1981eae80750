package eu.aldedor.mobileapi.shared.entity.tripsmodule

import kotlinx.serialization.json.JsonObject

typealias RoadTypes = JsonObject
