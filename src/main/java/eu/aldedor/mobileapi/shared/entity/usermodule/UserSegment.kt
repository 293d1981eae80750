/*
 * Converts a JSON object holding a user id and a list of integer segments to and from text with
 * the default Json instance. It handles single objects or JSON arrays of them.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class UserSegment(
    val user: Long? = null,
    var segments: List<Int>? = null
) {
    companion object {
        /**
         * The default Json settings make decoding throw on an unknown key. A key that is absent
         * falls back to null.
         */
        fun fromJsonString(jsonString: String): UserSegment = Json.decodeFromString(serializer(), jsonString)
        fun jsonStringToList(list: String): List<UserSegment> = Json.decodeFromString<List<UserSegment>>(list)
        fun listToJsonString(list: List<UserSegment>): String = Json.encodeToString<List<UserSegment>>(list)
    }

    fun toJsonString(): String = Json.encodeToString(serializer(), this)
}
