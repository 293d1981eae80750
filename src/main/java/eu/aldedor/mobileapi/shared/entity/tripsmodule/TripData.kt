/*
 * Models one trip's driving statistics as a kotlinx.serialization class whose snake_case JSON keys
 * map onto nullable properties. Each property defaults to null, so keys missing from the JSON
 * decode without error. Computed properties turn the overspeeding and idle durations into
 * whole-number percentages of drivingTime, giving 0 when an input is null or drivingTime is zero.
 * toJsonString and the companion convert single trips and lists to and from JSON with the default
 * Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlin.math.roundToInt

@Serializable
data class TripData(@SerialName("acceleration_score") val accelerationScore: Double? = null,
                    @SerialName("analyzed_percentage") val analyzedPercentage: Double? = null,
                    @SerialName("avg_speed") val averageSpeed: Double? = null,
                    @SerialName("speed_score") val speedScore: Double? = null,
                    @SerialName("braking_score") val brakingScore: Double? = null,
                    @SerialName("cornering_score") val corneringScore: Double? = null,
                    @SerialName("driving_time") val drivingTime: Double? = null,
                    @SerialName("end_address") val endAddress: String? = null,
                    @SerialName("fuel_consumption_highway") val fuelConsumptionHighway: Double? = null,
                    @SerialName("fuel_consumption_other") val fuelConsumptionOther: Double? = null,
                    @SerialName("fuel_consumption_price") val fuelConsumptionPrice: Double? = null,
                    @SerialName("fuel_consumption_urban") val fuelConsumptionUrban: Double? = null,
                    @SerialName("idle_time") val idleTime: Double? = null,
                    @SerialName("user_transportation_role") var userTransportationRole: String? = null,
                    @SerialName("is_retaggable") val isRetaggable: Boolean? = null,
                    @SerialName("max_speed") val maxSpeed: Double? = null,
                    @SerialName("overspeeding_ratio") val overspeedingRatio: Double? = null,
                    @SerialName("overspeeding_time") val overspeedingTime: Double? = null,
                    @SerialName("overspeeding_time_level_0") val overspeedingTimeLevel0: Double? = null,
                    @SerialName("overspeeding_time_level_1") val overspeedingTimeLevel1: Double? = null,
                    @SerialName("rush_hour") val rushHour: Double? = null,
                    @SerialName("score") val score: Double? = null,
                    @SerialName("start_address") val startAddress: String? = null,
                    @SerialName("transportation_mode") val transportationMode: String? = null,
                    @SerialName("total_distance") val totalDistance: Double? = null,

                    ) {

    // Subtracts the two separately rounded speeding bands from 100, with no clamping. For example,
    // level 0 of 30 and level 1 of 10 over a drivingTime of 100 gives 100 - 30 - 10 = 60. The
    // result drops below 0 when the two overspeeding times add up to more than drivingTime.
    val underTheLimitPercent: Int  get() { val under = 100 - speedingPercent - excessiveSpeedingPercent
      return under
        }
    val idleTimePercent: Int   get() {

        var percent = 0.0
        if (idleTime != null && drivingTime != null && drivingTime != 0.0)
            percent = idleTime!! / drivingTime!! * 100

        // Truncates rather than rounds, unlike the speeding percentages. For example, idle 59 over
        // driving 120 gives 49.17, which becomes 49.
        return percent.toInt()
    }

    val excessiveSpeedingPercent: Int
      get() {

        var percent = 0.0
        if (overspeedingTimeLevel1 != null && drivingTime != null && drivingTime != 0.0)
          // Level 1 counts as the excessive band. For example, 45 over 120 gives 37.5, and
          // roundToInt rounds that half up to 38.
          percent = overspeedingTimeLevel1!! / drivingTime * 100

        return percent.roundToInt()
      }

    val speedingPercent: Int get()    {
        var percent = 0.0
        if (overspeedingTimeLevel0 != null && drivingTime != null && drivingTime != 0.0)
          percent = overspeedingTimeLevel0!! / drivingTime * 100

        return percent.roundToInt()
      }

    val totalOverspeedingPercent: Int  get() {

        var percent = 0.0
        // Both levels must be present; if either is null the result is 0 even when the other is
        // known.
        if (overspeedingTimeLevel0 != null && overspeedingTimeLevel1 != null && drivingTime != null && drivingTime != 0.0)  {
          val speed = overspeedingTimeLevel0!! / drivingTime * 100
          val exc = overspeedingTimeLevel1!! / drivingTime * 100
          percent = (speed + exc) }

        // The exact sum is rounded once, so this can differ from speedingPercent +
        // excessiveSpeedingPercent. For example, 0.4 + 0.4 gives 1 here but 0 + 0 there.
        return percent.roundToInt()
      }
    // The default Json leaves out properties equal to their defaults, so null fields are omitted
    // from the output.
    fun toJsonString(): String = Json.encodeToString(serializer(), this)

    companion object {

        // Expects a JSON array. Malformed input or keys not declared in this class make decoding
        // throw.
        fun jsonStringToList(list: String): List<TripData> = Json.decodeFromString(list)

        fun listToJsonString(list: List<TripData>): String = Json.encodeToString(list)

        fun fromJsonString(jsonString: String): TripData = Json.decodeFromString(serializer(), jsonString)
    }
}
