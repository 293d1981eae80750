/*
 * Holds an optional seen_at string and converts it, or lists of it, to and from JSON with the
 * default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.homescreenmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class UserTraining(
    @SerialName("seen_at")
    var seenAt: String? = null
){
    fun toJsonString(): String {
        // A null seenAt gives an empty object "{}", because default values are not encoded.
        return Json.encodeToString(this)
    }

    companion object{
        fun fromJsonString(jsonString: String): UserTraining {
            // Unknown keys make this throw. A missing seen_at leaves seenAt null.
            return Json.decodeFromString(jsonString)
        }

        fun jsonStringToList(list: String): List<UserTraining> {
            return Json.decodeFromString(list)
        }

        fun listToJsonString(list: List<UserTraining>): String {
            return Json.encodeToString(list)
        }
    }
}
