/*
 * Holds the driving part of a trip score, a raw and a graded value that are both optional, and
 * converts it to and from JSON for one object or a list.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class TripScoringDriving(
    val score: Double? = null,
    @SerialName("graded_score")
    val gradedScore: Double? = null,
)
{
    /**
     * Fields left null match their defaults, so the default Json leaves them out.
     */
    fun toJsonString(): String = Json.encodeToString(TripScoringDriving.serializer(), this)

    companion object {
        fun fromJsonString(jsonString: String): TripScoringDriving =
            Json.decodeFromString(TripScoringDriving.serializer(), jsonString)

        fun jsonStringToList(list: String): List<TripScoringDriving> =
            Json.decodeFromString(
                ListSerializer(TripScoringDriving.serializer()), list
            )

        fun listToJsonString(list: List<TripScoringDriving>): String =
            Json.encodeToString(ListSerializer(TripScoringDriving.serializer()), list)
    }
}
