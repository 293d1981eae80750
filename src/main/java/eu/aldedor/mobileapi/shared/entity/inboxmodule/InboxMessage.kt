/*
 * Models one inbox message and converts it, alone or as a list, to and from JSON through the
 * default kotlinx Json instance; snake_case keys map to the camelCase properties.
 */
package eu.aldedor.mobileapi.shared.entity.inboxmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class InboxMessage(
    val id: Long,
    @SerialName("sent_at") val sentAt: Double? = null,
    @SerialName("read_at") val readAt: Double? = null,
    @SerialName("deleted_at") val deletedAt: Double? = null,
    @SerialName("archived_at") val archivedAt: Double? = null,
    @SerialName("email_sent") val emailSent: Boolean? = null,
    @SerialName("notification_sent") val notificationSent: Boolean? = null,
    @SerialName("sms_sent") val smsSent: Boolean? = null,
    val message: InboxMessageDetails?,
) {


    fun toJsonString(): String {
        // Properties still at their null default are omitted, but a null message is written out.
        return Json.encodeToString(serializer(), this)
    }


    companion object {
        fun fromJsonString(jsonString: String): InboxMessage {
            // Throws SerializationException if id or message is missing or an unknown key appears.
            return Json.decodeFromString<InboxMessage>(jsonString)
        }

        fun jsonStringToList(list: String): List<InboxMessage> {
            return Json.decodeFromString<List<InboxMessage>>(list)
        }

        fun listToJsonString(list: List<InboxMessage>): String {
            return Json.encodeToString(list)
        }
    }
}
