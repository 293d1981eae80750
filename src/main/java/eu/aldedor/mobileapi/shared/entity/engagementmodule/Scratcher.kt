package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.Serializable

@Serializable
data class Scratcher(
    val rewards: List<ScratcherReward>? = null,
)
