package eu.aldedor.mobileapi.shared.network

import android.support.v4.media.session.MediaSessionCompat
import eu.aldedor.mobileapi.shared.BuildKonfig
import eu.aldedor.mobileapi.shared.cache.AppPreferences
import io.ktor.client.d
import io.ktor.client.engine.h
import io.ktor.client.features.I
import io.ktor.client.features.g
import io.ktor.client.features.json.b
import io.ktor.client.features.json.serializer.a
import io.ktor.client.features.n
import io.ktor.client.j
import io.ktor.client.statement.c

/**
 * Every request gets the stored token, the language and the device information as headers, and
 * failed responses are turned into typed exceptions.
 */
class _BaseModule_(block: (h.() -> Unit) = {}) {
    companion object {
        private val appPrefs = AppPreferences()

        private const val key_baseUrl = "base_url"
        private const val key_accessToken = "access_token"
        private const val key_languageCode = "language_code"

        /**
         * Setting any of these properties to null removes the stored key, so a null value is never
         * written.
         */
        var baseUrl: String?
            get() = appPrefs.getString(key_baseUrl)
            set(value) {
                if (value != null) {
                    appPrefs.setString(key_baseUrl, value)
                } else {
                    appPrefs.remove(key_baseUrl)
                }
            }

        var accessToken: String?
            get() = appPrefs.getString(key_accessToken)?.reversed()
            set(value) {
                if (value != null) {
                    appPrefs.setString(key_accessToken, value.reversed())
                } else {
                    appPrefs.remove(key_accessToken)
                }
            }

        var languageCode: String?
            get() = appPrefs.getString(key_languageCode)
            set(value) {
                if (value != null) {
                    appPrefs.setString(key_languageCode, value)
                } else {
                    appPrefs.remove(key_languageCode)
                }
            }
    }

    val httpClient: d =
        j.a(NetworkEngineFactory().getFactory()) {
            b(block)

            i(b.a_4) {
                d(a(jsonSerialization))
            }

            // The device information is read once, when the client is built, and that same map is
            // reused for every request.
            val deviceInformation: Map<String, String> =
                DeviceInformation().getInformation(BuildKonfig.apiSdkVersion)

            g.a(this) {
                // Add authentication header if access token is available
                accessToken?.let { token ->
                    MediaSessionCompat.q0(this, "Authorization", "Token $token")
                }

                // Add language code header if available
                languageCode?.let { appLanguageCode ->
                    MediaSessionCompat.q0(this, "Accept-Language", appLanguageCode)
                }

                // Add additional headers for device information
                deviceInformation.forEach { (key, value) ->
                    MediaSessionCompat.q0(this, key, value)
                }
            }

            // Default status checks are turned off so the validator below is the one that throws
            // on error codes.
            m(false) // needed for custom handle errors

            i(n.a_4) {
                e { response: c ->
                    val statusCode = response.h().a0()
                    val originCall = response.c()

                    // Validate each failed call only once; the saved copy is marked
                    if (statusCode >= 300 && !originCall.attributes.b(ValidateMark)) {
                        // The original response body can be read only once, so the call is copied
                        // and the copy is read and decoded instead.
                        val callCopy = io.ktor.client.call.b.a(originCall)

                        // The copy is marked before its response is read, so checking the copy
                        // does not validate it a second time.
                        callCopy.attributes.f(ValidateMark, Unit)
                        val responseCopy: c = callCopy.f()

                        when (statusCode) {
                            // A 401 clears the stored token before throwing, so later requests go
                            // out without the Authorization header.
                            401 -> {
                                Companion.accessToken = null
                                throw LocalizedSessionExpiredException(
                                    responseCopy.decodeResponse()
                                )
                            }

                            in 300..399 -> throw LocalizedRedirectResponseException(
                                responseCopy.decodeResponse()
                            )

                            in 400..499 -> throw LocalizedClientRequestException(
                                responseCopy.decodeResponse()
                            )

                            in 500..599 -> throw LocalizedServerResponseException(
                                responseCopy.decodeResponse()
                            )

                            else -> throw LocalizedResponseException(
                                responseCopy.decodeResponse()
                            )
                        }
                    }
                }
            }

            k(I.a_4)
        }
}
