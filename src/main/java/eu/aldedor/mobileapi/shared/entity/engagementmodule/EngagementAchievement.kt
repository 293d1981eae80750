/*
 * Engagement subclass that carries an optional Badge, with its type label read from the JSON key
 * content_type.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EngagementAchievement(@SerialName(value = "content_type")
                                 val contentType: String? = null,
                                 val content: Badge? = null): Engagement()
