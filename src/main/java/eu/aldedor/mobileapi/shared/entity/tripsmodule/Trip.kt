/*
 * Trip holds one driving trip as decoded from JSON whose snake_case keys are mapped to properties
 * by SerialName. Every property except id is nullable and defaults to null, so a payload may leave
 * any of them out. numberOfAlertsOfType groups the matched alerts into acceleration, braking and
 * cornering, and counts both soft and hard severities within a group. The companion functions and
 * toJsonString convert single trips and lists with the default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class Trip(
    val id: Long,
    @SerialName("analysis_error") val analysisError: Boolean? = null,
    @SerialName("analyzed_at_epoch") val analyzedAtEpoch: Double? = null,
    @SerialName("avg_fuel_consumption") val averageFuelConsumption: Double? = null,
    @SerialName("created_at_epoch") val createdAtEpoch: Double? = null,
    @SerialName("end_time_epoch") val endTimeEpoch: Double? = null,
    val filename: String? = null,
    var name: String? = null,
    @SerialName("start_time") var startTime: String? = null,
    @SerialName("end_time") var endTime: String? = null,
    val processed: Boolean? = null,
    @SerialName("start_time_epoch") val startTimeEpoch: Double? = null,
    val tags: List<String>? = null,
    @SerialName("user_tags") val userTags: List<String>? = null,
    @SerialName("data") val tripData: TripData? = null,
    @SerialName("road_types") val roadTypes: RoadTypes? = null,
    val messages: List<TripMessage>? = null,
    @SerialName("raw_points") var rawPoints: List<MapPoint>? = null,
    @SerialName("matched_points") var matchedPoints: List<MapPoint>? = null,
    @SerialName("processed_points") var processedPoints: List<MapPoint>? = null,
    @SerialName("raw_alerts") var rawAlerts: List<AlertPoint>? = null,
    @SerialName("matched_alerts") var matchedAlerts: List<AlertPoint>? = null,
    @SerialName("processed_alerts") var processedAlerts: List<AlertPoint>? = null,
    @SerialName("matched_trip_events") var matchedTripEvents: List<TripEvent>? = null,
    @SerialName("processed_trip_events") var processedTripEvents: List<TripEvent>? = null,
    val scoring: TripScoring? = null,
    @SerialName("start_locality") val startLocality: String? = null,
    @SerialName("end_locality") val endLocality: String? = null,
    @SerialName("alerts_counts") val alertsCounts: AlertsCounts? = null,
    val co2: CO2? = null,
    @SerialName("event_messages") val eventMessages: EventMessages? = null,
    @SerialName("trip_score_id") val tripScoreId: Long? = null,
    @SerialName("static_map_url") var staticMapUrl: String? = null
) {

    // Only matchedAlerts are counted, not the raw or processed ones. For example, two
    // ACCELERATION_SOFT and one ACCELERATION_HARD alert give 3 for ACCELERATION.
    fun numberOfAlertsOfType(type: AverageAlertType): Int {
        val accSoft = listOf(
            AlertType.ACCELERATION_SOFT,
            AlertType.ACCELERATION_HARD
        )
        val brakeSoft = listOf(
            AlertType.BRAKING_SOFT,
            AlertType.BRAKING_HARD
        )
        val corneringSoft = listOf(
            AlertType.CORNERING_SOFT,
            AlertType.CORNERING_HARD
        )

        // Only these three categories have entries, so a type without an entry makes the !! lookup
        // below throw NullPointerException.
        val alertTypes = mapOf(
            AverageAlertType.ACCELERATION to accSoft,
            AverageAlertType.BRAKING to brakeSoft,
            AverageAlertType.CORNERING to corneringSoft,
        )

        // A null matchedAlerts list gives 0, the same as an empty list.
        return matchedAlerts?.count {
            alertTypes[type]!!.contains(it.alertType)
        } ?: 0
    }

    /**
     * Serialize this Trip to a JSON string.
     */
    fun toJsonString(): String {
        // The default Json does not encode defaults, so properties still equal to their null
        // default are left out of the output.
        return Json.encodeToString(this)
    }

    companion object {
        /**
         * With the default Json, unknown keys or malformed input throw SerializationException.
         * Absent keys other than id decode to null.
         */
        fun fromJsonString(jsonString: String): Trip {
            return Json.decodeFromString(jsonString)
        }

        /**
         * The input must be a JSON array of trip objects.
         */
        fun jsonStringToList(list: String): List<Trip> {
            return Json.decodeFromString(list)
        }

        fun listToJsonString(list: List<Trip>): String {
            return Json.encodeToString(list)
        }
    }
}
