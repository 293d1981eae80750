package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.usermodule.Consent
import eu.aldedor.mobileapi.shared.entity.usermodule.Segment
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleInstance
import eu.aldedor.mobileapi.shared.entity.usermodule._ConsentStatus_
import eu.aldedor.mobileapi.shared.entity.usermodule._User_

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter

/**
 * The token is forwarded to _BaseModule_.
 */
class _UserModule_(private val token: String) : _BaseModule_(token) {

    /**
     * Low-level network call to fetch the current user's profile data.
     */
    suspend fun fetchUser(): _User_ {
        val url = BaseUrl + "/api/mobile/user/"
        val response = getHttpClient().get(url)
        
        val user = response.body<_User_>()
        // The user is passed to handleUserData before being returned, so callers always see it
        // after that step.
        handleUserData(user)
        return user
    }

    suspend fun getAllSegments(paid: Boolean? = null): Paged<Segment> {
        val response = getHttpClient().get(BaseUrl + "/api/segments/") {
            // When paid is null the is_tag parameter is omitted entirely, so the server applies no
            // filter.
            if (paid != null) parameter("is_tag", paid)
        }
        return response.body<Paged<Segment>>()
    }

    suspend fun getAllVehicles(): Paged<VehicleInstance> {
        val url = BaseUrl + "/api/drivers/vehicles/"
        val response = getHttpClient().get(url)
        
        return response.body<Paged<VehicleInstance>>()
    }

    /**
     * Marks each of the given consents as given or not, according to the state the server reports.
     */
    suspend fun getConsentsStatusFor(basicConsents: List<Consent>): List<Consent> {
        val url = BaseUrl + "/api/user/consents/state/"
        val response = getHttpClient().get(url)
        
        val consentsStatus = response.body<List<_ConsentStatus_>>()
        consentsStatus.forEach { status ->
            basicConsents
                .filter { it.id == status.consent }
                .forEach { it.given = status.is_given }
        }
        return basicConsents
    }
}
