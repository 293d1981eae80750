package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable

/**
 * Body of error and plain-message responses; detail is the message the callers read.
 */
@Serializable
data class DefaultHttpResponseJson(val detail: String)
