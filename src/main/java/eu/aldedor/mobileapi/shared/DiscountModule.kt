/*
 * Exposes discount operations as suspend functions. Each function forwards its arguments unchanged
 * to one private _DiscountModule_ instance, which is created with the module, and returns that
 * call's result as is. The class keeps no state besides that instance.
 */
package eu.aldedor.mobileapi.shared

import eu.aldedor.mobileapi.shared.entity.discountmodule.DiscountCard
import eu.aldedor.mobileapi.shared.network._DiscountModule_

class DiscountModule {
    private val api = _DiscountModule_()

    /**
     * Every filter defaults to null, so a caller can leave out any filter and it reaches the api
     * as null.
     */
    suspend fun fetchDiscountSummary(
        token: String? = null,
        country: String? = null,
        validityInDays: Int? = null,
        includeLimitedValidity: Boolean? = null
    ) = api.fetchDiscountSummary(token, country, validityInDays, includeLimitedValidity)

    suspend fun getDiscountCard() = api.getDiscountCard()

    /**
     * Named arguments keep page and pageSize tied to the matching api parameters, whatever order
     * the api declares them in.
     */
    suspend fun getDiscountClaims(
        page: Int? = null,
        pageSize: Int? = null
    ) = api.getDiscountClaims(pageSize = pageSize, page = page)

    suspend fun getDiscounts() = api.getDiscounts()

    suspend fun getProgress() = api.getProgress()

    suspend fun registerDiscountCard(card: DiscountCard) = api.registerDiscountCard(card)

}
