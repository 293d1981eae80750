/*
 * Holds a serializable snapshot of an insured person's contact, address, identity-document and
 * coded profile details, mapped to snake_case JSON keys through SerialName. Every property is
 * nullable and defaults to null, so a JSON object lacking any key still decodes. Members and
 * companion functions convert single snapshots and lists through the default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import eu.aldedor.mobileapi.shared.entity.usermodule.Gender
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

@Serializable
data class InsuredPersonSnapshot(
    var email: String? = null,
    @SerialName("first_name")  var firstName: String? = null,
    @SerialName("last_name")  var lastName: String? = null,
    var phone: String? = null,
    @SerialName("id_number")  var idNumber: String? = null,
    @SerialName("date_of_birth")  var dateOfBirth: String? = null,
    @SerialName("driving_license_date")  var drivingLicenseDate: String? = null,
    var gender: Gender? = null,
    var address: String? = null,
    var city: String? = null,
    @SerialName("postal_code")  var postalCode: String? = null,
    var extra: Extra? = null,
    @SerialName("identity_document_type") var identityDocumentType : String? = null,
    @SerialName("identity_document_number") var identityDocumentNumber : String? = null,
    @SerialName("identity_document_issuing_country") var identityDocumentIssuingCountry : String? = null,
    @SerialName("identity_document_issue_date") var identityDocumentIssueDate : String? = null,
    @SerialName("identity_document_expiration_date") var identityDocumentExpirationDate : String? = null,
    var education : Int? = null,
    @SerialName("marital_status") var maritalStatus : Int? = null,
    var occupation : Int? = null
) {
    /**
     * Properties still null equal their defaults, so the default Json leaves those keys out of the
     * output.
     */
    fun toJsonString() = Json.encodeToString(serializer(), this)
    companion object {
        // The default Json rejects keys not declared here, and it throws on malformed text.
        fun fromJsonString(jsonString: String) =
            Json.decodeFromString(serializer(), jsonString)
        // Expects a JSON array of snapshot objects; an empty array yields an empty list.
        fun jsonStringToList(list: String) = Json.decodeFromString(serializer<List<InsuredPersonSnapshot>>(), list)
        // An empty list encodes as an empty JSON array.
        fun listToJsonString(list: List<InsuredPersonSnapshot>) = Json.encodeToString(serializer<List<InsuredPersonSnapshot>>(), list)
    }
}
