package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Ranking.toChallengeParticipant fills the parameters by position, so their order is fixed.
 */
@Serializable
data class ChallengeParticipant(
    val id: Int,
    @SerialName("is_team") val isTeam: Boolean = false,
    val team: Int? = null,
    val nickname: String = "",
    @SerialName("team_name") val teamName: String = "",
    val value: Double = 0.0,
    val score: String = "",
    @SerialName("image_sm") val imageSm: String? = null,
    @SerialName("image_md") val imageMd: String? = null,
    @SerialName("value_title") val valueTitle: String = "",
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
    @SerialName("is_current_user") val isCurrentUser: Boolean = false,
    @SerialName("social_auth_id") val socialAuthId: String = "",
    val multiplier: Int? = null,
    val details: ChallengeParticipantDetails? = null,
)
