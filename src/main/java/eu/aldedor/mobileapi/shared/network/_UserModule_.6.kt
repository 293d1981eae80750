package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleManufacturer
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleManufacturerModel
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleStatus
import eu.aldedor.mobileapi.shared.entity.usermodule.WeeklyStats
import eu.aldedor.mobileapi.shared.entity.usermodule.WeeklySummary
import eu.aldedor.mobileapi.shared.entity.usermodule.WorkplaceBikeData
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * Every request path is relative, so it resolves against the endpoint held by the base module's
 * client.
 */
class _UserModule_(apiEndpoint: String, apiKey: String? = null):_BaseModule_(apiEndpoint = apiEndpoint, apiKey = apiKey){
	suspend fun getVehicleManufacturers(): List<VehicleManufacturer> =

		getHttpClient()
			.get("/api/vehicles/manufacturers/")
			.body()



	suspend fun getVehicleManufacturersModels(
			manufacturer_id: Long? = null,
			show_model_types: Boolean? = null,
	): List<VehicleManufacturerModel> =

		getHttpClient()
			.get("/api/vehicles/models_manufacturers/") {
				// A null argument omits the query parameter entirely, so the server applies its
				// own default rather than receiving an explicit value.
				manufacturer_id?.let { 
					parameter("manufacturer_id", it)
				}
				
				show_model_types?.let { 
					parameter("show_model_types", it)
				}
				
			}
			.body()



	/**
	 * The trailing slash is part of each path and is kept on every route.
	 */
	suspend fun getVehicleStatus(vehicle_id: Long): VehicleStatus =

		getHttpClient()
			.get("/api/vehicles/status/vehicle/$vehicle_id/")
			.body()



	suspend fun getWeeklyStats(
			id: Long,
			start_date: String,
			end_date: String,
	): List<WeeklyStats> =

		getHttpClient()
			.get("/api/stats/weekly_stats/$id/user/") {
				// Both dates are sent as given, with no format check here, so callers must already
				// pass the form the server expects.
				parameter("start_date", start_date)
				
				parameter("end_date", end_date)
				
			}
			.body()



	suspend fun getWeeklySummary(user_id: Long): WeeklySummary =

		getHttpClient()
			.get("/api/stats/weekly_summary/user/$user_id/") {
				contentType(ContentType.Application.Json)
			}
			.body()



	suspend fun getWorkplaceBikeData(): List<WorkplaceBikeData> =

		getHttpClient()
			.get("/api/users/users/workplace-bike-data/") {
				contentType(ContentType.Application.Json)
			}
			.body()



	suspend fun updateUserWorkplaceBikeData(
			id: Long,
			workplace_bike_dto: WorkplaceBikeData,
	): WorkplaceBikeData =

		getHttpClient()
			.patch("/api/users/users/$id/update-workplace-bike-data/") {
				// Declaring JSON lets the client's content negotiation serialize the DTO into the
				// request body; without it setBody has no format to encode with.
				contentType(ContentType.Application.Json)
				setBody(workplace_bike_dto)
			}
			.body()



}
