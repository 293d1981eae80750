package eu.aldedor.mobileapi.shared.entity.insuranceagentmodule

import kotlinx.serialization.json.JsonObject

typealias InsuranceAgent = JsonObject
