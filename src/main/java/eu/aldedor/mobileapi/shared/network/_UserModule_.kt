package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.usermodule.UserSegment
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * User-module network calls of the mobile API.
 */
class _UserModule_ : _BaseModule_() {
    public suspend fun activate(
        username: String,
        code: String,
    ) {
        val __httpClient = getHttpClient()
        // The body is decoded as Unit, so any response content is discarded and callers only learn
        // of failure by exception.
        return __httpClient.post<Unit>("${Companion.basePath}/api/accounts/activation/activate/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("username", username)
                put("code", code)
            }
        }
    }

    /**
     * The raw HttpResponse is returned undecoded, leaving status and body checks to the caller.
     */
    public suspend fun addInsurancePolicy(insurancePolicyNumber: String): HttpResponse {
        val __httpClient = getHttpClient()
        return __httpClient.post<HttpResponse>("${Companion.basePath}/api/drivers/account/") {
            contentType(ContentType.Application.Json)
            // The policy number is sent nested inside an "extra" object
            body = buildJsonObject {
                putJsonObject("extra") {
                    put("insurance_policy_number", insurancePolicyNumber)
                }
            }
        }
    }

    /**
     * The server decides add or remove from the "action" field; segmentId goes in the path, so
     * each segment has its own endpoint. The reply is decoded as a UserSegment.
     */
    public suspend fun addRemoveUserSegment(segmentId: Long, action: String): UserSegment {
        val __httpClient = getHttpClient()
        return __httpClient.post<UserSegment>("${Companion.basePath}/api/segments/$segmentId/user/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("action", action)
            }
        }
    }

    public suspend fun appStart() {
        val __httpClient = getHttpClient()
        // This is a bodyless GET whose reply is ignored; only failure surfaces as an exception.
        return __httpClient.get<Unit>("${Companion.basePath}/api/mobile/app_start/")
    }

}
