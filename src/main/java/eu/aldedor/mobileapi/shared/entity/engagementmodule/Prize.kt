/*
 * Models one prize contest as JSON data, mapping snake_case keys onto properties, and converts
 * single prizes or lists to and from JSON text. Every helper uses the default Json instance, so
 * decoding throws on undeclared keys or missing required fields.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Fields defaulting to null may be absent from the input; numberOfUnlockedAchievements is the only
 * mutable field.
 */
@Serializable
data class Prize(
    @SerialName("users_participating") val usersParticipating: Int,
    val description: String,
    val title: String,
    @SerialName("condition_text") val conditionText: String,
    @SerialName("number_of_rewards") val numberOfRewards: Int,
    @SerialName("number_of_unlocked_achievements") var numberOfUnlockedAchievements: Int? = null,
    val image: String,
    @SerialName("contest_type") val contestType: PrizeContestType,
    @SerialName("is_active") val isActive: Boolean,
    @SerialName("condition_details") val conditionDetails: String? = null,
    @SerialName("condition_script") val conditionScript: String? = null,
    @SerialName("can_participate") val canParticipate: Boolean,
    @SerialName("reward_contest_id") val rewardContestId: Int,
    @SerialName("already_participates") val alreadyParticipates: Boolean,
    @SerialName("terms_url") val termsUrl: String,
    @SerialName("active_from") val activeFrom: String? = null,
    @SerialName("active_until") val activeUntil: String? = null,
    @SerialName("extra_info") val extraInfo: String,
    val conditions: List<PrizeCondition>
) {
    /**
     * Optional fields still null are left out of the output, because the default Json skips values
     * equal to their defaults.
     */
    fun toJsonString() : String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): Prize {
            return Json.decodeFromString(serializer(), jsonString)
        }

        /**
         * The text must be a top-level JSON array, with each element decoded as a Prize.
         */
        fun jsonStringToList(list: String): List<Prize> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        /**
         * An empty list encodes as "[]".
         */
        fun listToJsonString(list: List<Prize>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
