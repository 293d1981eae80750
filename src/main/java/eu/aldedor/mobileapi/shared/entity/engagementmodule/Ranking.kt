/*
 * Holds one ranking entry decoded from JSON, where snake_case keys map onto the nullable fields
 * via SerialName. A ranking converts to a ChallengeParticipant for display, and the companion and
 * toJsonString move single rankings or lists to and from JSON with the default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlin.math.roundToInt

@Serializable
data class Ranking(
    var user: Participant? = null,
    var score: Double? = null,
    var distance: Double? = null,
    @SerialName("user_social_auth")
    var userSocialAuth: ParticipantSocialAuth? = null,
    var rank: Int? = null,
    @SerialName("previous_rank")
    var previousRank: Int? = null,
    @SerialName("is_eligible_drive_master")
    var isEligibleDriveMaster: Boolean? = null,
    var details: ChallengeParticipantDetails? = null
) {

    // Shows first and last name when displayFullNames is set, otherwise the nickname only
    fun toChallengeParticipant(displayFullNames: Boolean, multiplier: Int?): ChallengeParticipant {
        // A missing user gives id -1 and an empty nickname. The score is rounded (12.5 becomes
        // "13"), while a null score or social-auth id becomes the string "null". A NaN score makes
        // roundToInt throw.
        return ChallengeParticipant(
            user?.id ?: -1,
            false,
            null,
            user?.nickname ?: "",
            "",
            0.0,
            score?.roundToInt().toString(),
            user?.imageSm,
            null,
            "",
            if (displayFullNames) user?.firstName else user?.nickname,
            if (displayFullNames) user?.lastName else "",
            false,
            userSocialAuth?.id.toString(),
            multiplier,
            details
        )
    }

    companion object {

        fun fromJsonString(jsonString: String): Ranking {
            // The default Json rejects unknown keys with a SerializationException.
            return Json.decodeFromString<Ranking>(jsonString)
        }

        fun jsonStringToList(list: String): List<Ranking> {
            return Json.decodeFromString<List<Ranking>>(list)
        }

        fun listToJsonString(list: List<Ranking>): String {
            // The default Json leaves out fields that still hold their null default.
            return Json.encodeToString<List<Ranking>>(list)
        }
    }

    fun toJsonString(): String {
        return Json.encodeToString(this)
    }
}
