/*
 * Converts an active policy entry (an id, a type and a number) between JSON text and objects,
 * alone or in lists, using the default kotlinx Json and snake_case keys.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class ActivePolicy(
    val id: Long? = null,
    @SerialName("policy_type") val policyType: String? = null,
    @SerialName("policy_number") val policyNumber: String? = null
) {
    fun toJsonString() : String = Json.encodeToString(this)

    companion object{
        // Decoding throws a SerializationException when the input is malformed or holds keys not
        // declared on this class.
        fun fromJsonString(jsonString: String): ActivePolicy = Json.decodeFromString<ActivePolicy>(jsonString)
        fun jsonStringToList(list: String) = Json.decodeFromString<List<ActivePolicy>>(list)
        fun listToJsonString(list: List<ActivePolicy>) = Json.encodeToString(list)
    }
}
