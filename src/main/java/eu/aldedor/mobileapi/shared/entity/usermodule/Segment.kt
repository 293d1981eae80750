/*
 * Converts Segment records to and from JSON text, one at a time or as a list, always through the
 * default Json instance, so encoding and decoding follow the same rules.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Every field defaults to null, so keys missing from the input decode as null; with default
 * settings, null fields are left out when encoding.
 */
@Serializable
data class Segment(
    val id: Long? = null,
    var name: String? = null,
    var description: String? = null,
    @SerialName("is_tag")
    var isTag: String? = null,
    var slug: String? = null
) {
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): Segment {
            return Json.decodeFromString(serializer(), jsonString)
        }

        /**
         * Expects a JSON array; malformed input or unknown keys make decoding throw.
         */
        fun jsonStringToList(list: String): List<Segment> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<Segment>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
