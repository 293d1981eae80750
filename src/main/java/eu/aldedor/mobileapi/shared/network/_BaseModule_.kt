package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.BuildKonfig
import eu.aldedor.mobileapi.shared.cache.AppPreferences
import io.ktor.client.HttpClient
import io.ktor.client.call.save
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.features.HttpCallValidator
import io.ktor.client.features.HttpTimeout
import io.ktor.client.features.defaultRequest
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.http.URLBuilder
import io.ktor.http.Url

/**
 * Every request gets the stored token, the language and the device information as headers, and
 * failed responses are turned into typed exceptions.
 */
open class _BaseModule_(block: (HttpClientEngineConfig.() -> Unit) = {}) {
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

        /**
         * The path is given without scheme and host; the stored base URL supplies them.
         */
        fun getUriWithoutHost(path: String): String = "$baseUrl$path"
    }

    @get:JvmName("httpClientInstance")
    val httpClient: HttpClient =
        HttpClient(NetworkEngineFactory().getFactory()) {
            engine(block)

            install(JsonFeature) {
                serializer = KotlinxSerializer(jsonSerialization)
            }

            // The device information is read once, when the client is built, and that same map is
            // reused for every request.
            val deviceInformation: Map<String, String> =
                DeviceInformation().getInformation(BuildKonfig.INSTANCE.apiSdkVersion)

            defaultRequest {
                // Add authentication header if access token is available
                accessToken?.let { token ->
                    header("Authorization", "Token $token")
                }

                // Add language code header if available
                languageCode?.let { appLanguageCode ->
                    header("Accept-Language", appLanguageCode)
                }

                // Add additional headers for device information
                deviceInformation.forEach { (key, value) ->
                    header(key, value)
                }
            }

            // Default status checks are turned off so the validator below is the one that throws
            // on error codes.
            expectSuccess = false // needed for custom handle errors

            install(HttpCallValidator) {
                validateResponse { response: HttpResponse ->
                    val statusCode = response.status.value
                    val originCall = response.call

                    // Validate each failed call only once; the saved copy is marked
                    if (statusCode >= 300 && !originCall.attributes.contains(ValidateMark)) {
                        // The original response body can be read only once, so the call is copied
                        // and the copy is read and decoded instead.
                        val callCopy = originCall.save()

                        // The copy is marked before its response is read, so checking the copy
                        // does not validate it a second time.
                        callCopy.attributes.put(ValidateMark, Unit)
                        val responseCopy: HttpResponse = callCopy.response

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

            install(HttpTimeout)
        }

    fun getHttpClient(): HttpClient = httpClient

    /**
     * The base URL followed by the path, and by the id when one is given; callers add any
     * trailing slash themselves.
     */
    protected fun buildUrl(path: String, id: Any? = null): String =
        if (id != null) "$baseUrl$path$id" else "$baseUrl$path"

    /**
     * The URL that the block sets up; protocol and host set in the block are defaults that a
     * takeFrom of a full address replaces.
     */
    protected fun buildUrl(block: URLBuilder.() -> Unit): Url = URLBuilder().apply(block).build()

    protected fun buildPath(path: String): String = "$baseUrl$path"

    protected fun route(path: String): String = "$baseUrl$path"

    protected fun StringBuilder.appendPath(path: String): StringBuilder = append(baseUrl).append(path)

    protected fun StringBuilder.appendPathWithId(path: String, id: Any): StringBuilder =
        appendPath(path).append(id)

    /**
     * The validator has already turned failed responses into the Localized* exceptions, so a
     * failure is passed on as it is.
     */
    protected fun rethrow(e: Throwable): Throwable = e
}
