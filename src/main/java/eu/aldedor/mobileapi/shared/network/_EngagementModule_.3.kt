package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.engagementmodule.MembershipCard
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Perk
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Prize
import eu.aldedor.mobileapi.shared.entity.engagementmodule.PromoCode
import io.ktor.client.request.get
import io.ktor.client.request.parameter

/**
 * Every request builds its URL with buildPath and goes through getHttpClient(), both inherited
 * from _BaseModule_ along with the apiKeyProvider passed here.
 */
class _EngagementModule_ internal constructor(apiKeyProvider: ApiKeyProvider?) : _BaseModule_(
    apiKeyProvider = apiKeyProvider,
) {

    /**
     * Returns paged list of membership cards.
     *
     * `GET /api/rewards/membership_card/`
     *
     * @param serviceProvider Service provider
     * @param status Status
     * @param serviceProviderSlug Service provider slug
     * @param search A search term.
     * @param page A page number within the paginated result set.
     * @param pageSize Number of results to return per page.
     */
    suspend fun fetchMembershipCards(
        serviceProvider: String? = null,
        status: String? = null,
        serviceProviderSlug: String? = null,
        search: String? = null,
        page: Int? = null,
        pageSize: Int? = null,
    ): Paged<MembershipCard> {
        // The response body is decoded into the declared return type, so this type must match the
        // paged JSON shape the endpoint returns.
        return getHttpClient().get(
            urlString = buildPath(path = "/api/rewards/membership_card/"),
        ) {
            // A null argument adds no query parameter, so every filter left at its default is
            // omitted from the URL rather than sent empty.
            parameter(key = "service_provider", value = serviceProvider)
            parameter(key = "status", value = status)
            parameter(key = "service_provider_slug", value = serviceProviderSlug)
            parameter(key = "search", value = search)
            // page and pageSize are sent as their decimal text. A call with no arguments asks for
            // the server's default first page and page size.
            parameter(key = "page", value = page)
            parameter(key = "page_size", value = pageSize)
        }
    }

    /**
     * Returns paged list of perks.
     *
     * `GET /api/perks/`
     */
    suspend fun fetchPrivileges(): Paged<Perk> {
        return getHttpClient().get(
            urlString = buildPath(path = "/api/perks/"),
        )
    }

    /**
     * Returns list of prizes.
     *
     * `GET /api/rewards/contest/`
     */
    suspend fun fetchPrizes(): List<Prize> {
        // This endpoint is decoded as a plain list, not a Paged wrapper, and no query parameters
        // are sent.
        return getHttpClient().get(
            urlString = buildPath(path = "/api/rewards/contest/"),
        )
    }

    /**
     * Returns list of promo codes.
     *
     * `GET /api/promocodes/`
     */
    suspend fun fetchPromoCodes(): List<PromoCode> {
        return getHttpClient().get(
            urlString = buildPath(path = "/api/promocodes/"),
        )
    }

}
