/*
 * Holds an age range, with optional bounds text, that converts to and from JSON singly or as a
 * list.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class Age(var lower: Int? = null, var upper: Int? = null, var bounds: String? = null) {
    fun toJsonString() : String = Json.encodeToString(this)

    companion object {
        fun fromJsonString(jsonString: String): Age = Json.decodeFromString<Age>(jsonString)
        // A JSON array decodes to a list, and an empty array gives an empty list.
        fun jsonStringToList(list: String) = Json.decodeFromString<List<Age>>(list)
        fun listToJsonString(list: List<Age>) = Json.encodeToString(list)
    }
}
