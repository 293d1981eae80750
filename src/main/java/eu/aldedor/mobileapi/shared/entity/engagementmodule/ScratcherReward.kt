/*
 * Converts scratcher rewards between JSON text and objects, singly or as lists, with the default
 * Json configuration and snake_case keys.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class ScratcherReward(
    @SerialName("reward_id")
    val rewardId: Int,
    @SerialName("reward_points")
    val rewardPoints: Int? = null,
    @SerialName("win_message")
    val winMessage: String? = null,
    val name: String? = null,
    val visible: Boolean? = null,
    val image: String? = null,
    @SerialName("lose_message")
    val loseMessage: String? = null,
    val thumbnail: String? = null,
    val description: String? = null
) {
    fun toJsonString(): String {
        // Default Json skips fields equal to their defaults, so null optionals are omitted.
        return Json.encodeToString(serializer(), this)
    }

    companion object {

        fun fromJsonString(jsonString: String): ScratcherReward {
            // Default Json rejects unknown keys, so extra input fields throw.
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<ScratcherReward> {
            // Input must be a JSON array; the return type selects the element serializer.
            return Json.decodeFromString(list)
        }

        fun listToJsonString(list: List<ScratcherReward>): String {
            return Json.encodeToString(list)
        }

    }

}
