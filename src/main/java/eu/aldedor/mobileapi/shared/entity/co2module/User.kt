/*
 * Maps User records to and from JSON text using the default kotlinx Json configuration, singly or
 * as lists.
 */
package eu.aldedor.mobileapi.shared.entity.co2module

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * All properties default to null, so absent keys decode as null, and null values are left out of
 * encoded output.
 */
@Serializable
data class User(
    val id: Long? = null,
    var username: String? = null,
    var email: String? = null,
    var profile: Profile? = null
) {
    companion object {
        fun fromJsonString(jsonString: String): User {
            return Json.decodeFromString<User>(jsonString)
        }
        fun jsonStringToList(list: String): List<User>{
            return Json.decodeFromString<List<User>>(list)
        }

        fun listToJsonString(list: List<User>): String {
            return Json.encodeToString<List<User>>(list)
        }
    }

    fun toJsonString(): String {
        return Json.encodeToString<User>(this)

    }


}
