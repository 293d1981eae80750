package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.usermodule.DefaultHttpResponseJson
import eu.aldedor.mobileapi.shared.entity.usermodule._User_
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter
import io.ktor.utils.io.core.readText
import io.ktor.utils.io.readRemaining
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

public class _UserModule_ internal constructor(): _BaseModule_() {
    public suspend fun appleLogin(
        appleToken: String,
    ): _User_ {
        return httpClient.post<_User_>(urlString = "$baseUrl/api/mobile/apple-id/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("apple_token", appleToken)
                put("language_code", languageCode)
            }
        }
        .also {
            // Runs only after the post returns a decoded user.
            handleUserData(user = it)
        }
    }

    public suspend fun canUseNickname(
        nickname: String,
    ): Boolean {
        // The nickname is URL-encoded so characters like slashes cannot change the request path.
        val response = httpClient.get<HttpResponse>(urlString = "$baseUrl/api/drivers/nicknames/${nickname.encodeURLParameter()}/")
        // 404 means no driver has this nickname yet; any 2xx means it is taken
        when (response.status.value) { in 300..399 -> throw LocalizedRedirectResponseException(response.readDetail())
            404 -> return true
            // The when takes the first matching branch, so 401 and 404 must stay above the
            // 400..499 range or they would be reported as generic client errors.
            401 -> throw LocalizedSessionExpiredException(response.readDetail())
            in 400..499 -> throw LocalizedClientRequestException(response.readDetail())
            in 500..599 -> throw LocalizedServerResponseException(response.readDetail())
            // Only statuses outside every range above reach this branch, so any 2xx falls through
            // to return false.
            !in 200..299 -> throw LocalizedResponseException(response.readDetail())
        }
        return false
    }

    public suspend fun carlogLogin(
        code: String,
    ): _User_ {
        return httpClient.post<_User_>(urlString = "$baseUrl/api/carlog/login/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("code", code)
            }
        }
        .also {
            handleUserData(user = it)
        }
    }
}

/**
 * Consumes the whole response body, so it can be read only once per response; a body that is not
 * JSON with a detail field makes decoding throw instead.
 */
private suspend fun HttpResponse.readDetail(): String =
    jsonSerialization.decodeFromString<DefaultHttpResponseJson>(content.readRemaining().readText()).detail
