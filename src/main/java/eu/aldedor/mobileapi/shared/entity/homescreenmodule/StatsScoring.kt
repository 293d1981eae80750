/*
 * Groups optional total, focus and driving scores with scoring events into one value that converts
 * to and from JSON, one at a time or as lists, and encodes each nested part with its own
 * serializer.
 */
package eu.aldedor.mobileapi.shared.entity.homescreenmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Every field defaults to null, and the default Json leaves out fields that still hold their
 * default, so an empty StatsScoring encodes as {}.
 */
@Serializable
data class StatsScoring(
    val total: StatsScore? = null,
    val focus: StatsScore? = null,
    val driving: StatsScore? = null,
    val events: ScoringEvents? = null
) {
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): StatsScoring {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<StatsScoring> {
            // Throws on malformed text or unknown keys, and any field missing from an element
            // decodes as null.
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<StatsScoring>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
