/*
 * Converts a trip score, made of optional total, focus and driving parts plus a string-keyed map
 * of events, to and from JSON, one at a time or as lists, using the default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class TripScoring (

    val total: TripScoringTotal? = null,
    val focus: TripScoringFocus? = null,
    val driving:  TripScoringDriving? = null,
    val events: MutableMap<String,ScoringEvent>? = null,

) {
    fun toJsonString(): String = Json.encodeToString(TripScoring.serializer(), this)

    companion object {
        fun fromJsonString(jsonString: String) =
            Json.decodeFromString(TripScoring.serializer(), jsonString)

        // Expects a JSON array, and the default Json throws on any key not declared here.
        fun jsonStringToList(list: String): List<TripScoring> =
            Json.decodeFromString(ListSerializer(TripScoring.serializer()),list)

        fun listToJsonString(list: MutableList<TripScoring>): String =
            Json.encodeToString(ListSerializer(TripScoring.serializer()),list)
    }

}
