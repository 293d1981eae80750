/*
 * Holds three read-only scores for acceleration, braking and cornering, each nullable with a null
 * default; the companion and toJsonString map single records and lists to and from JSON under
 * snake_case keys.
 */
package eu.aldedor.mobileapi.shared.entity.homescreenmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class ScoringEvents (
    @SerialName("acceleration_score")
    val accelerationScore: Double? = null,

    @SerialName("braking_score")
    val brakingScore: Double? = null,

    @SerialName("cornering_score")
    val corneringScore: Double? = null
) {
    companion object {
        /**
         * Uses the default Json, so an unknown key or malformed text throws
         * SerializationException.
         */
        fun fromJsonString(jsonString: String) = Json.decodeFromString(serializer(), jsonString)
        fun listToJsonString(list: List<ScoringEvents>) = Json.encodeToString<List<ScoringEvents>>(list)
        fun jsonStringToList(list: String) = Json.decodeFromString<List<ScoringEvents>>(list)
    }

    fun toJsonString(): String {
        return Json.encodeToString(ScoringEvents.serializer(), this)
    }
}
