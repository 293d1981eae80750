package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Engagement
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Ranking
import eu.aldedor.mobileapi.shared.entity.engagementmodule.UserNews
import io.ktor.client.request.get
import io.ktor.client.request.parameter

// Network calls that fetch rankings, engagements and news for the engagement module.
class _EngagementModule_ : _BaseModule_() {

    // Prefixes the endpoint path with the shared base URL.
    private fun buildUrl(endpointUrl: StringBuilder, endpoint: String): String {
        // Appends to the caller's builder, so a builder reused across calls would keep the
        // previous URL; each call passes a fresh one.
        return endpointUrl.append(baseUrl).append(endpoint).toString()
    }

    suspend fun getCurrentWeekRankings(): List<Ranking> {
        val client = getHttpClient()
        val endpoint = "/api/ranking/current_week/user/top_three/"
        val urlBuilder = StringBuilder()
        val url = buildUrl(urlBuilder, endpoint)
        // The response body is deserialized straight into the declared return type, so the
        // endpoint must return a JSON list.
        return client.get(url)
    }

    suspend fun getEngagements(): List<Engagement> {
        val client = getHttpClient()
        val endpoint = "/api/engagement/"
        val urlBuilder = StringBuilder()
        val url = buildUrl(urlBuilder, endpoint)
        return client.get(url)
    }

    suspend fun getMyRankings(parameters: Map<String, String>): List<Ranking> {
        val client = getHttpClient()
        val endpoint = "/api/ranking/user/my_position/"
        val urlBuilder = StringBuilder()
        val url = buildUrl(urlBuilder, endpoint)
        // Every map entry becomes a query parameter; an empty map sends the bare endpoint.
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
        // This endpoint is paged, unlike the others, so the body is read as a Paged wrapper.
        return client.get(url)
    }

}
