/*
 * Holds one statistics record, mapping snake_case JSON keys to properties through SerialName and
 * nesting a StatsScoring value. Every property is nullable and defaults to null, so a payload may
 * leave out any key. The instance and companion methods convert single records and lists to and
 * from JSON text with the default Json configuration.
 */
package eu.aldedor.mobileapi.shared.entity.parentalcontrolmodule

import eu.aldedor.mobileapi.shared.entity.homescreenmodule.StatsScoring
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable

data class Stats(


  @SerialName("vehicle_id")
  val vehicleId: Long? = null,

  @SerialName("trip_count")
  val tripCount: Int? = null,

  val distance: Double? = null,
  @SerialName("night_distance")
  val nightDistance: Double? = null,
  val duration: Double? = null,
  @SerialName("urban_distance")
  val urbanDistance: Double? = null,
  @SerialName("highway_distance")
  val highwayDistance: Double? = null,
  @SerialName("other_distance")
  val otherDistance: Double? = null,
  val acceleration: Int? = null,
  val braking: Int? = null,
  val cornering: Int? = null,
  val score: Double? = null,

  @SerialName("duration_per_hour")
  val durationPerHour: List<Double>? = null,

  @SerialName("alerts_in_last_24_hours")
  val alertsInLast24Hours: List<Int>? = null,

  val days: Double? = null,

  @SerialName("fuel_consumption_price")
  val fuelConsumptionPrice: Double? = null,

  @SerialName("idle_time")
  val idleTime: Double? = null,

  @SerialName("max_speed")
  val maxSpeed: Double? = null,

  @SerialName("overspeeding_ratio")
  val overspeedingRatio: Double? = null,

  @SerialName("overspeeding_time")
  val overspeedingTime: Double? = null,

  @SerialName("rush_hour_duration")
  val rushHourDuration: Double? = null,

  @SerialName("weekend_trip_percentage")
  val weekendTripPercentage: Double? = null,

  val scoring: StatsScoring? = null


) {

  /**
   * The default Json leaves out properties that still equal their default, so null fields are
   * absent from the output rather than written as null.
   */
  fun toJsonString(): String{
    return Json.encodeToString(serializer(), this)
  }

  companion object {

    /**
     * Throws on malformed text or on keys not declared here, because the default Json does not
     * ignore unknown keys; keys that are missing decode to null.
     */
    fun fromJsonString(jsonString: String): Stats{
      return Json.decodeFromString(serializer(), jsonString)
    }

    /**
     * Expects a JSON array of objects, and an empty array gives an empty list.
     */
    fun jsonStringToList(list: String): List<Stats> {
      return Json.decodeFromString<List<Stats>>(list)
    }

    /**
     * Encodes each element under the same default-Json rules as toJsonString.
     */
    fun listToJsonString(list: List<Stats>): String {
      return Json.encodeToString(list)
    }



  }

}
