/*
 * Converts an action, which holds an id, a name and free-form JSON extras, between JSON text and
 * objects, singly or as a list, through the default kotlinx Json instance; keys missing from the
 * input decode as null.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

@Serializable
data class Action(
    @SerialName("action_id") val actionId: Long? = null,
    val name: String? = null,
    val extra: JsonObject? = null
) {
    /**
     * Null fields are left out of the output, because the default Json does not encode values
     * equal to their defaults.
     */
    fun toJsonString() : String = Json.encodeToString(this)

    companion object{
        fun fromJsonString(jsonString: String): Action = Json.decodeFromString<Action>(jsonString)

        fun jsonStringToList(list: String) = Json.decodeFromString<List<Action>>(list)
        fun listToJsonString(list: List<Action>) = Json.encodeToString(list)
    }
}
