/*
 * Holds a grade's numeric range as start and end, serialized as an object such as
 * {"start":0.0,"end":50.0}, with the same single and list JSON helpers as the grade types.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class TripScoringFocusGradeInterval(
    val start: Double,
    val end: Double,
) {
    fun toJsonString(): String = Json.encodeToString(this)

    companion object {
        fun fromJsonString(jsonString: String): TripScoringFocusGradeInterval =
            Json.decodeFromString(jsonString)

        // Expects a JSON array of interval objects, and any key other than start or end makes
        // decoding fail under the default Json settings.
        fun jsonStringToList(list: String): List<TripScoringFocusGradeInterval> =
            Json.decodeFromString(list)

        fun listToJsonString(list: List<TripScoringFocusGradeInterval>): String =
            Json.encodeToString(list)
    }
}
