/*
 * Holds an optional raw score and an optional graded score, and converts them to and from JSON
 * text with the default Json settings, one at a time or as lists.
 */
package eu.aldedor.mobileapi.shared.entity.homescreenmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class StatsScore(val score: Double? = null, @SerialName("graded_score") val gradedScore: Double? = null) {
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): StatsScore {
            // Throws on malformed text or on any key other than score and graded_score.
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<StatsScore> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<StatsScore>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
