/*
 * Converts Type records to and from JSON text, singly or as lists, through the default kotlinx
 * Json instance and the generated serializer.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class Type(
    val id: Int,
    var title: String? = null,
    var slug: String? = null
) {


    fun toJsonString(): String {
        // A title or slug left at its null default is omitted, because the default Json does not
        // encode default values.
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): Type {
            // Throws SerializationException on malformed text, unknown keys or a missing id, since
            // id has no default.
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<Type> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<Type>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
