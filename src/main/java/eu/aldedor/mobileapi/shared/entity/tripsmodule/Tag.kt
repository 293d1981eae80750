/*
 * Holds a tag with optional id, slug, title and Category, and converts single tags or tag lists to
 * and from JSON through the default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class Tag(
    val id: Long? = null,
    var slug: String? = null,
    var title: String? = null,
    val category: Category? = null,
) {
    /**
     * Default Json leaves out fields still equal to their null defaults.
     */
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String) = Json.decodeFromString(serializer(), jsonString)

        /**
         * Decoding with the default Json throws on malformed input or on keys that Tag does not
         * declare.
         */
        fun jsonStringToList(list: String) = Json.decodeFromString(ListSerializer(serializer()), list)

        fun listToJsonString(list: List<Tag>) = Json.encodeToString(ListSerializer(serializer()), list)
    }
}
