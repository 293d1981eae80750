/*
 * Describes a category with a name, slug, order, duration and nested ApplicationScreen entries,
 * and converts it, alone or as a list, to and from JSON with the default Json instance. Each
 * nested screen is written and read through ApplicationScreen's generated serializer.
 */
package eu.aldedor.mobileapi.shared.entity.homescreenmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class Category(
    var name: String? = null,
    var slug: String? = null,
    var order: Int? = null,
    var duration: Int? = null,
    var screens: List<ApplicationScreen>? = null
) {
    companion object {

        fun fromJsonString(jsonString: String): Category {
            return Json.decodeFromString(serializer(), jsonString)
        }

        /**
         * Keys missing from each element fall back to null, but any key the class does not declare
         * makes decoding throw.
         */
        fun jsonStringToList(list: String): List<Category> {
            return Json.decodeFromString(list)
        }

        fun listToJsonString(list: List<Category>): String {
            return Json.encodeToString(list)
        }
    }



    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }
}
