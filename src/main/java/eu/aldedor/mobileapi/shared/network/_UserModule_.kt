/*
 * Wraps user-module endpoints of the mobile API as suspend functions on the Ktor client from the
 * base module. Each turns its arguments into a path, query parameters, a JSON object or a form
 * body, then deserializes the reply into an entity, returns the raw response or discards it.
 * Login-style calls and fetchUser pass the returned user to handleUserData, which copies its
 * driver token into the shared _BaseModule_.accessToken, so code that reads that field afterwards
 * sees the latest signed-in user. baseUrl, languageCode and accessToken all live in the base
 * module. Four update calls route failures through rethrow, and canUseNickname maps status codes
 * to exceptions itself using readDetail.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.usermodule.Consent
import eu.aldedor.mobileapi.shared.entity.usermodule.DefaultHttpResponseJson
import eu.aldedor.mobileapi.shared.entity.usermodule.IsActiveResponse
import eu.aldedor.mobileapi.shared.entity.usermodule.PushToken
import eu.aldedor.mobileapi.shared.entity.usermodule.Segment
import eu.aldedor.mobileapi.shared.entity.usermodule.TipAPI
import eu.aldedor.mobileapi.shared.entity.usermodule.TipCategory
import eu.aldedor.mobileapi.shared.entity.usermodule.User
import eu.aldedor.mobileapi.shared.entity.usermodule.UserAction
import eu.aldedor.mobileapi.shared.entity.usermodule.UserActionExtra
import eu.aldedor.mobileapi.shared.entity.usermodule.UserSegment
import eu.aldedor.mobileapi.shared.entity.usermodule.UserTripStats
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleDataObject
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleInstance
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleLocation
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleManufacturer
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleManufacturerModel
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleStatus
import eu.aldedor.mobileapi.shared.entity.usermodule.WeeklyStats
import eu.aldedor.mobileapi.shared.entity.usermodule.WeeklySummary
import eu.aldedor.mobileapi.shared.entity.usermodule.WorkplaceBikeData
import eu.aldedor.mobileapi.shared.entity.usermodule._ConsentStatus_
import eu.aldedor.mobileapi.shared.entity.usermodule._User_
import io.ktor.client.call.receive
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.delete
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.Parameters
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter
import io.ktor.http.takeFrom
import io.ktor.utils.io.core.readText
import io.ktor.utils.io.readRemaining
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * User-module network calls of the mobile API.
 * The block configures the HTTP client engine and is handed straight to the base module.
 */
class _UserModule_(block: HttpClientEngineConfig.() -> Unit = {}) : _BaseModule_(block) {
    // Posts the username and activation code as JSON; the reply body is read as Unit, so nothing
    // comes back to the caller.
    public suspend fun activate(
        username: String,
        code: String,
    ) {
        val __httpClient = getHttpClient()
        return __httpClient.post<Unit>("${Companion.baseUrl}/api/accounts/activation/activate/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("username", username)
                put("code", code)
            }
        }
    }

    // The raw HttpResponse is returned instead of a decoded entity, so the caller must check the
    // status and read the body itself.
    public suspend fun addInsurancePolicy(insurancePolicyNumber: String): HttpResponse {
        val __httpClient = getHttpClient()
        return __httpClient.post<HttpResponse>("${Companion.baseUrl}/api/drivers/account/") {
            contentType(ContentType.Application.Json)
            // The policy number is sent nested inside an "extra" object
            body = buildJsonObject {
                putJsonObject("extra") {
                    put("insurance_policy_number", insurancePolicyNumber)
                }
            }
        }
    }

    // The segment id goes into the path and the action string goes into the body unchanged, so
    // whether the user is added or removed depends only on the value the caller passes.
    public suspend fun addRemoveUserSegment(segmentId: Long, action: String): UserSegment {
        val __httpClient = getHttpClient()
        return __httpClient.post<UserSegment>("${Companion.baseUrl}/api/segments/$segmentId/user/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("action", action)
            }
        }
    }

    // A bodyless GET whose reply is read as Unit; it only tells the server that the app started.
    public suspend fun appStart() {
        val __httpClient = getHttpClient()
        return __httpClient.get<Unit>("${Companion.baseUrl}/api/mobile/app_start/")
    }

    // The language code comes from the base module, not from an argument. The decoded user is
    // handed to handleUserData before being returned, so the shared access token is updated even
    // if the caller ignores the result.
    public suspend fun appleLogin(
        appleToken: String,
    ): _User_ {
        return httpClient.post<_User_>(urlString = "$baseUrl/api/mobile/apple-id/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("apple_token", appleToken)
                put("language_code", languageCode)
            }
        }
        .also {
            handleUserData(user = it)
        }
    }

    public suspend fun canUseNickname(
        nickname: String,
    ): Boolean {
        // The nickname is URL-encoded so characters like slashes cannot change the request path.
        // The call is marked as validated, so the client's validator leaves the status checks
        // below to this function and a 404 can answer "available".
        val response = httpClient.get<HttpResponse>(urlString = "$baseUrl/api/drivers/nicknames/${nickname.encodeURLParameter()}/") {
            attributes.put(ValidateMark, Unit)
        }
        // 404 means no driver has this nickname yet; any 2xx means it is taken
        when (response.status.value) { in 300..399 -> throw LocalizedRedirectResponseException(response.readDetail())
            // The when takes the first matching branch, so 404 is caught here before the broader
            // 400..499 range, and 401 likewise before it. For example, 404 returns true and 403
            // throws LocalizedClientRequestException.
            404 -> return true
            401 -> throw LocalizedSessionExpiredException(response.readDetail())
            in 400..499 -> throw LocalizedClientRequestException(response.readDetail())
            in 500..599 -> throw LocalizedServerResponseException(response.readDetail())
            // This catches whatever the ranges above missed, such as 1xx or codes above 599, while
            // 2xx statuses match no branch and fall through.
            !in 200..299 -> throw LocalizedResponseException(response.readDetail())
        }
        // Reached only for 2xx statuses, for example 200 or 204, meaning the nickname is already
        // taken.
        return false
    }

    // Logs in with a carlog code; like the other logins, the decoded user's driver token becomes
    // the shared access token.
    public suspend fun carlogLogin(
        code: String,
    ): _User_ {
        return httpClient.post<_User_>(urlString = "$baseUrl/api/carlog/login/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("code", code)
            }
        }
        .also {
            handleUserData(user = it)
        }
    }

    public suspend fun changePassword(
        oldPassword: String?,
        newPassword: String?,
    ) {
        return httpClient.post<Unit>(urlString = "$baseUrl/api/mobile/change_password/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                // Both passwords are nullable, and a null value is written as JSON null rather
                // than being left out of the object.
                put("old_password", oldPassword)
                put("new_password", newPassword)
            }
        }
    }

    public suspend fun deleteUser(
        id: Long,
    ) {
        // The id is placed straight into the path; the empty reply is read as Unit.
        return httpClient.delete<Unit>(urlString = "$baseUrl/api/users/users/$id/")
    }

    // A null Facebook token is still sent, as JSON null under "facebook_token".
    public suspend fun facebookLogin(
        facebookToken: String?,
    ): _User_ {
        return httpClient.post<_User_>(urlString = "$baseUrl/api/mobile/facebook/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("facebook_token", facebookToken)
                put("language_code", languageCode)
            }
        }
        .also {
            handleUserData(user = it)
        }
    }

    public suspend fun fetchConsents(): List<Consent> {
        return httpClient.get<List<Consent>>(urlString = "$baseUrl/api/user/consents/")
    }

    /**
     * Low-level network call to fetch the current user's profile data.
     */
    suspend fun fetchUser(): _User_ {
        // Reads the profile and, like the login calls, stores its driver token through
        // handleUserData, so refetching the user also refreshes the shared access token.
        val url = baseUrl + "/api/mobile/user/"
        val response = getHttpClient().get<HttpResponse>(url)
        
        val user = response.receive<_User_>()
        handleUserData(user)
        return user
    }

    suspend fun getAllSegments(paid: Boolean? = null): Paged<Segment> {
        val response = getHttpClient().get<HttpResponse>(baseUrl + "/api/segments/") {
            // The paid flag is sent under the name "is_tag" and only when it is not null; for
            // example, paid = true adds ?is_tag=true, and paid = null sends no filter.
            if (paid != null) parameter("is_tag", paid)
        }
        return response.receive<Paged<Segment>>()
    }

    suspend fun getAllVehicles(): Paged<VehicleInstance> {
        val url = baseUrl + "/api/drivers/vehicles/"
        val response = getHttpClient().get<HttpResponse>(url)
        
        return response.receive<Paged<VehicleInstance>>()
    }

    /**
     * Marks each of the given consents as given or not, according to the state the server reports.
     */
    suspend fun getConsentsStatusFor(basicConsents: List<Consent>): List<Consent> {
        val url = baseUrl + "/api/user/consents/state/"
        val response = getHttpClient().get<HttpResponse>(url)
        
        // The given list is changed in place and the same list is returned. A consent with several
        // matching entries ends up with the last status seen, all consents sharing an id are
        // updated together, and consents with no status keep their current isGiven.
        val consentsStatus = response.receive<List<_ConsentStatus_>>()
        consentsStatus.forEach { status ->
            basicConsents
                .filter { it.id == status.consent }
                .forEach { it.isGiven = status.is_given }
        }
        return basicConsents
    }

    // Each of these one-line getters lets Ktor decode the body straight into the declared Paged or
    // single-entity type.
    suspend fun getFuelTypes() =
        getHttpClient().get<Paged<VehicleDataObject>>("$baseUrl/api/vehicles/fuel_type/")

    //region Suggestions
    suspend fun getTipCategories() =
        getHttpClient().get<Paged<TipCategory>>("$baseUrl/api/suggestions/tip_categories/")

    suspend fun getTips() =
        getHttpClient().get<Paged<TipAPI>>("$baseUrl/api/suggestions/tips/")
    //endregion

    //region User action

    suspend fun getUserAction(id: String) =
        getHttpClient().get<UserAction>("$baseUrl/api/user/user_action/get/${id}/")
    //endregion

    // Each call builds its URL from baseUrl with a trailing slash, and the typed result comes from the
    // Ktor get call deserializing the response body into the declared return type.
	// --- Segments ---

	suspend fun getUserSegments(): Paged<Segment> =
		getHttpClient().get("$baseUrl/api/segments/user/")

	// --- Statistics ---

	suspend fun getUserTripStats(): UserTripStats =
		getHttpClient().get("$baseUrl/api/stats/trip_stats/user/")

	// --- Vehicles ---

	suspend fun getVehicle(vehicleId: Long): VehicleInstance =
		getHttpClient().get("$baseUrl/api/drivers/vehicles/$vehicleId/")

	// Reads the location of a single vehicle, with the id placed in the path.
	suspend fun getVehicleLocation(vehicleId: Long): VehicleLocation =
		getHttpClient().get("$baseUrl/api/drivers/vehicles/$vehicleId/location/")

	// receive() takes its target type from the declared return type, here a plain list rather than
	// a Paged wrapper.
	suspend fun getVehicleManufacturers(): List<VehicleManufacturer> =

		getHttpClient()
			.get<HttpResponse>("$baseUrl/api/vehicles/manufacturers/")
			.receive()



	// Both filters are optional query parameters.
	suspend fun getVehicleManufacturersModels(
			manufacturer_id: Long? = null,
			show_model_types: Boolean? = null,
	): List<VehicleManufacturerModel> =

		getHttpClient()
			.get<HttpResponse>("$baseUrl/api/vehicles/models_manufacturers/") {
				// A parameter is added only when its value is set; for example, manufacturer_id =
				// 5 with show_model_types = null gives ?manufacturer_id=5.
				manufacturer_id?.let { 
					parameter("manufacturer_id", it)
				}
				
				show_model_types?.let { 
					parameter("show_model_types", it)
				}
				
			}
			.receive()



	// The id goes into the path, and the body is decoded as a single VehicleStatus.
	suspend fun getVehicleStatus(vehicle_id: Long): VehicleStatus =

		getHttpClient()
			.get<HttpResponse>("$baseUrl/api/vehicles/status/vehicle/$vehicle_id/")
			.receive()



	suspend fun getWeeklyStats(
			id: Long,
			start_date: String,
			end_date: String,
	): List<WeeklyStats> =

		getHttpClient()
			.get<HttpResponse>("$baseUrl/api/stats/weekly_stats/$id/user/") {
				// Both dates are passed through as strings with no format check; any parsing
				// happens on the server.
				parameter("start_date", start_date)
				
				parameter("end_date", end_date)
				
			}
			.receive()



	// The user id goes into the path; the call sets a JSON content type but no body.
	suspend fun getWeeklySummary(user_id: Long): WeeklySummary =

		getHttpClient()
			.get<HttpResponse>("$baseUrl/api/stats/weekly_summary/user/$user_id/") {
				contentType(ContentType.Application.Json)
			}
			.receive()



	suspend fun getWorkplaceBikeData(): List<WorkplaceBikeData> =

		getHttpClient()
			.get<HttpResponse>("$baseUrl/api/users/users/workplace-bike-data/") {
				contentType(ContentType.Application.Json)
			}
			.receive()



	// Partially updates one user's workplace bike data with PATCH and returns the record decoded
	// from the server's reply.
	suspend fun updateUserWorkplaceBikeData(
			id: Long,
			workplace_bike_dto: WorkplaceBikeData,
	): WorkplaceBikeData =

		getHttpClient()
			.patch<HttpResponse>("$baseUrl/api/users/users/$id/update-workplace-bike-data/") {
				// Declaring JSON lets the client's JSON feature serialize the DTO into the request
				// body; without it the body has no format to encode with.
				contentType(ContentType.Application.Json)
				body = workplace_bike_dto
			}
			.receive()

    // Google login, with the same token-storing step as the other social logins.
    public suspend fun googleLogin(
        googleToken: String?,
    ): _User_ {
        return httpClient.post<_User_>(urlString = "$baseUrl/api/mobile/google-oauth2/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("google_token", googleToken)
                put("language_code", languageCode)
            }
        }
        .also {
            handleUserData(user = it)
        }
    }

    public suspend fun isActive(
        token: String?,
    ): IsActiveResponse {
        // A null token is sent as JSON null; the reply is decoded into IsActiveResponse.
        return httpClient.post<IsActiveResponse>(urlString = "$baseUrl/api/mobile/is_active/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("token", token)
            }
        }
    }

    public suspend fun login(
        email: String?,
        password: String?,
    ): _User_ {
        // On success the returned user's driver token replaces the shared access token through
        // handleUserData.
        return httpClient.post<_User_>(urlString = "$baseUrl/api/mobile/login/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("email", email)
                put("password", password)
            }
        }
        .also {
            handleUserData(user = it)
        }
    }

    /**
     * The raw HttpResponse is returned, so the caller reads the status.
     */
    public suspend fun logout(): HttpResponse {
        // Only the POST is sent; the stored access token is left unchanged here.
        return httpClient.post<HttpResponse>(urlString = "$baseUrl/api/mobile/logout/")
    }

    suspend fun newAppleLogin(appleToken: String): _User_ {
        // The post yields an HttpStatement, and receive<_User_> runs it and decodes the body; the
        // user is then passed to handleUserData.
        val user = getHttpClient().post<HttpStatement>("${_BaseModule_.baseUrl}/api/accounts/login/apple-id/"){
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("apple_token", appleToken)
                put("language_code", _BaseModule_.languageCode)
            }
        }.receive<_User_>()
        handleUserData(user)

        return user
    }

    suspend fun newFacebookLogin(facebookToken: String): _User_ {
        // Uses the accounts login path rather than the mobile one, with the same body shape as
        // facebookLogin.
        val user = getHttpClient().post<HttpStatement>("${_BaseModule_.baseUrl}/api/accounts/login/facebook/"){
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("facebook_token", facebookToken)
                put("language_code", _BaseModule_.languageCode)
            }
        }.receive<_User_>()
        handleUserData(user)

        return user
    }

    // The languageCode parameter hides the base module's property of the same name, so the
    // argument, not the shared value, is what gets sent.
    suspend fun newRegister(email: String, password: String, languageCode: String?) {
        // Sends a form-encoded body rather than JSON; language_code is added only when the
        // argument is not null.
        getHttpClient().post<HttpStatement>("${_BaseModule_.baseUrl}/accounts/api/register/"){
            body = FormDataContent(Parameters.build {
                append("email", email)
                append("password", password)
                languageCode?.let { append("language_code", languageCode) }

            })
        }.receive<Unit>()
    }

    /**
     * Sends the onboarding form; only the values that are set are posted.
     */
    suspend fun onboarding(
        firstName: String? = null,
        lastName: String? = null,
        nickname: String? = null,
        registration: String? = null,
        code: String? = null,
        referredByCode: String? = null,
        claimsOwnership: Boolean? = null,
        isInsured: Boolean? = null,
        plansToBuy: Boolean? = null,
        insuranceExpiryDate: Long? = null,
        codeAlt: String? = null,
        contractNumber: String? = null,
        continueButton: Boolean? = null,
        vehicleModelType: Long? = null,
        vehicleYear: Int? = null,
        vehicleFuelType: Int? = null,

        ) {

        // Every field is appended only when its argument is not null, and Boolean and number
        // values are sent as their toString text, such as "true" or "2019".
        httpClient.post<Unit>("$baseUrl/api/onboarding/") {
            this.body = FormDataContent(
                Parameters.build {
                    firstName?.let { append(name = "first_name", value = it) }
                    lastName?.let { append(name = "last_name", value = it) }
                    nickname?.let { append(name = "nickname", value = it) }
                    registration?.let { append(name = "registration", value = it) }
                    code?.let { append(name = "code", value = it) }
                    referredByCode?.let { append(name = "referred_by_code", value = it) } // referral code

                    claimsOwnership?.let { append(name = "claims_ownership", value = it.toString()) }
                    isInsured?.let { append(name = "is_insured", value = it.toString()) }
                    plansToBuy?.let { append(name = "plans_to_buy", value = it.toString()) }
                    // The expiry date is sent twice: as a plain field and wrapped in a JSON string
                    // under "extra". For 456 that gives insurance_expiry_date=456 plus the extra
                    // JSON.
                    insuranceExpiryDate?.let {
                        append(name = "insurance_expiry_date", value = it.toString())
                        append(name = "extra", value = """{"insurance_expiry_date":$it}""")
                    } // "extra": {"insurance_expiry_date":456}

                    // codeAlt is appended under the same "code" name, so if both are set the form
                    // carries two "code" values, with code first and codeAlt second.
                    codeAlt?.let { append(name = "code", value = it) }
                    contractNumber?.let { append(name = "contract_number", value = it) }
                    continueButton?.let { append(name = "continue_button", value = it.toString()) }
                    vehicleModelType?.let { append(name = "vehicle_model_type", value = it.toString()) }
                    vehicleYear?.let { append(name = "vehicle_year", value = it.toString()) }
                    vehicleFuelType?.let { append(name = "vehicle_fuel_type", value = it.toString()) }
                }
            )
        }
    }


    /**
     * Registers an account by e-mail and returns the detail message of the response.
     */
    suspend fun register(
        email: String,
        organization: String? = null,
        registrationMessage: String? = null,
        smartphoneOs: String? = null,

    ): String {
        // No password field is posted here. The reply is decoded as DefaultHttpResponseJson and
        // only its detail text is returned.
        return httpClient.post<DefaultHttpResponseJson>("$baseUrl/accounts/api/register/") {

            this.body = FormDataContent(
                Parameters.build {
                    append(
                        name = "email",
                        value = email
                    )
                    organization?.let {
                        append(
                            name = "organization",
                            value = it
                        )
                    }
                    registrationMessage?.let {
                        append(
                            name = "registration_message",
                            value = it
                        )
                    }
                    smartphoneOs?.let {
                        append(
                            name = "smartphone_os",
                            value = it
                        )
                    }
                    // This languageCode is the base module's shared value, and it is posted only
                    // when it is set.
                    languageCode?.let {
                        append(
                            name = "language_code",
                            value = it
                        )
                    }
                }
            )
        }.detail


    }









    /**
     * Registers an account with a password and a registration message and returns the detail message of the response.
     */
    suspend fun registerWithMessage(
        email: String,
        password:String,
        organization: String,
        registrationMessage: String,
    ): String {
        // All four fields are required and always sent; the result is the detail text of the
        // reply.
        return httpClient.post<DefaultHttpResponseJson>("$baseUrl/accounts/api/register/") {

            this.body = FormDataContent(

                Parameters.build {
                    append(name = "email",  value = email)
                     append(name = "password",  value = password)
                     append(name = "organization",  value= organization)
                     append(name = "registration_message",  value= registrationMessage)

                }
            )
        }.detail


    }

    // Each call posts a JSON object built from its arguments to a path under baseUrl; the Unit calls
    // return nothing and rely on the client to surface failures.
    suspend fun requestPasswordResetCode(email: String, registration: Boolean, resend: Boolean) {
        // The registration flag is sent under the name "for_registration".
        httpClient.post<Unit>("$baseUrl/api/mobile/new_password_reset/") {
            body = buildJsonObject {
                put("email", email)
                put("for_registration", registration)
                put("resend", resend)
            }
            contentType(ContentType.Application.Json)
        }
    }

    suspend fun savePushNotificationToken(token: String, deviceType: String): PushToken {
        // The device type and the shared language code travel with the token, and the stored
        // record is returned as a PushToken.
        return httpClient.post<PushToken>("$baseUrl/api/mobile/notification_token/") {
            body = buildJsonObject {
                put("token", token)
                put("device_type", deviceType)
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
        // Sends the consent id and its state, true for consented and false for rejected.
        httpClient.post<Unit>("$baseUrl/api/user/consents/") {
            body = buildJsonObject {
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
        // The repeated password is sent under "repeated_password"; any check that the two
        // passwords match is left to the server.
        httpClient.post<Unit>("$baseUrl/api/mobile/set_password/") {
            body = buildJsonObject {
                put("email", email)
                put("code", code)
                put("password", password)
                put("repeated_password", passwordRepeat)
            }

            contentType(ContentType.Application.Json)
        }
    }

    // Requests of the user module: set a user action, unsubscribe from push notifications,
    // update the user and update a vehicle.
    suspend fun setUserAction(
        actionName: String,
        extra: UserActionExtra?
    ) {
        // Any Throwable from the request or decoding is passed to rethrow, and whatever rethrow
        // returns is thrown.
        try {
            getHttpClient().post<HttpResponse>(
                buildUrl("/api/user/user_action/set/")
            ) {
                contentType(ContentType.Application.Json)
                body = (
                    buildJsonObject {
                        put("action_name", actionName)
                        // When extra is set but its inner map is null, an empty "extra" object is
                        // still sent; for example, {"action_name":"x","extra":{}}.
                        if (extra != null) {
                            with(extra.extra) {
                                putJsonObject("extra") {
                                    // Each entry of the extra map becomes one key of the nested
                                    // "extra" object.
                                    this@with?.forEach { (key, value) -> put(key, value) }
                                }
                            }
                        }
                    }
                )
            }.receive<Unit>()
        } catch (e: Throwable) {
            throw rethrow(e)
        }
    }

    suspend fun unsubscribeFromPushNotifications() {
        try {
            getHttpClient().post<HttpResponse>(
                buildUrl("/api/mobile/notification_token/")
            ) {
                contentType(ContentType.Application.Json)
                body = (
                    buildJsonObject {
                        // The server is asked to drop the token by sending "delete": true to the
                        // same path that saves it.
                        put("delete", true)
                    }
                )
            }.receive<Unit>()
        } catch (e: Throwable) {
            throw rethrow(e)
        }
    }

    suspend fun updateUser(
        user: User
    ) {
        try {
            getHttpClient().post<HttpResponse>(
                buildUrl("/api/drivers/account/")
            ) {
                contentType(ContentType.Application.Json)
                // The public User is turned into the _User_ network form before being encoded with
                // the default Json instance.
                body = Json.encodeToJsonElement(_User_.fromPublic(user))
            }.receive<Unit>()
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
            return getHttpClient().patch<HttpResponse>(
                buildUrl("/api/drivers/vehicles/", id).plus("/")
            ) {
                contentType(ContentType.Application.Json)
                body = (
                    buildJsonObject {
                        // Only non-null fields are sent, so PATCH changes just those. For example,
                        // only name = "Car" gives {"name":"Car"}. Note that the VIN key is
                        // uppercase.
                        if (name != null) put("name", name)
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
            }.receive()
        } catch (e: Throwable) {
            throw rethrow(e)
        }
    }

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
        // The URL is built by hand; for example, vehicle 42 gives baseUrl +
        // "/api/vehicles/status/vehicle/42/".
        val path = StringBuilder()
        path.append(_BaseModule_.baseUrl)
        path.append("/api/vehicles/status/vehicle/")
        path.append(vehicle_id)
        path.append('/')
        return httpClient.patch<eu.aldedor.mobileapi.shared.entity.usermodule.VehicleStatus> {
            // takeFrom parses the built string into the request's URL, because this patch overload
            // takes no URL argument.
            url.takeFrom(path.toString())
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("service_distance", service_distance)
                put("service_after_distance", service_after_distance)
                put("service_after_days", service_after_days)
                // service_date is left out entirely when null, while the three numeric fields are
                // always sent.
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
        // A null token is sent as JSON null. The decoded user's driver token is stored through
        // handleUserData before the user is returned.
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

    /**
     * 	Yahoo Japan Login 
     */
    suspend fun yahooLoginJapan(token: String?): eu.aldedor.mobileapi.shared.entity.usermodule._User_ {
        val httpClient = this.getHttpClient()
        val path = StringBuilder()
        path.append(_BaseModule_.baseUrl)
        path.append("/api/accounts/login/yahoojp-oidc/")
        // Same flow as yahooLogin, but against the Yahoo Japan OIDC path.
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
    private fun handleUserData(user: eu.aldedor.mobileapi.shared.entity.usermodule._User_) {
        // Overwrites the shared token on every call with the driver_token of the user just
        // received.
        _BaseModule_.accessToken = user.driver_token
    }
}

/**
 * Reads the whole remaining body as text and decodes it as DefaultHttpResponseJson to get its
 * detail; a body that is not matching JSON makes decodeFromString throw instead.
 */
private suspend fun HttpResponse.readDetail(): String =
    jsonSerialization.decodeFromString<DefaultHttpResponseJson>(content.readRemaining().readText()).detail
