/*
 * Converts a boost, or a list of them, to and from JSON with the default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class Boost(
    val id: Int,
    var title: String? = null,
    var description: String? = null,
) {
    companion object {
        /**
         * Only id is required in the input; absent title or description keys decode to null.
         */
        fun fromJsonString(jsonString: String): Boost {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<Boost> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<Boost>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }

    /**
     * A null title or description equals its default, so the default Json leaves that key out.
     */
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }
}
