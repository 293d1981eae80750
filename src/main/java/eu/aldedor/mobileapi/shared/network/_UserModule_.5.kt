package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.usermodule.Segment
import eu.aldedor.mobileapi.shared.entity.usermodule.UserTripStats
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleInstance
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleLocation
import io.ktor.client.request.get

/**
 * Each call builds its URL from baseUrl with a trailing slash, and the typed result comes from the
 * Ktor get call deserializing the response body into the declared return type.
 */
class _UserModule_ : _BaseModule_() {

	// --- Segments ---

	suspend fun getUserSegments(): Paged<Segment> =
		getHttpClient().get("$baseUrl/api/segments/user/")

	// --- Statistics ---

	suspend fun getUserTripStats(): UserTripStats =
		getHttpClient().get("$baseUrl/api/stats/trip_stats/user/")

	// --- Vehicles ---

	suspend fun getVehicle(vehicleId: Long): VehicleInstance =
		getHttpClient().get("$baseUrl/api/drivers/vehicles/$vehicleId/")

	/**
	 * vehicleId is placed straight into the path, so a negative or zero id is still sent as is.
	 */
	suspend fun getVehicleLocation(vehicleId: Long): VehicleLocation =
		getHttpClient().get("$baseUrl/api/drivers/vehicles/$vehicleId/location/")
}
