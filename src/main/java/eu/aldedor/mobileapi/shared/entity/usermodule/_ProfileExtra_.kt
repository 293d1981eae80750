/*
 * Holds optional extra profile data for kotlinx.serialization: every property is nullable and
 * defaults to null, so a JSON object that lacks any of these keys still decodes, and @SerialName
 * maps snake_case JSON keys onto camelCase properties.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class _ProfileExtra_(
    var customer : Boolean? = null,
    @SerialName("user_group") var userGroup : String? = null,
    @SerialName("license_plate") var licensePlate : LicensePlate? = null,
    @SerialName("marketing_channel") var marketingChannel : String? = null,
    val street : String? = null,
    @SerialName("driver_license_type") var driverLicenseType : String? = null,
    val insurance : String? = null,
    @SerialName("insurance_expiry_date") val insuranceExpiryDate : String? = null,
    @SerialName("insurance_expiration_date") val insuranceExpirationDate : String? = null,
    @SerialName("expectations_from_insurance") val expectationsFromInsurance : String? = null,
    @SerialName("insurance_policy_number") var insurancePolicyNumber : String? = null,
    @SerialName("insurance_policy_number_entry_date") var insurancePolicyNumberEntryDate : String? = null,
    val has_insurance : Boolean? = null,
    val city : String? = null,
    val country : String? = null,
    val address : String? = null,
    val postal_number : String? = null,
    val street_number : String? = null,
    var bic : String? = null,
    var credit_institution : String? = null,
    var iban : String? = null
)
