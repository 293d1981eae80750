/*
 * Wraps the _UserModule_ network client in one facade for account, consent, segment, tip and
 * vehicle calls, and keeps the signed-in user in a local UserDb. Each login method and fetchUser
 * convert the server result with toPublic and pass it through handleUserData, which stores the
 * user before returning it, so fetchUserFromDb reads back the last user stored that way.
 * loginWithToken puts the token into shared state on _BaseModule_ before fetching. logout clears
 * the database only when the server answers 200 OK. Many other methods forward their arguments
 * unchanged, unwrapping nullable parameters with !!, so a null there throws NullPointerException
 * before any request is made.
 */
package eu.aldedor.mobileapi.shared

import eu.aldedor.mobileapi.shared.cache.DatabaseDriverFactory
import eu.aldedor.mobileapi.shared.cache.UserDb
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
import eu.aldedor.mobileapi.shared.network._BaseModule_
import eu.aldedor.mobileapi.shared.network._UserModule_
import io.ktor.http.HttpStatusCode

/**
 * The constructor's factory is used only to build the first UserDb, and resetDatabase can replace
 * that instance later.
 */
class UserModule(databaseDriverFactory: DatabaseDriverFactory)
{
	/**
	 * One client per UserModule instance, and every network call in this class goes through it.
	 */
	private val api = _UserModule_()
	/**
	 * A var because resetDatabase swaps it; handleUserData, fetchUserFromDb, logout and
	 * clearUsersFromDb all use whichever instance is current.
	 */
	private var userDb = UserDb(databaseDriverFactory)

	/**
	 * value is the lowercase string sent with savePushNotificationToken, for example "android" for
	 * ANDROID.
	 */
	enum class Platform(val value: String)
	{
		IOS("ios"),
		ANDROID("android")
	}

	suspend fun login(email: String?, password: String?): User?
	{
		return handleUserData(api.login(email = email, password = password).toPublic())
	}

	suspend fun loginWithToken(_accessToken: String?): User?
	{
		// The token is written to shared static state before fetchUser runs. If the fetch throws,
		// the assignment is not undone and the token stays set.
		_BaseModule_.accessToken = _accessToken
		return fetchUser()
	}

	suspend fun register(email: String?, password: String? = null, invitedByReference: String? = null, referralCode: String? = null): String?
	{
		// Only email is checked with !!; password and both referral arguments go through as
		// nullable.
		return api.register(email!!, password, invitedByReference, referralCode)
	}

	suspend fun registerWithMessage(email: String?, nickname: String?, password: String?, role: String?): String?
	{
		// All four arguments are unwrapped with !!, so any one null throws before the request.
		return api.registerWithMessage(email!!, nickname!!, password!!, role!!)
	}

	suspend fun canUseNickname(nickname: String?): Boolean
	{
		return api.canUseNickname(nickname!!)
	}

	suspend fun appStart()
	{
		return api.appStart()
	}

	suspend fun update(user: User?)
	{
		return api.updateUser(user!!)
	}

	suspend fun savePushNotificationToken(token: String?, platform: Platform): PushToken?
	{
		return api.savePushNotificationToken(token!!, platform.value)
	}

	suspend fun unsubscribeFromPushNotifications()
	{
		return api.unsubscribeFromPushNotifications()
	}

	suspend fun fetchUser(): User?
	{
		return handleUserData(api.fetchUser().toPublic())
	}

	fun fetchUserFromDb(): User?
	{
		// Reads only the local database with no network call, so the result reflects the last user
		// written by handleUserData in the current userDb.
		return userDb.selectFirstUser()
	}

	suspend fun fetchConsents(): List<Consent>?
	{
		return api.fetchConsents()
	}

	suspend fun getUserTripStats(): UserTripStats?
	{
		return api.getUserTripStats()
	}

	suspend fun getWeeklyStats(weeks: Long, from: String?, to: String?): List<WeeklyStats>
	{
		// Both date bounds are required non-null here even though the parameters are nullable.
		return api.getWeeklyStats(weeks, from!!, to!!)
	}

	suspend fun getTips(): List<TipAPI>
	{
		// Returns only the results list of the response and drops the rest of the wrapper.
		return api.getTips().results
	}

	suspend fun getTipCategories(): List<TipCategory>
	{
		return api.getTipCategories().results
	}

	suspend fun getConsentsStatusFor(consents: List<Consent>?): List<Consent>?
	{
		return api.getConsentsStatusFor(consents!!)
	}

	suspend fun setConsentStatusFor(consentUID: Long, aggreed: Boolean)
	{
		return api.setConsentStatusFor(consentUID, aggreed)
	}

	suspend fun setUserAction(action: String?, userActionExtra: UserActionExtra? = null)
	{
		api.setUserAction(action!!, userActionExtra)
	}

	suspend fun getUserAction(action: String?): UserAction?
	{
		return api.getUserAction(action!!)
	}

	suspend fun requestPasswordResetCode(email: String?, byEmail: Boolean, bySMS: Boolean)
	{
		api.requestPasswordResetCode(email!!, byEmail, bySMS)
	}

	suspend fun setNewPassword(id: String?, password1: String?, password2: String?, code: String?)
	{
		// Named arguments remap the parameters: id goes in as email, password1 as password and
		// password2 as passwordRepeat.
		api.setNewPassword(code = code!!, email = id!!, password = password1!!, passwordRepeat = password2!!)
	}

	suspend fun activate(id: String?, activationCode: String?)
	{
		api.activate(id!!, activationCode!!)
	}

	internal suspend fun logout(): Int
	{
		val status = api.logout().status
		// Only exactly 200 deletes the database. Any other status, such as 401, leaves the cached
		// user in place, and the numeric code is still returned.
		if(status == HttpStatusCode.OK)
		{
			userDb.deleteDatabase()
		}

		// Returns the numeric code, for example 200, rather than HttpStatusCode.
		return status.value
	}

	suspend fun isActive(token: String?): IsActiveResponse?
	{
		return api.isActive(token)
	}

	suspend fun deleteUser(userUID: Long)
	{
		return api.deleteUser(userUID)
	}

	suspend fun googleLogin(accessToken: String?): User?
	{
		// The token is passed through without !!, unlike appleLogin, carlogLogin and the new*
		// logins below, which throw on null.
		return handleUserData(api.googleLogin(accessToken).toPublic())
	}

	suspend fun facebookLogin(accessToken: String?): User?
	{
		return handleUserData(api.facebookLogin(accessToken).toPublic())
	}

	suspend fun yahooLogin(id_token: String?): User?
	{
		return handleUserData(api.yahooLogin(id_token).toPublic())
	}

	suspend fun yahooLoginJapan(token: String?): User?
	{
		return handleUserData(api.yahooLoginJapan(token).toPublic())
	}

	suspend fun appleLogin(token: String?): User?
	{
		return handleUserData(api.appleLogin(token!!).toPublic())
	}

	suspend fun newAppleLogin(token: String?): User?
	{
		return handleUserData(api.newAppleLogin(token!!).toPublic())
	}

	suspend fun carlogLogin(token: String?): User?
	{
		return handleUserData(api.carlogLogin(token!!).toPublic())
	}

	suspend fun newFacebookLogin(token: String?): User?
	{
		return handleUserData(api.newFacebookLogin(token!!).toPublic())
	}

	suspend fun newRegister(email: String?, password: String?, nickname: String? = null)
	{
		return api.newRegister(email!!, password!!, nickname)
	}

	private fun handleUserData(user: User): User
	{
		// Storing happens before the return, so a failure in insertOrReplaceUser prevents the
		// login result from reaching the caller.
		userDb.insertOrReplaceUser(user)
		return user
	}

	fun clearUsersFromDb()
	{
		// Removes users without contacting the server, unlike logout, which depends on the
		// response status and deletes the whole database.
		userDb.removeAllUsers()
	}

	suspend fun getAllSegments(isPrivate: Boolean? = null): Paged<Segment>?
	{
		return api.getAllSegments(isPrivate)
	}

	suspend fun getUserSegments(): Paged<Segment>?
	{
		return api.getUserSegments()
	}

	suspend fun addRemoveUserSegment(segmentId: Long, action: String?): UserSegment?
	{
		// The action string is forwarded as-is, and a null throws before the request.
		return api.addRemoveUserSegment(segmentId, action!!)
	}

	suspend fun onboarding(
		username: String? = null,
		firstName: String? = null,
		lastName: String? = null,
		nickname: String? = null,
		password: String? = null,
		phone: String? = null,
		newsletter: Boolean? = null,
		pushNotifications: Boolean? = null,
		oasaFlag: Boolean? = null,
		vehicleId: Long? = null,
		country: String? = null,
		language: String? = null,
		date_joined: Boolean? = null,
		current_total_km: Long? = null,
		last_check: Int? = null,
		vehicle_details: Int? = null
	)
	{
		// The arguments are positional, so their order must match api.onboarding exactly. Swapping
		// two of the same type, such as newsletter and pushNotifications, would still compile.
		return api.onboarding(
			username,
			firstName,
			lastName,
			nickname,
			password,
			phone,
			newsletter,
			pushNotifications,
			oasaFlag,
			vehicleId,
			country,
			language,
			date_joined,
			current_total_km,
			last_check,
			vehicle_details
		)
	}

	suspend fun getVehicleManufacturers(): List<VehicleManufacturer>?
	{
		return api.getVehicleManufacturers()
	}

	suspend fun getVehicleManufacturersModels(vehicleId: Long? = null, doNotRequireId: Boolean? = null): List<VehicleManufacturerModel>?
	{
		return api.getVehicleManufacturersModels(vehicleId, doNotRequireId)
	}

	suspend fun getFuelTypes(): List<VehicleDataObject>?
	{
		// Returns only the results list from the response.
		return api.getFuelTypes().results
	}

	suspend fun getAllVehicles(): List<VehicleInstance>
	{
		return api.getAllVehicles().results
	}

	suspend fun getVehicle(vehicleId: Long): VehicleInstance?
	{
		return api.getVehicle(vehicleId)
	}

	suspend fun getVehicleStatus(vehicleId: Long): VehicleStatus?
	{
		return api.getVehicleStatus(vehicleId)
	}

	suspend fun updateVehicleServiceStatus(vehicleId: Long, latitude: Double, longitude: Double, serviceStatus: Int, notes: String? = null): VehicleStatus?
	{
		return api.updateVehicleServiceStatus(vehicleId, latitude, longitude, serviceStatus, notes)
	}

	suspend fun getVehicleLocation(vehicleId: Long): VehicleLocation?
	{
		return api.getVehicleLocation(vehicleId)
	}

	suspend fun updateVehicle(
		vehicleId: Long,
		fleet_name: String? = null,
		manufacturer: String? = null,
		vehicleType: String? = null,
		year: Int? = null,
		weight: Long? = null,
		seats: Int? = null,
		bodyType: String? = null,
		licensePlate: String? = null,
		chassisNo: String? = null,
		fuelType: String? = null,
		cc: String? = null,
		uuid: String? = null,
		userCarManufacturer: Int? = null,
		userCarModel: Int? = null
	): DefaultHttpResponseJson?
	{
		// Like onboarding, these are forwarded positionally, and several neighbouring String and
		// Int parameters could be swapped without a compile error.
		return api.updateVehicle(
			vehicleId,
			fleet_name,
			manufacturer,
			vehicleType,
			year,
			weight,
			seats,
			bodyType,
			licensePlate,
			chassisNo,
			fuelType,
			cc,
			uuid,
			userCarManufacturer,
			userCarModel
		)
	}

	suspend fun changePassword(oldPassword: String?, newPassword: String?)
	{
		// Both passwords are forwarded even when null; there is no check here.
		return api.changePassword(oldPassword, newPassword)
	}

	suspend fun addInsurancePolicy(path: String?): Int
	{
		// Only the numeric HTTP status, such as 200, reaches the caller, and the response body is
		// discarded.
		return api.addInsurancePolicy(path!!).status.value

	}

	// Recreates the user database with the given driver factory
	internal fun resetDatabase(databaseDriverFactory: DatabaseDriverFactory)
	{
		// Later calls to handleUserData, logout and fetchUserFromDb use the new instance. Nothing
		// here deletes data held by the previous one.
		userDb = UserDb(databaseDriverFactory)
	}
}
