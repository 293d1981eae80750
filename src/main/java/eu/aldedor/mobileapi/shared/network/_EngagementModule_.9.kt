package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.engagementmodule.MembershipCard
import eu.aldedor.mobileapi.shared.entity.engagementmodule.RequestedDiscount
import eu.aldedor.mobileapi.shared.entity.usermodule.User
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/*
 * Suspend functions that send requests for discounts, membership cards, news and seen badges
 * to the API.
 */
class _EngagementModule_ : _BaseModule_() {

    suspend fun requestDiscountFor(user: User): RequestedDiscount {
        val httpClient = getHttpClient()
        // The response body is read into RequestedDiscount through the inferred return type of
        // post.
        return httpClient.post("$baseUrl/api/discounts/request/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                // Missing user fields are sent as empty strings, so every key is always present in
                // the body.
                put("first_name", user.firstName ?: "")
                put("last_name", user.lastName ?: "")
                put("address", user.address ?: "")
                put("locality", user.city ?: "")
                put("postal_number", user.postalNumber ?: "")
                put("email", user.email ?: "")
                put("phone", user.phone ?: "")
                // The promocode category is fixed to "discount" for every request made here.
                put("promocode_category", "discount")
                // A missing expiry date is sent as the number 0, and a missing birthday as an
                // empty string; only these two fields carry epoch values.
                put("insurance_expiry_date_epoch", user.insuranceExpirationDate ?: 0)
                put("birthday_date_epoch", user.dateOfBirth ?: "")
            }
        }
    }

    // The card is not sent; the request goes out with an empty body.
    suspend fun saveMembershipCard(card: MembershipCard): MembershipCard {
        val httpClient = getHttpClient()
        return httpClient.post("$baseUrl/api/rewards/membership_card/")
    }

    suspend fun saveNews(newsId: Int) {
        val httpClient = getHttpClient()
        // The news id is placed in the path, so this request carries no body.
        httpClient.post<Unit>("${_BaseModule_.baseUrl}/api/insurance/user/news/$newsId/save/")
    }

    suspend fun setSeenBadges(badgeIds: List<Int>) {
        val httpClient = getHttpClient()
        httpClient.post<Unit>("${_BaseModule_.baseUrl}/api/drivers/achievements/seen/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                putJsonArray("achievements") {
                    // Ids are sent in list order, duplicates included; an empty list still sends
                    // an empty "achievements" array.
                    badgeIds.forEach { badgeId ->
                        add(badgeId)
                    }
                }
            }
        }
    }
}
