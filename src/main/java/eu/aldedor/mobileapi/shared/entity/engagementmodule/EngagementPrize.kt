/*
 * Holds a Prize engagement for kotlinx serialization; the JSON key content_type maps to
 * contentType.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EngagementPrize(
    @SerialName("content_type")
    val contentType: String? = null,
    val content: Prize? = null
) : Engagement()
