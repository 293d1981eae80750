/*
 * Converts a trip message with optional id, text and level to and from JSON, singly or as a list,
 * using the default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.feedbackmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class TripMessage(
    @SerialName("message_id")
    val messageId: String? = null,
    val text: String? = null,
    val level: String? = null
){
    /**
     * Fields left null are omitted, so an all-null message encodes as {}.
     */
    fun toJsonString(): String = Json.encodeToString(serializer(), this)
    companion object{
        // Every field has a default, so "{}" decodes to an all-null message; unknown keys throw.
        fun fromJsonString(jsonString: String): TripMessage = Json.decodeFromString(serializer(), jsonString)
        fun jsonStringToList(list: String): List<TripMessage> = Json.decodeFromString(ListSerializer(serializer()), list)
        fun listToJsonString(list: List<TripMessage>): String = Json.encodeToString(ListSerializer(serializer()), list)
    }
}
