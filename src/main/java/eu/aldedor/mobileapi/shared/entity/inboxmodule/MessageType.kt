/*
 * Maps one inbox message type to and from JSON, singly or as a list, using the default Json
 * settings.
 */
package eu.aldedor.mobileapi.shared.entity.inboxmodule

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Only message_type_id is required; the other fields fall back to null when absent.
 */
@Serializable
data class MessageType(
    @SerialName("message_type_id")
    val messageTypeId: Int,
    val name: String?=null,
    val description: String?=null,
    val icon: String?=null,
    val color: String?=null,
    @SerialName("allow_unsubscribe")
    val allowUnsubscribe: Boolean?=null,
    val slug: String?=null,
    val order: Int?=null,
    @SerialName("trigger_popup")
    val triggerPopup: Boolean?=null,
    @SerialName("popup_title")
    val popupTitle: String?=null,
    @SerialName("popup_text")
    val popupText: String?=null,
    @SerialName("is_visible")
    val isVisible: Boolean?=null
){
    fun toJsonString(): String {
        // Fields left at their null default are omitted, since the default Json skips default
        // values.
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): MessageType {
            // Throws on malformed input, a missing message_type_id, or any undeclared key.
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<MessageType> {
            // Input must be a top-level JSON array of such objects.
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }


        fun listToJsonString(list: List<MessageType>): String {
            return Json.encodeToString(ListSerializer(serializer()),list )
        }
    }
}
