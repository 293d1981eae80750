/*
 * Holds one vehicle's challenge statistics and converts it, singly or as a list, to and from JSON
 * using the default kotlinx.serialization Json instance. Each property maps to a snake_case key.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Only vehicle_id has no default, so decoding fails if it is missing; every other key may be
 * absent and then stays null.
 */
@Serializable
data class ChallengeParticipantDetailsVehicle(
    @SerialName("vehicle_id") var vehicleId: Int,
    @SerialName("weekend_distance") var weekendDistance: Double? = null,
    @SerialName("license_plate") var licensePlate: String? = null,
    @SerialName("night_distance") var nightDistance: Double? = null,
    @SerialName("duration") var duration: Double? = null,
    @SerialName("highway_distance") var highwayDistance: Double? = null,
    @SerialName("urban_distance") var urbanDistance: Double? = null,
    @SerialName("other_distance") var otherDistance: Double? = null,
    @SerialName("distance") var distance: Double? = null,
    @SerialName("trip_count") var tripCount: Int? = null,
    @SerialName("score") var score: Double? = null,
    @SerialName("current_week_score") var currentWeekScore: Double? = null
) {
    fun toJsonString(): String {
        // The default Json does not encode defaults, so properties still null are left out of the
        // output.
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): ChallengeParticipantDetailsVehicle {
            // Throws on malformed JSON or on keys not declared here, since the default Json does
            // not ignore unknown keys.
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<ChallengeParticipantDetailsVehicle> {
            // Expects a top-level JSON array; an empty array yields an empty list.
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<ChallengeParticipantDetailsVehicle>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
