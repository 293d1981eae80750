package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlin.math.roundToInt

/**
 * Every property is nullable with a null default, so any field may be absent from the JSON.
 */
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
        // Missing user maps to id -1 and an empty nickname. A null score or social auth id turns
        // into the text "null", not an empty string, because toString is called on the nullable
        // value.
        return ChallengeParticipant(
            user?.get("id")?.jsonPrimitive?.intOrNull ?: -1,
            false,
            null,
            user?.get("nickname")?.jsonPrimitive?.contentOrNull ?: "",
            "",
            0.0,
            score?.roundToInt().toString(),
            user?.get("image_sm")?.jsonPrimitive?.contentOrNull,
            null,
            "",
            user?.get(if (displayFullNames) "first_name" else "nickname")?.jsonPrimitive?.contentOrNull,
            if (displayFullNames) user?.get("last_name")?.jsonPrimitive?.contentOrNull else "",
            false,
            userSocialAuth?.get("id")?.jsonPrimitive?.contentOrNull.toString(),
            multiplier,
            details
        )
    }

    companion object {

        fun fromJsonString(jsonString: String): Ranking {
            // Uses the default Json settings, so an unknown key in the input throws instead of
            // being skipped.
            return Json.decodeFromString<Ranking>(jsonString)
        }

        fun jsonStringToList(list: String): List<Ranking> {
            return Json.decodeFromString<List<Ranking>>(list)
        }

        fun listToJsonString(list: List<Ranking>): String {
            return Json.encodeToString<List<Ranking>>(list)
        }
    }

    fun toJsonString(): String {
        return Json.encodeToString(this)
    }
}
