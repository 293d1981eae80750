package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable

/**
 * Each entry of extra is sent as one key of the action's "extra" object.
 */
@Serializable
data class UserActionExtra(val extra: Map<String, String>? = null)
