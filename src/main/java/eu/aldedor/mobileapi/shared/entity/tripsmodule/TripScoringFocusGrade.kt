/*
 * Describes one grade band by its color, score interval, value and label, with the interval nested
 * as its own JSON object; every helper goes through the default kotlinx Json.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * No field has a default, so decoding JSON that lacks any of the four keys throws a
 * SerializationException.
 */
@Serializable
data class TripScoringFocusGrade(
    val color: String,
    val interval: TripScoringFocusGradeInterval,
    val value: Double,
    val label: String,
) {
    fun toJsonString(): String = Json.encodeToString(this)

    companion object {
        fun fromJsonString(jsonString: String): TripScoringFocusGrade =
            Json.decodeFromString(jsonString)

        fun jsonStringToList(list: String): List<TripScoringFocusGrade> =
            Json.decodeFromString(list)

        fun listToJsonString(list: List<TripScoringFocusGrade>): String =
            Json.encodeToString(list)
    }
}
