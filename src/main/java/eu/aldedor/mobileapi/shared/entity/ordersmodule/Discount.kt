/*
 * Holds one discount record exchanged as JSON, with snake_case keys mapped to Kotlin properties,
 * and converts single records or lists to and from JSON text using the default Json settings.
 * Every property is nullable and defaults to null, so absent keys decode to null.
 */
package eu.aldedor.mobileapi.shared.entity.ordersmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

@Serializable
data class Discount(
    @SerialName("discount_id") val discountId: Int? = null,
    var code: String? = null,
    @SerialName("short_description") var shortDescription: String? = null,
    var description: String? = null,
    @SerialName("unlocked_description") var unlockedDescription: String? = null,
    @SerialName("active_form") var activeForm: String? = null,
    @SerialName("active_until") var activeUntil: String? = null,
    @SerialName("is_visible") var isVisible: Boolean? = null,
    @SerialName("display_options") var display_options: JsonObject? = null,
    var slug: String? = null,
) {
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        /**
         * The default Json rejects unknown keys and malformed text by throwing a
         * SerializationException.
         */
        fun fromJsonString(jsonString: String): Discount {
            return Json.decodeFromString(serializer(), jsonString)
        }

        /**
         * The text must hold a top-level JSON array of discount objects.
         */
        fun jsonStringToList(list: String): List<Discount> {
            return Json.decodeFromString<List<Discount>>(list)
        }

        fun listToJsonString(list: List<Discount>): String {
            return Json.encodeToString<List<Discount>>(list)
        }
    }
}
