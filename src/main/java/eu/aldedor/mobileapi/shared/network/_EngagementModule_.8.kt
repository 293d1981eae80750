package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.engagementmodule.PromocodeOrders
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Ranking
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * A nullable client is passed to _BaseModule_, which supplies httpClient and baseUrl for every
 * request here.
 */
class _EngagementModule_(client: HttpClient?) : _BaseModule_(client) {

    /**
     * Fetch the user's ranking.
     *
     * @return A list of [Ranking] objects.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getUserRanking(): List<Ranking> {
        val response = httpClient.get("$baseUrl/api/ranking/")
        return response.body<List<Ranking>>()
    }

    /**
     * Join a challenge with a specific team.
     *
     * @param challengeId ID of the challenge to join.
     * @param teamId ID of the team to join with.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun joinChallenge(challengeId: Int, teamId: Int): Unit {
        val response = httpClient.post("$baseUrl/api/challenges/${challengeId}/join/") {
            contentType(ContentType.Application.Json)
            // The body is a single JSON object, for example {"team": 7} when teamId is 7.
            setBody(buildJsonObject {
                put("team", teamId)
            })
        }
        // Reading the body as Unit consumes the response without decoding any fields, so the
        // caller gets no data back from a join.
        return response.body<Unit>()
    }

    /**
     * Mark a news item as read for the user.
     *
     * @param newsId ID of the news to mark as read.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun markNewsRead(newsId: Int): HttpResponse {
        // The raw HttpResponse is returned unread, leaving the caller to check the status and read
        // the body.
        val response = httpClient.put("$baseUrl/api/insurance/user/news/${newsId}/read/")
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
        // The Content-Type header and body are set only when orders is present, so a null orders
        // sends a POST with no body and no JSON content type.
        val response = httpClient.post("$baseUrl/api/users/promocode_requests/${requestId}/redeem/") {
            if(orders != null) {
                contentType(ContentType.Application.Json)
                setBody(orders)
            }
        }
        return response
    }
}
