package eu.aldedor.mobileapi.shared.entity.remindersmodule

import kotlinx.serialization.json.JsonObject

typealias Reminder = JsonObject
