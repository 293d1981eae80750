/*
 * Pairs a day with a score and turns one instance, or a list of them, into JSON text and back
 * using the default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class DailyStatsVehicle(
    var day: String? = null,
    var score: Double? = null
) {
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): DailyStatsVehicle {
            return Json.decodeFromString(serializer(), jsonString)
        }
        /**
         * Expects a JSON array; malformed text or unknown keys make the default Json throw a
         * SerializationException.
         */
        fun jsonStringToList(list: String): List<DailyStatsVehicle> {
            return Json.decodeFromString<List<DailyStatsVehicle>>(list)
        }
        fun listToJsonString(list: List<DailyStatsVehicle>): String {
            return Json.encodeToString(list)
        }
    }
}
