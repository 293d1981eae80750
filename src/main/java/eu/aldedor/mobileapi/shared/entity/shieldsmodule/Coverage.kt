/*
 * Converts Coverage to and from JSON through the default kotlinx Json instance, one object or a
 * list at a time; null fields are left out of the output, and keys missing from the input decode
 * as null.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class Coverage(
    val id: Long? = null,
    val title: String? = null,
    val description: String? = null,
    @SerialName("variable_amounts")
    val variableAmounts: Map<String, String>? = null
) {
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        /**
         * Malformed input, or keys not declared in Coverage, throw a SerializationException.
         */
        fun fromJsonString(jsonString: String): Coverage {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<Coverage> {
            // The input must be a JSON array.
            return Json.decodeFromString(list)
        }

        fun listToJsonString(list: List<Coverage>): String {
            return Json.encodeToString(list)
        }
    }
}
