/*
 * Models a news category as a record of optional fields, and converts it to and from JSON text,
 * alone or in lists, using the default kotlinx Json instance and the class's generated serializer.
 * Absent keys decode to null, and the id is read from news_category_id.
 */
package eu.aldedor.mobileapi.shared.entity.homescreenmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class NewsCategory(
    @SerialName("news_category_id")
    val newsCategoryId: Int? = null,
    val title: String? = null,
    val description: String? = null,
    val slug: String? = null,
    val order: Int? = null
){
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        /**
         * With default Json settings, malformed text or an unknown key throws a
         * SerializationException rather than returning null.
         */
        fun fromJsonString(jsonString: String): NewsCategory? {
            return Json.decodeFromString(serializer(), jsonString)
        }
        fun jsonStringToList(list: String): List<NewsCategory> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<NewsCategory>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
