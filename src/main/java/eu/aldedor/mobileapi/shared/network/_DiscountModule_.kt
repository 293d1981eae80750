package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.discountmodule.DiscountCard
import eu.aldedor.mobileapi.shared.entity.discountmodule.DiscountClaim
import eu.aldedor.mobileapi.shared.entity.discountmodule.DiscountUser
import eu.aldedor.mobileapi.shared.entity.discountmodule.DiscountsSummary
import eu.aldedor.mobileapi.shared.entity.engagementmodule.UserDiscount

import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The block configures the HTTP engine and is handed to _BaseModule_, which owns the client used
 * by every call below.
 */
class _DiscountModule_(block: HttpClientEngineConfig.() -> Unit = {}): _BaseModule_(block) {


    /**
    @return eu.aldedor.mobileapi.shared.entity.discountmodule.[DiscountsSummary] Payload
    @param unlockedOnly [null/Boolean] json body nullable Parameter
    @param userShieldId [null/Int] json body nullable Parameter
    @param endDate [null/String] json body nullable Parameter
    @param startDate [null/String] json body nullable Parameter
    */
    suspend fun fetchDiscountSummary(startDate: String?, endDate: String?, userShieldId: Int?, unlockedOnly: Boolean?): DiscountsSummary {
        // The path ends with a slash like every other endpoint here; the request URL always starts
        // from the shared base URL held by _BaseModule_.
        return httpClient.post<DiscountsSummary>("${_BaseModule_.baseUrl}/api/discounts/summary/") {
                contentType(ContentType.Application.Json)
                // Null arguments are left out of the JSON object rather than sent as JSON null, so
                // an all-null call posts an empty object {} and the server applies its own
                // defaults.
                body = buildJsonObject {
                        startDate?.let { put("start_date", it) }
                        endDate?.let { put("end_date", it) }
                        userShieldId?.let { put("user_shield_id", it) }
                        unlockedOnly?.let { put("unlocked_only", it) }}
            }
    }
    /**
    @return eu.aldedor.mobileapi.shared.entity.discountmodule.[DiscountCard] Payload
    */
    suspend fun getDiscountCard(): DiscountCard {
        return httpClient.get<DiscountCard>("${_BaseModule_.baseUrl}/api/user/discount_card/active/")
    }
    /**
    @return eu.aldedor.mobileapi.shared.entity.[Paged] of eu.aldedor.mobileapi.shared.entity.discountmodule.[DiscountClaim] Payload
    @param page [null/Int] query nullable Parameter
    @param pageSize [null/Int] query nullable Parameter
    */
    suspend fun getDiscountClaims(pageSize: Int?, page: Int?): Paged<DiscountClaim> {
        return httpClient.get<Paged<DiscountClaim>>("${_BaseModule_.baseUrl}/api/discounts/claim/") {
                // Ktor's parameter() skips null values, so a null pageSize or page drops that
                // query key and the server picks its default paging.
                parameter("page_size", pageSize)
                parameter("page", page)
            }
    }
    /**
    * Returns the monthly discounts

    @return List of eu.aldedor.mobileapi.shared.entity.engagementmodule.[UserDiscount] Payload
    */
    suspend fun getDiscounts(): List<UserDiscount> {
        return httpClient.get<List<UserDiscount>>("${_BaseModule_.baseUrl}/api/discounts/monthly/")
    }
    /**
    @return eu.aldedor.mobileapi.shared.entity.[Paged] of eu.aldedor.mobileapi.shared.entity.discountmodule.[DiscountUser] Payload
    */
    suspend fun getProgress(): Paged<DiscountUser> {
        // Progress comes back as a Paged wrapper, but this call sends no page parameters, so it
        // only gets the server's default page.
        return httpClient.get<Paged<DiscountUser>>("${_BaseModule_.baseUrl}/api/discounts/user/progress/")
    }
    /**
    @return eu.aldedor.mobileapi.shared.entity.discountmodule.[DiscountCard] Payload
    @param entity eu.aldedor.mobileapi.shared.entity.discountmodule.[DiscountCard] sent as JSON body
    */
    suspend fun registerDiscountCard(entity: DiscountCard): DiscountCard {
        return httpClient.post<DiscountCard>("${_BaseModule_.baseUrl}/api/user/discount_card/") {
                // The card is sent with an explicit JSON content type, so the client's serializer
                // encodes it once.
                contentType(ContentType.Application.Json); body = entity
            }
    }
}
