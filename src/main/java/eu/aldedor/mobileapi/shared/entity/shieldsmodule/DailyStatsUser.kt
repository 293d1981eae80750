/*
 * Holds one day's score and converts a single instance, or a list of them, to and from JSON with
 * the default Json settings.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Both fields default to null, so keys missing from the input decode as null, and fields still
 * null are left out when encoding.
 */
@Serializable
data class DailyStatsUser(
    var day: String? = null,
    var score: Double? = null
) {
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): DailyStatsUser {
            return Json.decodeFromString(serializer(), jsonString)
        }
        fun jsonStringToList(list: String): List<DailyStatsUser> {
            return Json.decodeFromString<List<DailyStatsUser>>(list)
        }
        fun listToJsonString(list: List<DailyStatsUser>): String {
            return Json.encodeToString(list)
        }
    }
}
