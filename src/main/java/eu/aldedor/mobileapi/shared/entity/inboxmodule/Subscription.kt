/*
 * Converts a record of a user's subscription to a message type to and from JSON, singly or as a
 * list, using the default Json configuration.
 */
package eu.aldedor.mobileapi.shared.entity.inboxmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The two ids use snake_case JSON keys, while subscribed keeps its Kotlin name.
 */
@Serializable
data class Subscription(
    @SerialName("message_type_id")      val messageTypeId: Long,
    @SerialName("user_id")              val userId: Long,
    var subscribed: Boolean
){
    fun toJsonString(): String{
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): Subscription {
            // Default Json throws a SerializationException on unknown keys or malformed input.
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<Subscription> {
            // Expects a top-level JSON array of subscription objects.
            return Json.decodeFromString<List<Subscription>>(list)
        }

        fun listToJsonString(list: List<Subscription>): String {
            return Json.encodeToString(list)
        }
    }
}
