/*
 * Holds a Training engagement, reusing the homescreen module's Training type, for kotlinx
 * serialization.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import eu.aldedor.mobileapi.shared.entity.homescreenmodule.Training
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so decoding still succeeds when either key is absent.
 */
@Serializable
data class EngagementTraining(
    @SerialName("content_type")
    val contentType: String? = null,
    val content: Training? = null
) : Engagement()
