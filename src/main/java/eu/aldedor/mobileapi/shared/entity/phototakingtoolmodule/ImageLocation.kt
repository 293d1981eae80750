/*
 * Converts an image location, a type string plus coordinate numbers, to and from JSON text with
 * the default Json instance, either singly or as arrays.
 */
package eu.aldedor.mobileapi.shared.entity.phototakingtoolmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class ImageLocation(
    val type: String,
    val coordinates: List<Double>
) {
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        /**
         * With the default Json settings, unknown keys, missing fields or malformed text throw a
         * SerializationException instead of returning a value.
         */
        fun fromJsonString(jsonString: String): ImageLocation {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<ImageLocation> {
            return Json.decodeFromString<List<ImageLocation>>(list)
        }

        fun listToJsonString(list: List<ImageLocation>): String {
            return Json.encodeToString<List<ImageLocation>>(list)
        }
    }
}
