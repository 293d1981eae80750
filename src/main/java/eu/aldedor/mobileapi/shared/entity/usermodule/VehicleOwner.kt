/*
 * Carries a vehicle owner's id and username and converts it, or a list of owners, to and from JSON
 * through the default Json instance, with the same helper set as VehicleModelType.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Both fields default to null, so missing keys decode as null, while unknown keys make decoding
 * throw.
 */
@Serializable
data class VehicleOwner(
    val id: Long? = null,
    val username: String? = null,
) {
    fun toJsonString(): String{
        return Json.encodeToString(this)
    }

    companion object {
        fun fromJsonString(jsonString: String): VehicleOwner {
            return Json.decodeFromString(jsonString)
        }

        fun jsonStringToList(list: String): List<VehicleOwner> {
            return Json.decodeFromString(list)
        }

        fun listToJsonString(list: List<VehicleOwner>): String {
            return Json.encodeToString(list)
        }
    }
}
