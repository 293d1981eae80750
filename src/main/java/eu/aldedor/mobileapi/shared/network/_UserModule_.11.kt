package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleStatus
import eu.aldedor.mobileapi.shared.entity.usermodule._User_
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The block configures the HTTP client engine and is handed straight to the base module.
 */
class _UserModule_(block: (HttpClientEngineConfig) -> Unit = {}) : _BaseModule_(block) {
    /**
     * 	Update vehicle´s service state.
     * 
     *  vehicle_id: Identifier of vehicle. 
     *  service_distance: KM until next service. 
     *  service_after_distance: KM for next service. 
     *  service_after_days: Days until next service. 
     *  service_date: Date when new service was done. Sent only when not null. 
     */
    suspend fun updateVehicleServiceStatus(vehicle_id: Long, service_distance: Double, service_after_distance: Double, service_after_days: Int, service_date: String? = null): eu.aldedor.mobileapi.shared.entity.usermodule.VehicleStatus {
        val httpClient = this.getHttpClient()
        val path = StringBuilder()
        path.append(_BaseModule_.baseUrl)
        path.append("/api/vehicles/status/vehicle/")
        path.append(vehicle_id)
        // The trailing slash is part of the path; the request goes to baseUrl +
        // "/api/vehicles/status/vehicle/42/" for vehicle_id 42.
        path.append('/')
        return httpClient.patch<eu.aldedor.mobileapi.shared.entity.usermodule.VehicleStatus> {
            url.takeFrom(path.toString())
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("service_distance", service_distance)
                put("service_after_distance", service_after_distance)
                put("service_after_days", service_after_days)
                // service_date is left out of the body when null rather than sent as JSON null, so
                // the PATCH only changes the date when one is given.
                if (service_date != null) {
                    put("service_date", service_date)
                }
            }
        }
    }

    /**
     * 	Yahoo Login 
     */
    suspend fun yahooLogin(token: String?): eu.aldedor.mobileapi.shared.entity.usermodule._User_ {
        val httpClient = this.getHttpClient()
        val path = StringBuilder()
        path.append(_BaseModule_.baseUrl)
        path.append("/api/accounts/login/yahoo-oauth2/")
        val userData = httpClient.post<eu.aldedor.mobileapi.shared.entity.usermodule._User_> {
            url.takeFrom(path.toString())
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                // A null token is still sent, as JSON null under "token", since put accepts a
                // nullable String.
                put("token", token)
                // languageCode is read from the shared static value at call time, so it must be
                // set before login to reach the server.
                put("language_code", _BaseModule_.languageCode)
            }
        }
        // Stores driver_token into the shared static accessToken before returning, so every
        // module's later requests use this login; a second login overwrites the first.
        this.handleUserData(userData)
        return userData
    }

    /**
     * 	Yahoo Japan Login 
     */
    suspend fun yahooLoginJapan(token: String?): eu.aldedor.mobileapi.shared.entity.usermodule._User_ {
        val httpClient = this.getHttpClient()
        val path = StringBuilder()
        path.append(_BaseModule_.baseUrl)
        // Same request shape as yahooLogin; only the endpoint differs, and the response is handled
        // the same way.
        path.append("/api/accounts/login/yahoojp-oidc/")
        val userData = httpClient.post<eu.aldedor.mobileapi.shared.entity.usermodule._User_> {
            url.takeFrom(path.toString())
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("token", token)
                put("language_code", _BaseModule_.languageCode)
            }
        }
        this.handleUserData(userData)
        return userData
    }

    // Stores the driver token of the logged-in user as the shared access token.
    private fun handleUserData(response: eu.aldedor.mobileapi.shared.entity.usermodule._User_) {
        _BaseModule_.accessToken = response.driver_token
    }
}
