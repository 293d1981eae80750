/*
 * Describes a requested discount with optional timestamps held as Doubles, a code and nested extra
 * data. It converts single instances and lists to and from JSON with the default Json, using
 * valid_until and requested_at as key names.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class RequestedDiscount(
    @SerialName("valid_until") val validUntil: Double? = null,
    @SerialName("requested_at") val requestedAt: Double? = null,
    val code: String? = null,
    val extra: RequestedDiscountExtra? = null
) {
    fun toJsonString(): String = Json.encodeToString(serializer(),this)

    companion object {
        // Throws SerializationException on malformed JSON or unknown keys, because the default
        // Json is strict.
        fun fromJsonString(jsonString: String): RequestedDiscount = Json.decodeFromString(
            serializer(),jsonString)
        fun jsonStringToList(list: String): List<RequestedDiscount> = Json.decodeFromString(list)
        fun listToJsonString(list: List<RequestedDiscount>): String = Json.encodeToString(list)

    }
}
