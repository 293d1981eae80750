/*
 * Holds one consent's display texts, images, mandatory flag and Android/iOS permission lists, and
 * converts single consents or lists of them to and from JSON with the default kotlinx Json
 * instance. The snake_case SerialName keys set the wire format, and any key absent from input
 * takes its default, so "{}" decodes to id 0 with every other field null.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Consent model with text, image and label content for a consent,
 * together with the related Android and iOS permissions
 */
@Serializable
data class Consent(
    val id: Long = 0L,
    @SerialName("give_label") val giveLabel: String? = null,
    @SerialName("revoke_label") val revokeLabel: String? = null,
    val image: String? = null,
    @SerialName("related_android_permissions") val relatedAndroidPermissions: List<String>? = null,
    @SerialName("related_ios_permissions") val relatediOSPermissions: List<String>? = null,
    val slug: String? = null,
    val text: String? = null,
    val title: String? = null,
    @SerialName("info_popup_button_label") val infoPopupButtonLabel: String? = null,
    @SerialName("info_popup_image") val infoPopupImage: String? = null,
    @SerialName("info_popup_text") val infoPopupText: String? = null,
    @SerialName("info_popup_title") val infoPopupTitle: String? = null,
    @SerialName("is_mandatory") val isMandatory: Boolean? = null,
    @SerialName("mandatory_popup_button_label") val mandatoryPopupButtonLabel: String? = null,
    @SerialName("mandatory_popup_image") val mandatoryPopupImage: String? = null,
    @SerialName("mandatory_popup_text") val mandatoryPopupText: String? = null,
    @SerialName("mandatory_popup_title") val mandatoryPopupTitle: String? = null,
    @SerialName("is_given") var isGiven: Boolean? = null,
) {

    /**
     * The default Json omits values equal to their defaults, so null fields and an id of 0 are
     * left out of the output.
     */
    fun toJsonString(): String = Json.encodeToString(this)

    companion object {
        // Unknown keys or malformed text make the default Json throw a SerializationException
        // instead of being skipped.
        fun fromJsonString(jsonString: String): Consent =
            Json.decodeFromString(jsonString)

        // The top-level JSON must be an array; "[]" yields an empty list.
        fun jsonStringToList(list: String): List<Consent> =
            Json.decodeFromString(list)


        fun listToJsonString(list: List<Consent>): String =
            Json.encodeToString(list)
    }
}
