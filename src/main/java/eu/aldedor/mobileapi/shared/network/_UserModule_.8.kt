package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.usermodule.DefaultHttpResponseJson
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.http.Parameters

class _UserModule_ : _BaseModule_() {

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

        // The server's reply body is ignored. With every argument null, an empty form is still
        // posted.
        httpClient.post<Unit>("$baseUrl/api/onboarding/") {
            this.body = FormDataContent(
                Parameters.build {
                    firstName?.let { append(name = "first_name", value = it) }
                    lastName?.let { append(name = "last_name", value = it) }
                    nickname?.let { append(name = "nickname", value = it) }
                    registration?.let { append(name = "registration", value = it) }
                    code?.let { append(name = "code", value = it) }
                    referredByCode?.let { append(name = "referred_by_code", value = it) } // referral code

                    // Booleans are sent as their Kotlin text, "true" or "false". A null flag is
                    // left out rather than sent as false, so the server cannot tell "unset" from
                    // "not given".
                    claimsOwnership?.let { append(name = "claims_ownership", value = it.toString()) }
                    isInsured?.let { append(name = "is_insured", value = it.toString()) }
                    plansToBuy?.let { append(name = "plans_to_buy", value = it.toString()) }
                    insuranceExpiryDate?.let {
                        append(name = "insurance_expiry_date", value = it.toString())
                        // The same expiry value is sent twice: once as a plain field and once
                        // wrapped in a JSON object under "extra". For example, 456 posts
                        // insurance_expiry_date=456 and extra={"insurance_expiry_date":456}.
                        append(name = "extra", value = """{"insurance_expiry_date":$it}""")
                    } // "extra": {"insurance_expiry_date":456}

                    // codeAlt is posted under the same "code" name as code. If both are set, the
                    // form carries two "code" entries, code's first and codeAlt's second.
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
        // Returns only the detail text of the parsed response. Any other fields in the reply are
        // dropped.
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
                    // languageCode is not a parameter of this method; it is read from the module.
                    // The field is sent only when that value is not null.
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
        // This posts to the same endpoint as register, but every field is required and always
        // sent. Unlike register, it adds a password and never sends smartphone_os or
        // language_code.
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

}
