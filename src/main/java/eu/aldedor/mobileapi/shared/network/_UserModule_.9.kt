package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.usermodule.PushToken
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Each call posts a JSON object built from its arguments to a path under hostname; the Unit calls
 * return nothing and rely on the client to surface failures.
 */
class _UserModule_ : _BaseModule_() {

    suspend fun requestPasswordResetCode(email: String, registration: Boolean, resend: Boolean) {
        httpClient.post<Unit>("$hostname/api/mobile/new_password_reset/") {
            body = buildJsonObject {
                put("email", email)
                put("for_registration", registration)
                put("resend", resend)
            }
            // The body is a JsonObject, so the JSON content type is set for the client to
            // serialize it as JSON.
            contentType(ContentType.Application.Json)
        }
    }

    suspend fun savePushNotificationToken(token: String, deviceType: String): PushToken {
        return httpClient.post<PushToken>("$hostname/api/mobile/notification_token/") {
            body = buildJsonObject {
                put("token", token)
                put("device_type", deviceType)
                // languageCode is sent with every token save alongside the token and device type.
                put("language_code", languageCode)
            }

            contentType(ContentType.Application.Json)
        }
    }

    /*

        Set consent
        status > false = rejected
        status > true = consented

     */
    suspend fun setConsentStatusFor(consent: Long, isGiven: Boolean) {
        httpClient.post<Unit>("$hostname/api/user/consents/") {
            body = buildJsonObject {
                // The consent id is sent as a JSON number.
                put("consent", consent)
                put("is_given", isGiven)
            }

            contentType(ContentType.Application.Json)
        }
    }

    suspend fun setNewPassword(
        code: String,
        email: String,
        password: String,
        passwordRepeat: String
    ) {
        httpClient.post<Unit>("$hostname/api/mobile/set_password/") {
            body = buildJsonObject {
                put("email", email)
                put("code", code)
                put("password", password)
                // Both password fields are sent as given; this method does not compare them.
                put("repeated_password", passwordRepeat)
            }

            contentType(ContentType.Application.Json)
        }
    }
}
