/*
 * Holds a trip's focus grades, raw score and graded score, all optional, and converts one instance
 * or a list of them to and from JSON through the default kotlinx Json.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class TripScoringFocus(
    val grades: List<TripScoringFocusGrade>? = null,
    val score: Double? = null,
    @SerialName("graded_score")
    val gradedScore: Double? = null
) {
    /**
     * The default Json omits fields still equal to their null default, so TripScoringFocus()
     * encodes as {}.
     */
    fun toJsonString(): String = Json.encodeToString(this)

    constructor() : this(
        grades = null,
        score = null,
        gradedScore = null,
    )

    companion object {
        fun fromJsonString(jsonString: String): TripScoringFocus =
            Json.decodeFromString(jsonString)

        fun jsonStringToList(list: String): List<TripScoringFocus> =
            Json.decodeFromString(list)

        fun listToJsonString(list: List<TripScoringFocus>): String =
            Json.encodeToString(list)
    }
}
