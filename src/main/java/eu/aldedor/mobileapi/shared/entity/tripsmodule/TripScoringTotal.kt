/*
 * Converts trip scores to and from JSON text, either one object at a time or as a JSON array,
 * using the default Json configuration.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class TripScoringTotal(
    val score: Double
){
    companion object {
        /**
         * The "score" key is required, so input that lacks it, or that carries any extra key,
         * throws instead of returning a value.
         */
        fun fromJsonString(jsonString: String): TripScoringTotal {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<TripScoringTotal> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<TripScoringTotal>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }

    fun toJsonString(): String {
        return Json.encodeToString(Companion.serializer(), this)
    }
}
