/*
 * Models a discount entry exchanged as JSON through kotlinx.serialization, mapping snake_case keys
 * to properties. Every property is nullable with a null default, so keys missing from the input
 * decode to null. The instance method and companion helpers all use the default Json
 * configuration, for single objects and for lists. A derived date string combines year and month.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * The four JsonObject properties keep nested JSON of any shape, with no fixed schema.
 */
@Serializable
data class Discount(
    @SerialName("action_button_label")
    val actionButtonLabel: String? = null,

    @SerialName("month")
    val month: Int? = null,

    @SerialName("year")
    val year: Int? = null,

    @SerialName("unlocked_popup_thumbnail")
    val unlockedPopupThumbnail: String? = null,

    @SerialName("unlocked_image")
    val unlockedImage: String? = null,

    @SerialName("short_description")
    val shortDescription: String? = null,

    @SerialName("locked_popup_image")
    val lockedPopupImage: String? = null,

    @SerialName("unlocked_at")
    val unlockedAt: String? = null,

    @SerialName("locked_image")
    val lockedImage: String? = null,

    @SerialName("description")
    val description: String? = null,

    @SerialName("display_value_as_image")
    val displayValueAsImage: Boolean? = null,

    @SerialName("unlocked_thumbnail")
    val unlockedThumbnail: String? = null,

    @SerialName("action_parameter")
    val actionParameter: String? = null,

    @SerialName("locked_thumbnail")
    val lockedThumbnail: String? = null,

    @SerialName("is_requested")
    val isRequested: Boolean? = null,

    @SerialName("is_unlocked")
    val isUnlocked: Boolean? = null,

    @SerialName("discount_name")
    val discountName: String? = null,

    @SerialName("unlocked_at_epoch")
    val unlockedAtEpoch: Double? = null,

    @SerialName("locked_popup_thumbnail")
    val lockedPopupThumbnail: String? = null,

    @SerialName("unlocked_popup_image")
    val unlockedPopupImage: String? = null,

    @SerialName("discount_images")
    val discountImages: String? = null,

    @SerialName("action_type")
    val actionType: String? = null,

    @SerialName("discount_value")
    val discountValue: Double? = null,

    @SerialName("script_data")
    val scriptData: JsonObject? = null,

    @SerialName("init_state")
    val initState: JsonObject? = null,

    @SerialName("state")
    val state: JsonObject? = null,

    @SerialName("display_options")
    val displayOptions: JsonObject? = null
) {
    // With the default Json, defaults are not encoded, so properties still at their null default
    // are left out of the output.
    fun toJsonString(): String =
        Json.encodeToString(this)

    // "year-month-0", with 0 standing in for a missing year or month
    val date: String
        get(){
            // Numbers are not zero-padded: year 7 and month 3 give "7-3-0", and a null year and
            // month give "0-0-0".
            return "${year?.toString() ?: "0"}-${month?.toString() ?: "0"}-0"
        }


    companion object {
        /**
         * Malformed input, or a key not declared here, throws a SerializationException under the
         * default Json.
         */
        fun fromJsonString(jsonString: String): Discount =
            Json.decodeFromString(jsonString)

        /**
         * Produces a JSON array, so an empty list gives "[]".
         */
        fun listToJsonString(list: List<Discount>): String =
            Json.encodeToString(list)

        /**
         * Expects a top-level JSON array, and each element is decoded as strictly as in
         * fromJsonString.
         */
        fun jsonStringToList(list: String): List<Discount> =
            Json.decodeFromString(list)
    }
}
