package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.Serializable

@Serializable
data class ChallengeParticipantDetails(
    val vehicles: List<ChallengeParticipantDetailsVehicle>? = null,
)
