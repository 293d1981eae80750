package eu.aldedor.mobileapi.shared.entity.discountmodule

import kotlinx.serialization.Serializable

/**
 * No caller reads a field of it yet, so it declares none.
 */
@Serializable
class DiscountCard
