package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.usermodule.DefaultHttpResponseJson
import eu.aldedor.mobileapi.shared.entity.usermodule.User
import eu.aldedor.mobileapi.shared.entity.usermodule.UserActionExtra
import eu.aldedor.mobileapi.shared.entity.usermodule._User_
import io.ktor.client.call.body
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * Requests of the user module: set a user action, unsubscribe from push notifications,
 * update the user and update a vehicle.
 */
class _UserModule_ : _BaseModule_() {

    suspend fun setUserAction(
        actionName: String,
        extra: UserActionExtra?
    ) {
        try {
            // Reading the body as Unit waits for the response and throws away its content.
            getHttpClient().post(
                buildUrl("/api/user/user_action/set/")
            ) {
                contentType(ContentType.Application.Json)
                setBody(
                    buildJsonObject {
                        put("action_name", actionName)
                        // A null extra leaves the "extra" key out of the body entirely, which is
                        // different from sending an empty object.
                        if (extra != null) {
                            with(extra.extra) {
                                putJsonObject("extra") {
                                    // If extra is present but its map is null, an empty "extra"
                                    // object is still sent; the key is left out only when extra
                                    // itself is null.
                                    this@with?.forEach { (key, value) -> put(key, value) }
                                }
                            }
                        }
                    }
                )
            }.body<Unit>()
        } catch (e: Throwable) {
            // Every failure in the block, including one raised while reading the response body,
            // reaches callers only as whatever rethrow returns.
            throw rethrow(e)
        }
    }

    suspend fun unsubscribeFromPushNotifications() {
        try {
            getHttpClient().post(
                buildUrl("/api/mobile/notification_token/")
            ) {
                contentType(ContentType.Application.Json)
                setBody(
                    buildJsonObject {
                        // The body is always the fixed object {"delete": true} and carries no
                        // token.
                        put("delete", true)
                    }
                )
            }.body<Unit>()
        } catch (e: Throwable) {
            throw rethrow(e)
        }
    }

    suspend fun updateUser(
        user: User
    ) {
        try {
            getHttpClient().post(
                buildUrl("/api/drivers/account/")
            ) {
                contentType(ContentType.Application.Json)
                // The user is first converted to _User_, so the field names on the wire come from
                // _User_'s serializer, not from User's.
                setBody(Json.encodeToJsonElement(_User_.fromPublic(user)))
            }.body<Unit>()
        } catch (e: Throwable) {
            throw rethrow(e)
        }
    }

    suspend fun updateVehicle(
        id: Long,
        name: String?,
        vin: String?,
        licensePlate: String?,
        modelId: Int?,
        modelTypeId: Long?,
        year: Int?,
        distanceReading: String?,
        distanceReadingAt: String?,
        distanceOverrideAt: String?,
        serviceDate: String?,
        image: String?,
        firstRegistrationDate: String?,
        fuelTypeId: Int?,
        makeId: Int?
    ): DefaultHttpResponseJson {
        try {
            // The trailing slash is appended after buildUrl has combined the path with the id, so
            // the id comes before the slash.
            return getHttpClient().patch(
                buildUrl("/api/drivers/vehicles/", id).plus("/")
            ) {
                contentType(ContentType.Application.Json)
                setBody(
                    buildJsonObject {
                        // Only non-null arguments become fields, so a field can never be sent as
                        // JSON null. With every argument null, the body is {}.
                        if (name != null) put("name", name)
                        // This key is uppercase, unlike the snake_case keys around it, and is sent
                        // exactly as written.
                        if (vin != null) put("VIN", vin)
                        if (licensePlate != null) put("license_plate", licensePlate)
                        if (modelId != null) put("model_id", modelId)
                        if (modelTypeId != null) put("model_type_id", modelTypeId)
                        if (year != null) put("year", year)
                        if (distanceReading != null) put("distance_reading", distanceReading)
                        if (distanceReadingAt != null) put("distance_reading_at", distanceReadingAt)
                        if (distanceOverrideAt != null) put("distance_override_at", distanceOverrideAt)
                        if (serviceDate != null) put("service_date", serviceDate)
                        if (image != null) put("image", image)
                        if (firstRegistrationDate != null) put("first_registration_date", firstRegistrationDate)
                        if (fuelTypeId != null) put("fuel_type_id", fuelTypeId)
                        if (makeId != null) put("make_id", makeId)
                    }
                )
            }.body()
        } catch (e: Throwable) {
            throw rethrow(e)
        }
    }
}
