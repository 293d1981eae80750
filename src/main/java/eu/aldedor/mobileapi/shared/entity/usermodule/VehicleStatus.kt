/*
 * Holds one vehicle's status as it is read from and written to JSON. Every field is nullable with
 * a null default, so any missing key decodes to null. The companion decoders and the encoder all
 * use the default kotlinx Json instance, so a single object and a JSON array of them share the
 * same key mapping and rules.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * SerialName maps each snake_case JSON key, such as last_position, to its property; fields without
 * one use the property name as the key.
 */
@Serializable
data class VehicleStatus(
    val id: Long? = null,
    var name: String? = null,
    @SerialName(value = "VIN") var vin: String? = null,
    @SerialName(value = "license_plate") var licensePlate: String? = null,
    var year: Int? = null,
    @SerialName(value = "last_position") var lastPosition: VehicleLocation? = null,
    var model: String? = null,
    @SerialName(value = "make_name") var makeName: String? = null,
    @SerialName(value = "make_image") val makeImage: String? = null,
    @SerialName(value = "model_name") var modeName: String? = null,
    @SerialName(value = "model_image") var modelImage: String? = null,
    @SerialName(value = "service_distance") var serviceDistance: Double? = null,
    @SerialName(value = "service_after_distance") var serviceAfterDistance: Double? = null,
    @SerialName(value = "service_date") var serviceDate: String? = null,
    @SerialName(value = "service_after_days") var serviceAfterDays: Int? = null,
    @SerialName(value = "registration_date") var registrationDate: String? = null,
    @SerialName(value = "total_distance") var totalDistance: Double? = null,
    @SerialName(value = "unpaved_roads") var unpavedRoads: Double? = null,
    @SerialName(value = "distance_reading") var distanceReading: Int? = null,
    @SerialName(value = "last_active_at") val lastActiveAt: String? = null,
    @SerialName(value = "last_active_at_epoch") val lastActiveAtEpoch: Double? = null,
    val extra: VehicleStatusExtra? = null,
    @SerialName(value = "first_registration_date") val firstRegistrationDate: String? = null
) {
    companion object {
        fun fromJsonString(jsonString: String): VehicleStatus {
            // The default Json rejects keys not declared here, so input with an extra field throws
            // instead of skipping it.
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<VehicleStatus> {
            // Expects a top-level JSON array; an empty array gives an empty list.
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<VehicleStatus>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }

    fun toJsonString(): String {
        // Properties still equal to their null default are left out of the output, because the
        // default Json does not encode defaults.
        return Json.encodeToString(serializer(), this)
    }
}
