/*
 * Holds one participant's challenge figures, all optional and null by default. It converts a
 * single record or a list to and from JSON using the default Json configuration.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class ChallengeUser(val distance: Double? = null,
                         val rank: List<Int>? = null,
                         @SerialName(value = "value_title")
                         val valueTitle: String? = null,
                         val value: Double? = null,
                         val team: Int? = null,
                         val trips: Int? = null
) {

    fun toJsonString(): String = Json.encodeToString(serializer(), this)

    companion object {
        // The default Json throws on malformed text, and also on any key not declared here,
        // because unknown keys are not ignored by default.
        fun fromJsonString(jsonString: String): ChallengeUser = Json.decodeFromString(serializer(), jsonString)
        fun jsonStringToList(list: String): List<ChallengeUser> = Json.decodeFromString(ListSerializer(serializer()), list)
        fun listToJsonString(list: List<ChallengeUser>): String = Json.encodeToString(ListSerializer(serializer()), list)
    }
}
