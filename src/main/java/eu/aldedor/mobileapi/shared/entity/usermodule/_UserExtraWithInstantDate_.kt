/*
 * Holds optional user details for serialization: address, PESEL, car, insurance and bank data.
 * Every property is nullable and defaults to null, so decoding accepts input that omits any key.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only creditInstitution is renamed, to the key "credit_institution"; the others use their
 * property names. has_insurance, bic, creditInstitution and iban are var, so they can be
 * reassigned after decoding.
 */
@Serializable
data class _UserExtraWithInstantDate_
(
    var has_insurance: Boolean? = null,
    val street_number: String? = null,
    val city: String? = null,
    val postal_number: String? = null,
    val address: String? = null,
    val car_model: String? = null,
    val PESEL: String? = null,
    val driverContactEmail: String? = null,
    val has_insurance_agent: Boolean? = null,
    val car_make: String? = null,
    val car_year: String? = null,
    val car_licence_plate: String? = null,
    val insurance_expiry_date_seconds: Double? = null,
    val insurance: String? = null,
    val claims_ownership: Boolean? = null,
    val source_of_registration: String? = null,
    val plans_to_buy_a_car_soon: Boolean? = null,
    val insurance_expiry_date: Double? = null,
    var bic:String? = null,
    @SerialName("credit_institution")
    var creditInstitution: String? = null,
    var iban: String? = null,
):_UserExtra_()
