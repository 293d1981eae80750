package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable

/**
 * Property names are the JSON keys, as in _Profile_.
 */
@Serializable
data class _ProfileDetails_(
    val nickname: String? = null,
    val age_division: Generation? = null,
    val about_me: String? = null,
    val rank_division: RankDivision? = null,
    val birth: String? = null,
    val street: String? = null,
    val street_number: String? = null,
    val city: String? = null,
    val postal_code: String? = null,
    val country: String? = null,
    val last_name: String? = null,
    val first_name: String? = null,
)
