/*
 * Models one vehicle model variant and converts it, or a list of them, to and from JSON text with
 * the default Json instance; the id and year fields use snake_case keys.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Every field defaults to null, so keys missing from the input decode as null, and the default
 * Json leaves null fields out when encoding.
 */
@Serializable
data class VehicleModelType(
    @SerialName("vehicle_model_type_id")
    val vehicleModelTypeId: Long? = null,
    val name: String? = null,
    val engine: String? = null,
    val power: Int? = null,
    @SerialName("year_start")
    val yearStart: Int? = null,
    @SerialName("year_end")
    val yearEnd: Int? = null
) {
    fun toJsonString(): String{
        return Json.encodeToString(this)
    }

    companion object {
        fun fromJsonString(jsonString: String): VehicleModelType {
            return Json.decodeFromString(jsonString)
        }

        /**
         * Expects a JSON array; unknown keys or malformed text make decoding throw.
         */
        fun jsonStringToList(list: String): List<VehicleModelType> {
            return Json.decodeFromString(list)
        }

        fun listToJsonString(list: List<VehicleModelType>): String {
            return Json.encodeToString(list)
        }
    }
}
