package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.usermodule._User_

import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Parameters
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class _UserModule_(private val backendServer: eu.aldedor.mobileapi.shared.BackendServer? = null) : _BaseModule_() {

    suspend fun newAppleLogin(appleToken: String): _User_ {
        val user = getHttpClient().preparePost("${_BaseModule_.baseUrl}/api/accounts/login/apple-id/"){
            contentType(ContentType.Application.Json)
            setBody(buildJsonObject {
                put("apple_token", appleToken)
                put("language_code", _BaseModule_.languageCode)
            })
        }.body<_User_>()
        // The user is handed to handleUserData before it is returned, so callers receive it only
        // after that step has run; if it throws, the login call throws too.
        handleUserData(user)

        return user
    }

    suspend fun newFacebookLogin(facebookToken: String): _User_ {
        val user = getHttpClient().preparePost("${_BaseModule_.baseUrl}/api/accounts/login/facebook/"){
            contentType(ContentType.Application.Json)
            setBody(buildJsonObject {
                put("facebook_token", facebookToken)
                put("language_code", _BaseModule_.languageCode)
            })
        }.body<_User_>()
        handleUserData(user)

        return user
    }

    /**
     * Unlike the social logins, registration returns nothing and never calls handleUserData.
     */
    suspend fun newRegister(email: String, password: String, languageCode: String?) {
        getHttpClient().preparePost("${_BaseModule_.baseUrl}/accounts/api/register/"){
            // Registration is sent form-encoded while the social logins send JSON.
            setBody(FormDataContent(Parameters.build {
                append("email", email)
                append("password", password)
                // language_code is omitted entirely when null instead of being sent empty.
                languageCode?.let { append("language_code", languageCode) }

            }))
        }.body<Unit>()
    }

}
