/*
 * Holds driving statistics for a home screen module and converts them, singly or as a list, to and
 * from JSON text with the default kotlinx Json instance. Every property is nullable and defaults
 * to null, so absent keys decode to null.
 */
package eu.aldedor.mobileapi.shared.entity.homescreenmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * focusScore is the only var, so it can change after decoding, which also changes this object's
 * equals and hashCode results.
 */
@Serializable
data class Stats(
    val acceleration: Int? = null,
    val braking: Int? = null,
    val cornering: Int? = null,

    @SerialName("trip_count")
    val tripCount: Int? = null,

    val score: Double? = null,

    @SerialName("focus_score")
    var focusScore: Double? = null,

    val days: Double? = null,
    val distance: Double? = null,
    val duration: Double? = null,

    @SerialName("duration_per_hour")
    val durationPerHour: List<Double>? = null,

    @SerialName("fuel_consumption_price")
    val fuelConsumptionPrice: Double? = null,

    @SerialName("tsw_start_date")
    val tswStartDate: String? = null,

    @SerialName("highway_distance")
    val highwayDistance: Double? = null,

    @SerialName("idle_time")
    val idleTime: Double? = null,

    @SerialName("max_speed")
    val maxSpeed: Double? = null,

    @SerialName("night_distance")
    val nightDistance: Double? = null,

    @SerialName("other_distance")
    val otherDistance: Double? = null,

    @SerialName("overspeeding_ratio")
    val overspeedingRatio: Double? = null,

    @SerialName("overspeeding_time")
    val overspeedingTime: Double? = null,

    @SerialName("rush_hour_duration")
    val rushHourDuration: Double? = null,

    @SerialName("urban_distance")
    val urbanDistance: Double? = null,

    @SerialName("weekend_trip_percentage")
    val weekendTripPercentage: Double? = null,

    val scoring: StatsScoring? = null,

    @SerialName("avg_distance_per_day")
    val avgDistancePerDay: Double? = null,
) {
    /**
     * The default Json leaves out properties still equal to their defaults, so null fields are
     * omitted.
     */
    fun toJsonString(): String =
        Json.encodeToString(serializer(), this)

    companion object {
        // Throws a SerializationException on malformed text or on any key not declared here.
        fun fromJsonString(jsonString: String): Stats =
            Json.decodeFromString(serializer(), jsonString)


        // Expects a JSON array; each element decodes under the same rules as fromJsonString.
        fun jsonStringToList(list: String): List<Stats> =
            Json.decodeFromString(ListSerializer(serializer()), list)


        fun listToJsonString(list: List<Stats>): String =
            Json.encodeToString(ListSerializer(serializer()), list)

    }
}
