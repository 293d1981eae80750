/*
 * Converts one vehicle record between JSON text and a Kotlin object, mapping snake_case and
 * upper-case JSON keys onto camelCase properties through @SerialName. Every property is nullable
 * and defaults to null, so decoding accepts objects that leave out any key. The instance method
 * and the companion helpers all use the default Json configuration, either for a single object or
 * wrapped in a list serializer.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class VehicleInstance(
    val id: Long? = null,
    var name: String? = null,
    @SerialName("make_name")
    val makeName: String? = null,
    @SerialName("make_image")
    val makeImage: String? = null,
    @SerialName("VIN")
    var vin: String? = null,
    @SerialName("license_plate")
    var licensePlate: String? = null,
    var model: VehicleModel? = null,
    @SerialName("model_year")
    var modelYear: String? = null,
    @SerialName("model_type")
    var modelType: VehicleModelType? = null,
    var year: Int? = null,
    @SerialName("fuel_type")
    var fuelType: VehicleDataObject? = null,
    var transmission: VehicleDataObject? = null,
    var owner: VehicleOwner? = null,

    @SerialName("active_policy")
    val activePolicy: ActivePolicy? = null,
    @SerialName("device_connected")
    val deviceConnected: Boolean? = null,
    @SerialName("active_vehicle_device")
    val activeVehicleDevice: String? = null,

    @SerialName("total_distance")
    val totalDistance: Double? = null,
    @SerialName("distance_reading")
    val distanceReading: String? = null,
    @SerialName("distance_reading_at")
    val distanceReadingAt: String? = null,
    @SerialName("distance_override_at")
    val distanceOverrideAt: String? = null,

    @SerialName("updated_at")
    val updatedAt: String? = null,
    @SerialName("created_time")
    val createdTime: String? = null,

    @SerialName("service_date")
    var serviceDate: String? = null,
    val image: String? = null,

    @SerialName("first_registration_date")
    var firstRegistrationDate: String? = null,
    @SerialName("engine_capacity")
    var engineCapacity: Double? = null
) {

    // Properties still equal to their null default are left out of the output, because the default
    // Json does not encode default values.
    fun toJsonString(): String = Json.encodeToString(serializer(), this)

    companion object {
        // Throws a SerializationException on malformed text or on keys not declared here, because
        // the default Json does not ignore unknown keys.
        fun fromJsonString(jsonString: String): VehicleInstance {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<VehicleInstance> {
            // Expects a top-level JSON array; an empty array yields an empty list.
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<VehicleInstance>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
