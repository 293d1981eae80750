/*
 * Holds one vehicle model's data and converts it to and from JSON text with the default
 * kotlinx.serialization Json instance, one object or a list at a time.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class VehicleModel(
    val id: Int? = null,
    var name: String? = null,
    var manufacturer: String? = null,
    @SerialName("model_type") var modelType: String? = null,
    @SerialName("model_year") var modelYear: Int? = null,
    @SerialName("fuel_tank_capacity") var fuelTankCapacity: Double? = null,
    @SerialName("average_fuel_consumption") var averageFuelConsumption: Double? = null,
    @SerialName("manufacturer_id") var manufacturerId: Long? = null
) {

    fun toJsonString(): String {
        return Json.encodeToString(this)
    }

    companion object {
        fun fromJsonString(jsonString: String): VehicleModel {
            // The default Json is strict, so unknown keys or malformed text throw a
            // SerializationException.
            return Json.decodeFromString(jsonString)
        }

        fun jsonStringToList(list: String): List<VehicleModel> {
            // Expects a top-level JSON array of model objects.
            return Json.decodeFromString(list)
        }


        fun listToJsonString(list: List<VehicleModel>): String {
            return Json.encodeToString(list)
        }
    }
}
