package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Represents a discount.
 *
 * @property discountId The ID of the discount.
 * @property code The code of the discount.
 * @property shortDescription The short description of the discount.
 * @property description The description of the discount.
 * @property unlockedDescription The unlocked description of the discount.
 * @property activeFrom The date when the discount becomes active.
 * @property activeUntil The date until which the discount is active.
 * @property isVisible Whether the discount is visible.
 * @property displayOptions The display options of the discount.
 */
@Serializable
data class Discount(
    @SerialName("discount_id")
    val discountId: Long? = null,
    var code: String? = null,
    @SerialName("short_description")
    var shortDescription: String? = null,
    var description: String? = null,
    @SerialName("unlocked_description")
    var unlockedDescription: String? = null,
    @SerialName("active_from")
    var activeFrom: String? = null,
    @SerialName("active_until")
    var activeUntil: String? = null,
    @SerialName("is_visible")
    var isVisible: Boolean? = null,
    @SerialName("display_options")
    var displayOptions: JsonObject? = null
) {
    /**
     * Returns a JSON string representation of this object.
     */
    fun toJsonString(): String = Json.encodeToString(serializer(), this)

    /**
     * All four helpers use the default Json instance, so decoding fails on any JSON key not
     * declared here, and encoding leaves out properties still at their null default. A payload
     * with an extra field makes fromJsonString and jsonStringToList throw. A round trip through
     * toJsonString and fromJsonString gives back an equal object, because every omitted field
     * decodes to its null default. The dates stay as raw strings, so nothing here checks their
     * format or that activeFrom comes before activeUntil.
     */
    companion object {
        /**
         * Returns an object from a JSON string representation.
         */
        fun fromJsonString(jsonString: String): Discount = Json.decodeFromString(serializer(), jsonString)

        /**
         * Returns a list of objects from a JSON string representation.
         */
        fun jsonStringToList(list: String): List<Discount> = Json.decodeFromString(ListSerializer(serializer()), list)

        /**
         * Returns a JSON string representation of a list of objects.
         */
        fun listToJsonString(list: List<Discount>): String = Json.encodeToString(ListSerializer(serializer()), list)
    }
}
