/*
 * Converts a telematics type to and from JSON with the default kotlinx Json instance, either as
 * one object or as an array.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Only id has no default, so decoding JSON without an id key throws; max_ppm_km is the JSON name
 * of maxPpmKm.
 */
@Serializable
data class TelematicsType(
    val id: Int,
    var title: String? = null,
    var slug: String? = null,
    var description: String? = null,
    @SerialName("max_ppm_km")
    var maxPpmKm: Int? = null,
    var shield: Int? = null
) {

    /**
     * Fields still at their null default are left out of the output, because the default Json does
     * not encode default values.
     */
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }
    companion object {

        fun fromJsonString(jsonString: String): TelematicsType {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<TelematicsType> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<TelematicsType>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
