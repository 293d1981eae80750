/*
 * Holds optional raw, processed and matched sets of trip points, alerts and events, and converts
 * them, or lists of them, to and from JSON with the default kotlinx Json instance. Each encoder's
 * output reads back through the matching companion decoder.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class TripCoordinates(
    val raw: TripCoordinatesDetails? = null,
    val processed: TripCoordinatesDetails? = null,
    val matched: TripCoordinatesDetails? = null
) {
    @Serializable
    data class TripCoordinatesDetails(
        val points: List<MapPoint>? = null,
        val alerts: List<AlertPoint>? = null,
        val events: List<TripEvent>? = null
    ) {
        fun toJsonString(): String {
            // Properties still at their null default are left out, so an empty instance encodes as
            // {}.
            return Json.encodeToString(this)
        }

        companion object {
            fun fromJsonString(jsonString: String): TripCoordinatesDetails {
                // Throws SerializationException on malformed JSON or undeclared keys; absent keys
                // decode to null.
                return Json.decodeFromString(jsonString)
            }

            fun jsonStringToList(list: String): List<TripCoordinatesDetails> {
                // Expects a JSON array; [] yields an empty list.
                return Json.decodeFromString(list)
            }

            fun listToJsonString(list: List<TripCoordinatesDetails>): String {
                return Json.encodeToString(list)
            }
        }
    }

    fun toJsonString(): String {
        return Json.encodeToString(this)
    }

    companion object {
        fun fromJsonString(jsonString: String): TripCoordinates {
            return Json.decodeFromString(jsonString)
        }

        fun jsonStringToList(list: String): List<TripCoordinates> {
            return Json.decodeFromString(list)
        }

        fun listToJsonString(list: List<TripCoordinates>): String {
            return Json.encodeToString(list)
        }
    }
}
