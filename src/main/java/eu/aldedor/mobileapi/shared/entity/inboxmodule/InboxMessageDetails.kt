package eu.aldedor.mobileapi.shared.entity.inboxmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Represents detailed information about an inbox message.
 *
 * This data class holds properties for message identification, content, flags, and type-related details.
 * It supports serialization and deserialization to and from JSON, as well as conversions between
 * JSON strings and lists of objects for easier data handling.
 */
@Serializable
data class InboxMessageDetails(
    @SerialName("message_id")
    val messageId: Long,
    val slug: String? = null,
    @SerialName("in_app")
    val inApp: Boolean? = null,
    val title: String? = null,
    @SerialName("text_content")
    val textContent: String? = null,
    @SerialName("html_content")
    val htmlContent: String? = null,
    val attachment: String? = null,
    val image: String? = null,
    @SerialName("action_type")
    val actionType: String? = null,
    @SerialName("action_parameter")
    val actionParameter: String? = null,
    @SerialName("action_button_label")
    val actionButtonLabel: String? = null,
    val email: Boolean? = null,
    @SerialName("push_notification")
    val pushNotification: Boolean? = null,
    val sms: Boolean? = null,
    val type: MessageType?
) {

    /**
     * Converts the current object to its JSON String representation.
     *
     * This method serializes the object into a JSON string using the current class
     * as the serializer. It provides a standard JSON format representation for
     * easier data interchange or storage.
     *
     * @return The JSON string representation of the current object.
     */
    fun toJsonString(): String =
        Json.encodeToString(serializer(), this)

    /**
     * All helpers here use the default Json configuration, so decoding throws a
     * SerializationException when the input has a key not declared on this class, such as a field
     * added by the server. Decoding also throws when "message_id" or "type" is missing. "type" has
     * no default value, so its key must be present even though its value may be null. Every other
     * nullable field falls back to null when absent.
     */
    companion object {

        /**
         * Deserializes a JSON String into an instance of the class.
         *
         * This method uses the kotlinx.serialization library to decode
         * a JSON string into the corresponding object instance.
         *
         * @param jsonString The JSON string representation of the object to deserialize.
         * @return The deserialized instance of the class.
         */
        fun fromJsonString(jsonString: String): InboxMessageDetails =
            Json.decodeFromString(serializer(), jsonString)

        /**
         * Converts a JSON String to a list of [InboxMessageDetails] objects.
         *
         * This method parses a given JSON-formatted String representing a list of InboxMessageDetails
         * and converts it to a Kotlin List object. It uses the `kotlinx.serialization` library's
         * JSON functionalities for the decoding process.
         *
         * @param list The JSON String representing a list of [InboxMessageDetails] objects.
         * @return A list of [InboxMessageDetails] objects parsed from the JSON String.
         */
        fun jsonStringToList(list: String): List<InboxMessageDetails> =
            Json.decodeFromString(list)

        /**
         * Converts a list of [InboxMessageDetails] objects into a JSON String representation.
         *
         * This method serializes the given list into a JSON String using the Kotlinx Serialization library.
         *
         * @param list The list of [InboxMessageDetails] objects to be converted into JSON String.
         * @return A JSON String representation of the provided list.
         */
        fun listToJsonString(list: List<InboxMessageDetails>): String {
            // With default settings, properties still equal to their null defaults are left out of
            // the output, while "message_id" and "type" are always written, with "type" possibly
            // as null. This means a round trip through jsonStringToList returns equal objects. An
            // empty list encodes as "[]".
            return Json.encodeToString(list)
        }
    }
}
