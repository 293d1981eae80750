package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.json.JsonObject

typealias InsuredPersonAnswer = JsonObject
