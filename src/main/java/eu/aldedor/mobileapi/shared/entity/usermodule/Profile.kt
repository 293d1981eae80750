/*
 * Holds a user profile as a serializable data class of nullable fields and converts it to and from
 * JSON text with kotlinx.serialization's default Json instance, singly through the instance and
 * companion methods or as lists through the companion.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Every property defaults to null, so JSON lacking a key still decodes; nested Title, Generation,
 * RankDivision and LicensePlate types must be serializable too.
 */
@Serializable
data class Profile constructor(
    var firstName: String? = null,
    var lastName: String? = null,
    var email: String? = null,
    var dateOfBirth: String? = null,
    var nickname: String? = null,
    var title: Title? = null,
    var genderName: String? = null,
    var genderId: Int? = null,
    var ageDivision: Generation? = null,
    var dateJoined: String? = null,
    var aboutMe: String? = null,
    var imageUrl: String? = null,
    var imageSm: String? = null,
    var rankDivision: RankDivision? = null,
    var phoneNumber: String? = null,
    var street: String? = null,
    var streetNumber: String? = null,
    var city: String? = null,
    var postalCode: String? = null,
    var country: String? = null,
    var customer: Boolean? = null,
    var userGroup: String? = null,
    var licensePlate: LicensePlate? = null,
    var marketingChannel: String? = null,
    var driverLicenseType: String? = null,
    var bic: String? = null,
    var creditInstitution: String? = null,
    var iban: String? = null,
    var insurancePolicyNumber: String? = null,
    var insurance: String? = null,
    var insurancePolicyNumberEntryDate: String? = null,
    var insuranceExpiryDate: String? = null,
    var insuranceExpirationDate: String? = null,
    var expectationsFromInsurance: String? = null,
) {
    /**
     * Default Json leaves out properties still equal to their null defaults, so the output holds
     * only fields that were set.
     */
    fun toJsonString(): String = Json.encodeToString(serializer(), this)

    companion object {
        // Throws on malformed text or on keys not declared here, since default Json does not
        // ignore unknown keys.
        fun fromJsonString(jsonString: String): Profile = Json.decodeFromString(serializer(), jsonString)
        // Expects a JSON array; the element serializer comes from the inferred List<Profile> type.
        fun jsonStringToList(list: String): List<Profile> = Json.decodeFromString(list)
        // An empty list encodes as "[]".
        fun listToJsonString(list : List<Profile>): String = Json.encodeToString(list)
    }
}
