/*
 * Vehicle holds one vehicle's trip, distance and service figures, converts itself and lists of
 * itself to and from JSON with the default Json settings, and derives whole-number shares of total
 * distance from its distance fields. Every percentage getter goes through one helper, which
 * returns 0 when either the part or the total distance is zero.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlin.math.round

@Serializable
data class Vehicle(
    val vehicleId: Long,

    val fuelTypeId: Int?,
    val tripCount: Long?,
    val licencePlate: String?,
    val power: Double?,
    val nightDistance: Double,
    val highwayDistance: Double,
    val rushHourDistance: Double,
    val nightWeekendDistance: Double,
    val weekendDistance: Double,
    val urbanDistance: Double,
    val otherDistance: Double,
    val distance: Double,
    val duration: Double,
    val serviceDistance: Double?,
    val serviceAfterDistance: Double?,
    val serviceAfterDays: Long?,
    val score: Double?,
    val isDeviceConnected: Boolean?,
    val observationDays: Long?,
    val serviceDate: String?,
    val policyValidUntil: Double?,
    val updatedAt: String?,
    val createdAt: String?,
    val vehicleName: String?,
    val model: VehicleModel?

) {
    fun toJsonString(): String = Json.encodeToString(
        serializer(), this
    )


    companion object {

        // Malformed JSON, unknown keys or a missing required field such as vehicleId make the
        // default Json throw rather than return a partial Vehicle.
        fun fromJsonString(jsonString: String): Vehicle {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<Vehicle> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<Vehicle>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }

    /**
     * Plain Double division, so a duration of 0.0 gives Infinity or NaN instead of throwing.
     */
    val averageSpeed
        get() = distance / duration

    val highwayPercent: Int
        get() = totalDistancePercentageOf(highwayDistance)

    val otherPercent: Int
        get() = if (urbanDistance != 0.0 || highwayDistance != 0.0 || otherDistance != 0.0)
            /**
             * Takes the remainder after the rounded urban and highway shares, so the three always
             * sum to 100; for example 33 + 33 leaves 34.
             */
            100 - (totalDistancePercentageOf(urbanDistance) + totalDistancePercentageOf(highwayDistance))
        else 0

    val urbanPercent: Int
        get() = totalDistancePercentageOf(urbanDistance)

    /**
     * Weekday share is the total minus the weekend distance.
     */
    val weekPercent: Int
        get() = totalDistancePercentageOf(
            distance - weekendDistance
        )

    val weekendPercent: Int
        get() = totalDistancePercentageOf(weekendDistance)

    private fun totalDistancePercentageOf(part: Double): Int {
        return if (part == 0.0 || distance == 0.0) {
            0
        } else {
            // kotlin.math.round sends ties to the even neighbour: part 25 of 200 gives 12.5, which
            // becomes 12.
            round(part / distance * 100).toInt()
        }
    }
}
