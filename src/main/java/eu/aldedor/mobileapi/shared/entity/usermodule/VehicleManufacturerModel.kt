/*
 * Holds one vehicle model record and converts it to and from JSON with the default Json instance.
 * Snake_case keys map to camelCase properties, and every property defaults to null, so absent keys
 * decode as null. Companion functions do the same for single objects and lists.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class VehicleManufacturerModel(
    val id: Long? = null,
    val name: String? = null,
    val manufacturer: String? = null,
    @SerialName("model_type")
    val modelType: String? = null,
    @SerialName("model_year")
    val modelYear: Int? = null,
    @SerialName("fuel_tank_capacity")
    val fuelTankCapacity: Double? = null,
    @SerialName("average_fuel_consumption")
    val averageFuelConsumption: Double? = null,
    @SerialName("manufacturer_id")
    val manufacturerId: Long? = null,
    @SerialName("model_types")
    val modelTypes: List<VehicleModelType>? = null,
) {
    fun toJsonString(): String {
        // The default Json leaves out properties still equal to their null default, so an object
        // with only id = 5 encodes as {"id":5}.
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): VehicleManufacturerModel {
            // The default Json throws a SerializationException on any key not declared here.
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<VehicleManufacturerModel> {
            // The input must be a JSON array, and each element decodes as in fromJsonString.
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<VehicleManufacturerModel>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }

    }
}
