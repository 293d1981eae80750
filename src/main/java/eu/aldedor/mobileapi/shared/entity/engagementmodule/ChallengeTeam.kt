/*
 * Converts a challenge team to and from JSON through the default kotlinx Json instance, using
 * snake_case keys for the image, colour and description fields; the companion decodes single
 * objects and lists, and toJsonString encodes one team.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Only id is required; every other key may be absent and then stays null.
 */
@Serializable
data class ChallengeTeam(
    val id: Int,
    @SerialName("image_lg") val imageLg: String? = null,
    @SerialName("value_description") val valueDescription: String? = null,
    @SerialName("team_color") val teamColor: String? = null,
    val value: Double? = null,
    val name: String? = null,
    val image: String? = null,
    @SerialName("image_xlg") val imageXlg: String? = null,
    @SerialName("image_sm") val imageSm: String? = null,
    @SerialName("image_md") val imageMd: String? = null
) {
    companion object {
        /**
         * Throws SerializationException on malformed input, a missing id, or undeclared keys,
         * since default Json rejects unknown keys.
         */
        fun fromJsonString(jsonString: String): ChallengeTeam {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<ChallengeTeam> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        /**
         * Null fields equal their defaults, so default Json omits them from the output.
         */
        fun listToJsonString(list: List<ChallengeTeam>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }

    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }
}
