package eu.aldedor.mobileapi.shared.entity.feedbackmodule

import kotlinx.serialization.Serializable

/**
 * image holds a data URI such as "data:image/png;base64,AQID" (see Issue.addImage).
 */
@Serializable
data class IssueImage(val image: String)
