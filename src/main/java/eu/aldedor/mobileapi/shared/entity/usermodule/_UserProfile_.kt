package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable

/**
 * Property names are the JSON keys, as in _User_.
 */
@Serializable
data class _UserProfile_(
    val phone: String? = null,
    val birth: String? = null,
    val city: String? = null,
    val postal_code: String? = null,
)
