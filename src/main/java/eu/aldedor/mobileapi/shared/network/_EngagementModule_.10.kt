package eu.aldedor.mobileapi.shared.network

import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonArray

// ============ Engagement ============

class _EngagementModule_(block: HttpClientEngineConfig.() -> Unit = {}) : _BaseModule_(block) {

    // =========== Setup Shared Badge============

    suspend fun setSharedBadge(id: Int) {
        val BASE_URL = _BaseModule_.getBaseUrl()
        val httpClient = getHttpClient()
        val url = "$BASE_URL/api/drivers/achievements/shared/"
        // The Unit type parameter discards the response body, so callers learn of failure only
        // through a thrown exception.
        val response = httpClient.post<Unit>(url) {
            contentType(ContentType.Application.Json)
            // Serialized as {"achievements": [id]}, so one call marks a single achievement as
            // shared; e.g. id 7 sends {"achievements":[7]}.
            body = buildJsonObject {
                putJsonArray("achievements") {
                    add(JsonPrimitive(id))
                }
            }
        }
    }

    // =========== Driver News ============

    suspend fun shareNews(newsId: Int): HttpResponse {
        val BASE_URL = _BaseModule_.getBaseUrl()
        val httpClient = getHttpClient()
        // newsId goes straight into the path, e.g. 42 gives .../news/42/share/.
        val url = "$BASE_URL/api/insurance/user/news/$newsId/share/"
        // Returning HttpResponse leaves status checks and body reading to the caller.
        val response = httpClient.post<HttpResponse>(url)

        return response
    }

    suspend fun unsaveNews(newsId: Int): HttpResponse {
        val BASE_URL = _BaseModule_.getBaseUrl()
        val httpClient = getHttpClient()
        val url = "$BASE_URL/api/insurance/user/news/$newsId/unsave/"
        val response = httpClient.post<HttpResponse>(url)

        return response
    }

}
