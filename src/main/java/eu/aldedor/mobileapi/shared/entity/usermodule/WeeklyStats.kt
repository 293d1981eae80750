/*
 * Carries one week's score, with both fields optional, and converts single instances or lists to
 * and from JSON using the default kotlinx Json settings.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class WeeklyStats(
    var week: String? = null,
    var score: Double? = null,
) {
    fun toJsonString(): String {
        // Null fields equal their defaults, so the default settings leave them out of the output.
        return Json.Default.encodeToString(WeeklyStats.serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): WeeklyStats {
            // Unknown keys or malformed text throw, and absent fields become null.
            return Json.Default.decodeFromString(WeeklyStats.serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<WeeklyStats> {
            return Json.Default.decodeFromString(ListSerializer(WeeklyStats.serializer()), list)
        }

        fun listToJsonString(list: List<WeeklyStats>): String {
            return Json.Default.encodeToString(ListSerializer(WeeklyStats.serializer()), list)
        }
    }
}
