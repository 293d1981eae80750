/*
 * Exposes the insurance shield features as suspend calls, each forwarding to the single
 * `_ShieldsModule_` instance held in `api`. Kotlin-style parameter names are renamed to the api's
 * snake_case argument names, and the enum constants are turned into their string values on the
 * way. Most methods return the api result unchanged. `deleteUserCoverage` and `setOdometerValue`
 * instead reduce the response to its numeric status value. Apart from `api` the class keeps no
 * state, and no call here depends on another having run first.
 */
package eu.aldedor.mobileapi.shared

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.Balance
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.Coverage
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.DailyStatsUser
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.DailyStatsVehicle
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.GeneratePolicyUrl
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.InsuredObject
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.InsuredPersonAnswer
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.InsuredPersonBulkAnswers
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.InsuredPersonInfo
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.Product
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.QuoteUrl
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.Shield
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.ShieldFilter
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.UserCoverage
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.UserShield
import eu.aldedor.mobileapi.shared.network._ShieldsModule_

class ShieldsModule {

    /**
     * Each `ShieldsModule` builds its own api object when it is constructed, so separate instances
     * do not share it.
     */
    private val api: _ShieldsModule_ = _ShieldsModule_()

    /**
     * Only `value` is sent to the api, never the constant's name, so `MILES` goes out as "mi".
     */
    enum class UNIT(val value: String) {
        KILOMETERS("km"),
        MILES("mi"),
    }

    /**
     * The `value` string is sent as `flow_type`, so `START` goes out as "start".
     */
    enum class FLOW_TYPE(val value: String) {
        START("start"),
        END("end"),
    }

    /**
     * No response body is returned, only the numeric status value, so callers must judge success
     * from that number.
     */
    suspend fun deleteUserCoverage(coverageId: Long): Int {
        return api.deleteUserCoverage(coverageId).status.value
    }

    /**
     * Example: `setOdometerValue(START, 12000, KILOMETERS)` sends flow_type "start", value 12000
     * and unit "km", then returns the response's status value.
     */
    suspend fun setOdometerValue(flowType: FLOW_TYPE, value: Int, unit: UNIT): Int {
        // `value` is passed positionally between two named arguments, which Kotlin allows only
        // because it sits in its own parameter slot.
        return api.setOdometerValue(flow_type = flowType.value, value, unit = unit.value)
            .status.value
    }

    suspend fun createInsuredPerson(insuredPerson: InsuredPersonInfo): InsuredPersonInfo {
        return api.createInsuredPerson(insuredPerson)
    }

    /**
     * Both dates are plain strings passed through without parsing or checks. `premium` is sent as
     * `variable_amount` and `userShieldId` as `user_shield`.
     */
    suspend fun createUserCoverage(
        userShieldId: Long,
        productCoverage: Long,
        type: Long,
        startDate: String,
        endDate: String,
        premium: Double
    ): UserCoverage {
        return api.createUserCoverage(
            user_shield = userShieldId,
            coverage = productCoverage,
            order = type,
            starts_at = startDate,
            ends_at = endDate,
            variable_amount = premium,
        )
    }

    /**
     * Every parameter defaults to null, so callers name only what they set, and unset values reach
     * the api as null.
     */
    suspend fun createUserShield(
        shieldId: Long? = null,
        userId: Long? = null,
        name: String? = null,
        description: String? = null,
        retarget: Double? = null,
        productCoverage: Long? = null,
        type: Long? = null,
        insuredObjectId: Long? = null,
    ): UserShield {
        return api.createUserShield(
            shield_id = shieldId,
            insured_person_id = userId,
            coverage_start = name,
            coverage_end = description,
            insured_amount = retarget,
            filter_id = productCoverage,
            used_free_days = type,
            insured_object_id = insuredObjectId,
        )
    }

    suspend fun generatePolicy(userShieldId: Long): GeneratePolicyUrl {
        return api.generatePolicy(userShieldId)
    }

    suspend fun generateQuote(shieldId: Long): QuoteUrl {
        return api.generateQuote(shieldId)
    }

    /**
     * Unlike the other identifiers here, this one is a nullable String. A null is forwarded as is.
     */
    suspend fun getBalances(shield_id: String? = null): List<Balance> {
        return api.getBalances(shield_id)
    }

    suspend fun getCoverages(): List<Coverage> {
        return api.getCoverages()
    }

    /**
     * Both range bounds are optional strings. When they are omitted, null is forwarded and the
     * range is left to the api.
     */
    suspend fun getDailyUserStats(
        userId: Long,
        startDate: String? = null,
        endDate: String? = null
    ): List<DailyStatsUser> {
        return api.getDailyUserStats(id = userId, start_date = startDate, end_date = endDate)
    }

    suspend fun getDailyVehicleStats(
        vehicleId: Long,
        startDate: String? = null,
        endDate: String? = null
    ): List<DailyStatsVehicle> {
        return api.getDailyVehicleStats(
            id = vehicleId,
            start_date = startDate,
            end_date = endDate
        )
    }

    suspend fun getInsuredObjects(objectTypeId: String? = null): List<InsuredObject> {
        return api.getInsuredObjects(objectTypeId)
    }

    suspend fun getInsuredPersonsInfo(): List<InsuredPersonInfo> {
        return api.getInsuredPersonsInfo()
    }

    /**
     * Returns the `Paged` wrapper rather than a plain list, and takes no page argument.
     */
    suspend fun getProducts(): Paged<Product> {
        return api.getProducts()
    }

    suspend fun getShield(shieldId: Long): Shield {
        return api.getShield(shieldId)
    }

    suspend fun getShieldFilterList(): List<ShieldFilter> {
        return api.getShieldFilterList()
    }

    /**
     * Both arguments are optional and are forwarded as null when omitted.
     */
    suspend fun getShields(name: String? = null, description: String? = null): List<Shield> {
        return api.getShields(filters = name, search = description)
    }

    suspend fun getUserShield(userShieldId: Long): UserShield {
        return api.getUserShield(userShieldId)
    }

    suspend fun getUserShields(): List<UserShield> {
        return api.getUserShields()
    }

    suspend fun saveInsuredPersonAnswer(
        insuredPersonId: Long,
        questionId: Long,
        answerId: Long
    ): InsuredPersonAnswer {
        return api.saveInsuredPersonAnswer(insuredPersonId, questionId, answerId)
    }

    /**
     * Bulk form of `saveInsuredPersonAnswer`: one request carries all answers and returns the
     * saved list.
     */
    suspend fun saveInsuredPersonAnswers(insuredPersonAnswers: InsuredPersonBulkAnswers): List<InsuredPersonAnswer> {
        return api.saveInsuredPersonAnswers(insuredPersonAnswers)
    }

    suspend fun updateInsuredPerson(insuredPerson: InsuredPersonInfo): InsuredPersonInfo {
        return api.updateInsuredPerson(insuredPerson)
    }

    suspend fun updateInsuredPersonAnswer(insuredPersonId: Long, answerId: Long): InsuredPersonAnswer {
        return api.updateInsuredPersonAnswer(insuredPersonId, answerId)
    }

    suspend fun updateUserShield(userShield: UserShield): UserShield {
        return api.updateUserShield(userShield)
    }
}
