/*
 * Converts challenge rewards to and from JSON text, singly or as lists, with default Json
 * settings.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class ChallengeReward(
    @SerialName("reward_id") val rewardId: Int,
    val description: String? = null,
    val name: String? = null,
    val thumbnail: String? = null,
    @SerialName("reward_points") val rewardPoints: Int? = null,
    val image: String? = null
) {
    /**
     * Default Json omits fields that are still null.
     */
    fun toJsonString(): String {
        return Json.encodeToString(serializer(),this)
    }
    companion object {
        fun fromJsonString(jsonString: String): ChallengeReward {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<ChallengeReward> {
            // Expects a JSON array; an unknown key in any element throws.
            return Json.decodeFromString(list)
        }

        fun listToJsonString(list: List<ChallengeReward>): String {
            // Produces a JSON array, with each element encoded like toJsonString.
            return Json.encodeToString(list)
        }
    }
}
