/*
 * Wraps the engagement HTTP endpoints (prizes, vouchers, badges, challenges, rankings, membership
 * cards, perks, promo codes and news) as suspending calls on the client inherited from
 * _BaseModule_. Each method builds one URL from a base URL plus an endpoint path, or from the
 * inherited buildPath, and sends one GET, POST or PUT. It then returns the deserialized body, the
 * raw HttpResponse, or nothing. The methods keep no state of their own and need no call order;
 * they share only the inherited client and base URL. The opt-in is needed because KType.javaType,
 * used when building type info for receive, is experimental in the standard library.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Badge
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Challenge
import eu.aldedor.mobileapi.shared.entity.engagementmodule.ChallengeParticipant
import eu.aldedor.mobileapi.shared.entity.engagementmodule.ChallengeParticipantDetails
import eu.aldedor.mobileapi.shared.entity.engagementmodule.ChallengeReward
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Engagement
import eu.aldedor.mobileapi.shared.entity.engagementmodule.MembershipCard
import eu.aldedor.mobileapi.shared.entity.engagementmodule.News
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Perk
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Prize
import eu.aldedor.mobileapi.shared.entity.engagementmodule.PromoCode
import eu.aldedor.mobileapi.shared.entity.engagementmodule.PromocodeOrders
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Ranking
import eu.aldedor.mobileapi.shared.entity.engagementmodule.RequestedDiscount
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Scratcher
import eu.aldedor.mobileapi.shared.entity.engagementmodule.UserNews
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Voucher
import eu.aldedor.mobileapi.shared.entity.engagementmodule.VoucherCategory
import eu.aldedor.mobileapi.shared.entity.usermodule.Rank
import eu.aldedor.mobileapi.shared.entity.usermodule.User
import io.ktor.client.call.receive
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import io.ktor.util.reflect.typeInfoImpl
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * The constructor forwards the engine configuration block unchanged to _BaseModule_; the default
 * empty block leaves the engine settings as the base class sets them.
 */
class _EngagementModule_(block: HttpClientEngineConfig.() -> Unit = {}) : _BaseModule_(block) {

    // Registers participation in a prize contest by sending a POST with an empty body to the
    // contest's participate path; the response body is read as Unit, so the caller gets nothing
    // back on success.
    suspend fun claimPrize(
        contestId: Int
    ) {
        val `$this$request$iv` = this.httpClient
        // contestId 7 gives the path "/api/rewards/contest/7/participate/" after the base URL.
        val `urlString$iv` = _BaseModule_.baseUrl + "/api/rewards/contest/$contestId/participate/"
        val `body$iv` = EmptyContent
        val `builder$iv` = HttpRequestBuilder()
        // placeholder URL, replaced by the full request URL below
        `builder$iv`.url("http", "localhost", 0, "/")
        `builder$iv`.method = HttpMethod.Post
        `builder$iv`.body = `body$iv`
        // takeFrom parses the whole string and overwrites the scheme, host, port and path set by
        // the earlier url call.
        `builder$iv`.url.takeFrom(`urlString$iv`)
        // Creating the statement only pairs the builder with the client; no request is sent until
        // execute runs.
        val `statement$iv` = HttpStatement(`builder$iv`, `$this$request$iv`)
        // execute releases the response on success and on failure, so the connection is not left
        // open if reading the body throws.
        `statement$iv`.execute {
            // typeOf keeps the full Kotlin type, and javaType converts it for typeInfoImpl, so
            // receive knows the exact target type.
            val `kType$iv` = typeOf<Unit>()
            it.call.receive(
                typeInfoImpl(
                    `kType$iv`.javaType,
                    Unit::class,
                    `kType$iv`
                )
            )
        }
    }

    // The delete is sent as a POST with an empty body to the voucher request's delete path; the
    // response is read as Unit and discarded.
    suspend fun deleteVoucher(
        voucherId: Int
    ) {
        val `$this$request$iv` = this.httpClient
        val `urlString$iv` = _BaseModule_.baseUrl + "/api/users/promocode_requests/$voucherId/delete/"
        val `body$iv` = EmptyContent
        val `builder$iv` = HttpRequestBuilder()
        // placeholder URL, replaced by the full request URL below
        `builder$iv`.url("http", "localhost", 0, "/")
        `builder$iv`.method = HttpMethod.Post
        `builder$iv`.body = `body$iv`
        `builder$iv`.url.takeFrom(`urlString$iv`)
        val `statement$iv` = HttpStatement(`builder$iv`, `$this$request$iv`)
        `statement$iv`.execute {
            val `kType$iv` = typeOf<Unit>()
            it.call.receive(
                typeInfoImpl(
                    `kType$iv`.javaType,
                    Unit::class,
                    `kType$iv`
                )
            )
        }
    }

    // Reports a scratched reward by posting its id to the scraper path, which is the same path
    // fetchRewards reads with GET.
    suspend fun didScratchReward(
        rewardsId: Int
    ) {
        val `$this$request$iv` = this.httpClient
        val `urlString$iv` = _BaseModule_.baseUrl + "/api/rewards/scraper/"
        // This empty body is only a starting value; it is replaced by the JSON object further
        // down, before the statement is created.
        val `body$iv` = EmptyContent
        val `builder$iv` = HttpRequestBuilder()
        `builder$iv`.url("http", "localhost", 0, "/")
        `builder$iv`.method = HttpMethod.Post
        `builder$iv`.body = `body$iv`
        `builder$iv`.url.takeFrom(`urlString$iv`)
        // JSON body: {"can_claim_reward_id": rewardsId}
        `builder$iv`.contentType(ContentType.Application.Json)
        // rewardsId 15 produces the body {"can_claim_reward_id":15}.
        val json = buildJsonObject {
            put("can_claim_reward_id", rewardsId)
        }
        `builder$iv`.body = json
        val `statement$iv` = HttpStatement(`builder$iv`, `$this$request$iv`)
        `statement$iv`.execute { res ->
            val `kType$iv` = typeOf<Unit>()
            res.call.receive(
                typeInfoImpl(
                    `kType$iv`.javaType,
                    Unit::class,
                    `kType$iv`
                )
            )
        }
    }

    // Loads the voucher requests that are still available as one Paged result, using the same
    // explicit builder and statement steps as the POST methods above.
    suspend fun fetchAvailableVouchers(): Paged<Voucher> {
        val `$this$request$iv` = this.httpClient
        val `urlString$iv` = _BaseModule_.baseUrl + "/api/users/promocode_requests/available/"
        val `body$iv` = EmptyContent
        val `builder$iv` = HttpRequestBuilder()
        `builder$iv`.url("http", "localhost", 0, "/")
        `builder$iv`.method = HttpMethod.Get
        `builder$iv`.body = `body$iv`
        `builder$iv`.url.takeFrom(`urlString$iv`)
        val `statement$iv` = HttpStatement(`builder$iv`, `$this$request$iv`)
        return `statement$iv`.execute {
            // Passing Paged::class together with the full KType keeps the Voucher type argument
            // for deserialization; the cast afterwards is unchecked because receive returns an
            // untyped value.
            val `kType$iv` = typeOf<Paged<Voucher>>()
            it.call.receive(
                typeInfoImpl(
                    `kType$iv`.javaType,
                    Paged::class,
                    `kType$iv`
                )
            ) as Paged<Voucher>
        }
    }

    // The engagement endpoints that fetch badges, challenge participant details,
    // the challenge top list and challenges.
    suspend fun fetchBadges(
        unlocked: Boolean = false,
        ordering: String? = null,
        isUnlocked: Boolean? = null,
    ): List<Badge> {
        val httpClient = this.httpClient
        val baseUrl = "${_BaseModule_.baseUrl}/api/drivers/achievements/"

        return httpClient.get<List<Badge>>(baseUrl) {
            // The homepage flag is independent of isUnlocked, so both can be sent:
            // fetchBadges(true, "name", false) adds homepage=True, ordering=name and
            // is_unlocked=false.
            if (unlocked) {
                parameter("homepage", "True")
            }
            ordering?.let { parameter("ordering", it) }
            isUnlocked?.let { parameter("is_unlocked", it) }
        }
    }

    // Loads the popup details for one challenge participant, addressed by participantId in the
    // path; the response is decoded into the nullable details type.
    suspend fun fetchChallengeParticipantDetails(
        participantId: Int,
    ): ChallengeParticipantDetails? {
        val httpClient = this.httpClient
        val baseUrl = "${_BaseModule_.baseUrl}/api/mobile/user_popup/$participantId/"

        return httpClient.get<ChallengeParticipantDetails?>(baseUrl)
    }

    suspend fun fetchChallengeTopList(
        challenge: Int,
        team: Int? = null,
        limit: Int? = null,
        separateRanking: Boolean? = null,
    ): Paged<ChallengeParticipant> {
        val httpClient = this.httpClient
        val baseUrl = "${_BaseModule_.baseUrl}/api/challenges/top_list/"

        return httpClient.get<Paged<ChallengeParticipant>>(baseUrl) {
            // challenge is always sent, while team is added only when it is non-null.
            parameter("challenge", challenge)
            team?.let { parameter("team", it) }
            // The separate ranking flag is only sent together with a limit
            limit?.let {
                // fetchChallengeTopList(5, limit = 10, separateRanking = true) sends challenge=5,
                // separate_ranking=true and limit=10; with separateRanking set but limit null,
                // neither of these two is sent.
                separateRanking?.let { parameter("separate_ranking", it) }
                parameter("limit", it)
            }
        }
    }

    // Sends no query parameters, so the result is whatever the challenges endpoint returns for a
    // plain GET.
    suspend fun fetchChallenges(): Paged<Challenge> {
        val httpClient = this.httpClient
        val baseUrl = "${_BaseModule_.baseUrl}/api/challenges/"

        return httpClient.get<Paged<Challenge>>(baseUrl)
    }

    // Every request builds its URL with buildPath and goes through getHttpClient(), both inherited
    // from _BaseModule_.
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
        // Ktor's parameter skips null values, so only the filters the caller actually supplies
        // appear in the query; with all defaults the request has no query string.
        return getHttpClient().get(
            urlString = buildPath(path = "/api/rewards/membership_card/"),
        ) {
            parameter(key = "service_provider", value = serviceProvider)
            parameter(key = "status", value = status)
            parameter(key = "service_provider_slug", value = serviceProviderSlug)
            parameter(key = "search", value = search)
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
        // The reified get takes its target type from the declared return type, so the body is
        // decoded as Paged<Perk> with no explicit type argument.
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
        // Decoded as a plain List<Prize>, not a Paged wrapper, unlike perks and membership cards.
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

    // Reads the scratcher state from the scraper path that didScratchReward posts to.
    suspend fun fetchRewards(): Scratcher {
        val url = "$baseUrl/api/rewards/scraper/"
        return httpClient.get<Scratcher>(url)
    }
    
    suspend fun fetchRewardsForChallenge(challengeId: Int): List<ChallengeReward> {
        // Int values are turned into text by concatenation: challengeId 12 gives
        // "/api/challenges/12/rewards/".
        val url = baseUrl + "/api/challenges/" + challengeId + "/rewards/"
        return httpClient.get<List<ChallengeReward>>(url)
    }
    
    suspend fun fetchUsedVouchers(): Paged<Voucher> {
        val url = "$baseUrl/api/users/promocode_requests/used/"
        return httpClient.get<Paged<Voucher>>(url)
    }
    
    suspend fun fetchUserRanking(userId: Long): Ranking? {
        // userId 42 gives "/api/ranking/user/42/" after the base URL; the body is decoded into the
        // nullable Ranking type.
        val url = "$baseUrl/api/ranking/user/$userId" + "/"
        return httpClient.get<Ranking?>(url)
    }

    suspend fun fetchVoucherCategories(): List<VoucherCategory> {

        // get is called with only a block, so the URL is set inside it with url, and the decoded
        // type comes from the declared return type.
        return httpClient.get {
            url("$baseUrl/api/promocode_categories/")
        }
    }

    suspend fun fetchVoucherCategory(id: Int): VoucherCategory {

        // id 3 gives "/api/promocode_categories/3/", and the body is decoded as a single category.
        return httpClient.get {
            url("$baseUrl/api/promocode_categories/$id/")
        }
    }

    suspend fun fetchVouchers(): Paged<Voucher> {

        return httpClient.get {
            url("$baseUrl/api/users/promocode_requests/")
        }
    }

    suspend fun getAdjacentRankings(userId: Long): List<Ranking> {

        return httpClient.get {
            // Here the user id goes in the query string as user_id, whereas fetchUserRanking puts
            // it in the path.
            url("$baseUrl/api/ranking/user/get_adjacent/")
            parameter("user_id", userId)
        }
    }

    // Network calls that fetch rankings, engagements and news for the engagement module.
    // Prefixes the endpoint path with the shared base URL.
    private fun buildUrl(endpointUrl: StringBuilder, endpoint: String): String {
        // The result also contains anything the builder already held, which is why each caller
        // passes a new, empty StringBuilder.
        return endpointUrl.append(baseUrl).append(endpoint).toString()
    }

    suspend fun getCurrentWeekRankings(): List<Ranking> {
        val client = getHttpClient()
        val endpoint = "/api/ranking/current_week/user/top_three/"
        val urlBuilder = StringBuilder()
        val url = buildUrl(urlBuilder, endpoint)
        // The return type List<Ranking> decides how the body is decoded.
        return client.get(url)
    }

    suspend fun getEngagements(): List<Engagement> {
        val client = getHttpClient()
        val endpoint = "/api/engagement/"
        val urlBuilder = StringBuilder()
        val url = buildUrl(urlBuilder, endpoint)
        return client.get(url)
    }

    // Each map entry becomes one query parameter, so an empty map sends the request with no query
    // string.
    suspend fun getMyRankings(parameters: Map<String, String>): List<Ranking> {
        val client = getHttpClient()
        val endpoint = "/api/ranking/user/my_position/"
        val urlBuilder = StringBuilder()
        val url = buildUrl(urlBuilder, endpoint)
        return client.get(url) {
            parameters.forEach { (key, value) ->
                parameter(key, value)
            }
        }
    }

    suspend fun getNews(): Paged<UserNews> {
        val client = getHttpClient()
        val endpoint = "/api/insurance/user/news/"
        val urlBuilder = StringBuilder()
        val url = buildUrl(urlBuilder, endpoint)
        // News is decoded as a Paged list of UserNews, so paging metadata stays available to the
        // caller.
        return client.get(url)
    }

    // The suspending calls that load news, ranks and rankings over HTTP.
    @Suppress("UNCHECKED_CAST")
    suspend fun getNewsById(newsId: Int): News {
            val httpClient = getHttpClient()
                // The template wraps a plain concatenation: newsId 3 gives
                // "/api/insurance/news/3/" after the base URL.
                return httpClient.get<News>("${_BaseModule_.baseUrl + "/api/insurance/news/" + newsId.toString() + "/"}")
    }
    @Suppress("UNCHECKED_CAST")
    suspend fun getRanks(): List<Rank> {
            val httpClient = getHttpClient()
                // Rank divisions are returned as a plain list, not paged.
                return httpClient.get<List<Rank>>("${_BaseModule_.baseUrl + "/api/rank_divisions/"}")
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getSavedNews(): Paged<News> {
            val httpClient = getHttpClient()
                // Saved news comes back as Paged<News>, unlike getNews, which returns
                // Paged<UserNews>.
                return httpClient.get<Paged<News>>("${_BaseModule_.baseUrl + "/api/insurance/news/saved/"}")
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getTotalRankings(queryParams: Map<String, String>): List<Ranking> {
            val httpClient = getHttpClient()
                return httpClient.get<List<Ranking>>("${_BaseModule_.baseUrl + "/api/ranking/user/"}") {
                    // every entry becomes a query parameter
                    queryParams.forEach { parameter(it.key, it.value) } }
    }

    /**
     * Fetch the user's ranking.
     *
     * @return A list of [Ranking] objects.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getUserRanking(): List<Ranking> {
        // The raw response is fetched first, and its body is then decoded into the ranking list in
        // a second step.
        val response = httpClient.get<HttpResponse>("$baseUrl/api/ranking/")
        return response.receive<List<Ranking>>()
    }

    /**
     * Join a challenge with a specific team.
     *
     * @param challengeId ID of the challenge to join.
     * @param teamId ID of the team to join with.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun joinChallenge(challengeId: Int, teamId: Int): Unit {
        // The body is the JSON object {"team": teamId}; teamId 2 gives {"team":2}.
        val response = httpClient.post<HttpResponse>("$baseUrl/api/challenges/${challengeId}/join/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("team", teamId)
            }
        }
        // Reading the body as Unit discards it, so success returns nothing.
        return response.receive<Unit>()
    }

    /**
     * Mark a news item as read for the user.
     *
     * @param newsId ID of the news to mark as read.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun markNewsRead(newsId: Int): HttpResponse {
        // Sent as a PUT with no body; the raw response is returned so the caller can inspect the
        // status.
        val response = httpClient.put<HttpResponse>("$baseUrl/api/insurance/user/news/${newsId}/read/")
        return response
    }

    /**
     * Redeem a voucher for the user.
     *
     * @param requestId ID of the voucher request to redeem.
     * @param orders Optional orders to include with the redemption.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun redeemVoucher(requestId: Long, orders: PromocodeOrders?): HttpResponse {
        // When orders is null, the POST carries no body and no JSON content type; otherwise orders
        // is serialized as the JSON body.
        val response = httpClient.post<HttpResponse>("$baseUrl/api/users/promocode_requests/${requestId}/redeem/") {
            if(orders != null) {
                contentType(ContentType.Application.Json)
                body = orders
            }
        }
        return response
    }

    // Suspend functions that send requests for discounts, membership cards, news and seen badges
    // to the API.
    suspend fun requestDiscountFor(user: User): RequestedDiscount {
        val httpClient = getHttpClient()
        // Copies the user's contact fields into a JSON body and returns the server's answer
        // decoded as RequestedDiscount.
        return httpClient.post("$baseUrl/api/discounts/request/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                // Every missing text field is sent as an empty string instead of being left out,
                // so the body always has the same keys.
                put("first_name", user.firstName ?: "")
                put("last_name", user.lastName ?: "")
                put("address", user.address ?: "")
                put("locality", user.city ?: "")
                put("postal_number", user.postalNumber ?: "")
                put("email", user.email ?: "")
                put("phone", user.phone ?: "")
                // The category is fixed to "discount" whatever the user data is.
                put("promocode_category", "discount")
                // A missing insurance expiry date is sent as the number 0.
                put("insurance_expiry_date_epoch", user.insuranceExpirationDate ?: 0)
                put("birthday_date_epoch", user.dateOfBirth ?: "")
            }
        }
    }

    // The card is sent as the JSON body of the request.
    suspend fun saveMembershipCard(card: MembershipCard): MembershipCard {
        val httpClient = getHttpClient()
        // The card is sent as it stands, and the server's reply is decoded into the MembershipCard
        // that is returned.
        return httpClient.post("$baseUrl/api/rewards/membership_card/") {
            contentType(ContentType.Application.Json)
            body = card
        }
    }

    suspend fun saveNews(newsId: Int) {
        val httpClient = getHttpClient()
        // post<Unit> reads and discards the response body, so the caller gets nothing back.
        httpClient.post<Unit>("${_BaseModule_.baseUrl}/api/insurance/user/news/$newsId/save/")
    }

    suspend fun setSeenBadges(badgeIds: List<Int>) {
        val httpClient = getHttpClient()
        httpClient.post<Unit>("${_BaseModule_.baseUrl}/api/drivers/achievements/seen/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                // badgeIds [1, 2] produce {"achievements":[1,2]}; an empty list sends an empty
                // array.
                putJsonArray("achievements") {
                    badgeIds.forEach { badgeId ->
                        add(badgeId)
                    }
                }
            }
        }
    }

    // =========== Setup Shared Badge============

    suspend fun setSharedBadge(id: Int) {
        val BASE_URL = _BaseModule_.baseUrl
        val httpClient = getHttpClient()
        val url = "$BASE_URL/api/drivers/achievements/shared/"
        val response = httpClient.post<Unit>(url) {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                putJsonArray("achievements") {
                    // A single id is still wrapped in the achievements array: id 4 gives
                    // {"achievements":[4]}.
                    add(JsonPrimitive(id))
                }
            }
        }
    }

    // =========== Driver News ============

    suspend fun shareNews(newsId: Int): HttpResponse {
        val BASE_URL = _BaseModule_.baseUrl
        val httpClient = getHttpClient()
        val url = "$BASE_URL/api/insurance/user/news/$newsId/share/"
        // Sent as a POST with no body; the raw response is returned so the caller can check the
        // outcome.
        val response = httpClient.post<HttpResponse>(url)

        return response
    }

    suspend fun unsaveNews(newsId: Int): HttpResponse {
        val BASE_URL = _BaseModule_.baseUrl
        val httpClient = getHttpClient()
        // Mirrors saveNews but returns the raw response instead of discarding it.
        val url = "$BASE_URL/api/insurance/user/news/$newsId/unsave/"
        val response = httpClient.post<HttpResponse>(url)

        return response
    }
}
