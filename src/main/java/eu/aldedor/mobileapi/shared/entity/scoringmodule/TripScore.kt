/*
 * Maps a trip's score record to JSON and back, either singly or as lists, using snake_case keys
 * such as trip_id set through @SerialName; the scoring breakdown stays an untyped JsonObject tree.
 */
package eu.aldedor.mobileapi.shared.entity.scoringmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

@Serializable
data class TripScore(
    @SerialName("trip_score_id")
    val tripScoreId: Long? = null,
    @SerialName("trip_id")
    val tripId: String? = null,
    @SerialName("scoring_breakdown")
    var scoringBreakdown: JsonObject? = null,
    @SerialName("s1_distance_sum")
    var s1DistanceSum: Double? = null,
    @SerialName("s2_distance_sum")
    var s2DistanceSum: Double? = null,
    @SerialName("s3_distance_sum")
    var s3DistanceSum: Double? = null,
) {
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        /**
         * Throws on malformed JSON, or on a key not declared here, because the default Json
         * rejects unknown keys.
         */
        fun fromJsonString(jsonString: String): TripScore {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<TripScore> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<TripScore>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
