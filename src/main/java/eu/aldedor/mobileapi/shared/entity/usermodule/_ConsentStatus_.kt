/*
 * Serializable consent record: decoding needs only consent, and any other absent field becomes
 * null.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable

@Serializable
data class _ConsentStatus_(
    val consent: Long,
    val is_given: Boolean? = null,
    val created_at: String? = null,
    val user: Long? = null,
    val id: Long? = null
)
