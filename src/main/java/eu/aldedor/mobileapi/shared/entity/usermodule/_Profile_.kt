/*
 * Maps a user profile between its serialized backend shape, _Profile_, and the app-facing Profile
 * model. toPublic flattens the nested _ProfileDetails_ and _ProfileExtra_ objects and the gender
 * into Profile's flat fields, and fromPublic rebuilds that nesting from a Profile.
 * prepareForBackend changes a Profile in place, turning empty strings and a zero gender id into
 * null, so that fromPublic then copies nulls rather than empty values.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable

/**
 * Property names are used as the serialized keys, so they stay snake_case. Every property defaults
 * to null, so a key missing from a payload decodes to null instead of failing.
 */
@Serializable
data class _Profile_(
    val language_code: String? = null,
    val postal_code: String? = null,
    val extra: _ProfileExtra_? = null,
    val profile: _ProfileDetails_? = null,
    val image_lg: String? = null,

    val title: Title? = null,
    val image: String? = null,
    val sensing_enabled: Boolean? = null,
    val image_md: String? = null,
    val share_data: Boolean? = null,
    val image_sm: String? = null,
    val last_name: String? = null,
    val driver_obligations: Boolean? = null,
    val marital_status: ProfileDetail? = null,
    val autorec_enabled: Boolean? = null,
    val date_joined: String? = null,
    val gender: Gender? = null,
    val birth: String? = null,

    val email: String? = null,
    val zip_code: String? = null,
    val beacon_enabled: Boolean? = null,
    val phone: String? = null,
    val first_name: String? = null
) {
    
    /**
     * Address and personal details such as nickname, city and postal code come from the nested
     * profile object, not from the top-level fields. A null profile or extra therefore yields null
     * for every field read through it.
     */
    fun toPublic() = Profile(
        firstName = first_name,
        lastName = last_name,
        email = email,
        dateOfBirth = birth,

        nickname = profile?.nickname,
        title = title,
        genderName = gender?.name,
        genderId = gender?.genderId,
        ageDivision = profile?.age_division,
        dateJoined = date_joined,
        aboutMe = profile?.about_me,
        imageUrl = image,
        imageSm = image_sm,
        rankDivision = profile?.rank_division,
        phoneNumber = phone,
        street = profile?.street,
        streetNumber = profile?.street_number,
        city = profile?.city,
        postalCode = profile?.postal_code,
        country = profile?.country,
        customer = extra?.customer,
        userGroup = extra?.userGroup,
        licensePlate = extra?.licensePlate,
        marketingChannel = extra?.marketingChannel,
        driverLicenseType = extra?.driverLicenseType,
        bic = extra?.bic,
        creditInstitution = extra?.credit_institution,
        iban = extra?.iban,
        insurancePolicyNumber = extra?.insurancePolicyNumber,
        insurance = extra?.insurance,
        insurancePolicyNumberEntryDate = extra?.insurancePolicyNumberEntryDate,
        insuranceExpiryDate = extra?.insuranceExpiryDate,
        insuranceExpirationDate = extra?.insuranceExpirationDate,
        expectationsFromInsurance = extra?.expectationsFromInsurance
    )

    companion object {
        // The nested details are always created, even when all of their fields are null. Names and
        // birth date are written both at the top level and inside the details.
        fun fromPublic(profile: Profile) = _Profile_(
            email = profile.email,
            birth = profile.dateOfBirth,
            first_name = profile.firstName,
            last_name = profile.lastName,
            profile = profile.run {
                // run makes the Profile the receiver, so the unqualified names here read from the
                // passed profile.
                _ProfileDetails_(
                    nickname = nickname,
                    age_division = ageDivision,
                    about_me = aboutMe,
                    rank_division = rankDivision,
                    birth = dateOfBirth,
                    street = street,
                    street_number = streetNumber,
                    city = city,
                    postal_code = postalCode,
                    country = country,
                    last_name = lastName,
                    first_name = firstName
                )
            },
            title = profile.title,
            date_joined = profile.dateJoined,
            gender = profile.genderId?.let { Gender(it.toInt(), profile.genderName) },
            image = profile.imageUrl,
            image_sm = profile.imageSm,
            phone = profile.phoneNumber,
            // Extra is only sent when at least one of its fields is set
            extra = _ProfileExtra_(
                licensePlate = profile.licensePlate,
                bic = profile.bic,
                credit_institution = profile.creditInstitution,
                iban = profile.iban,
                insurancePolicyNumber = profile.insurancePolicyNumber,
                insurance = profile.insurance,
                insuranceExpiryDate = profile.insuranceExpiryDate,
                insuranceExpirationDate = profile.insuranceExpirationDate,
                expectationsFromInsurance = profile.expectationsFromInsurance,
                driverLicenseType = profile.driverLicenseType,
                customer = profile.customer,
                userGroup = profile.userGroup,
                marketingChannel = profile.marketingChannel,
                insurancePolicyNumberEntryDate = profile.insurancePolicyNumberEntryDate,
            ).takeIf {
                    // The condition checks the same fields passed to the constructor above, so a
                    // field added there must also be added here, or it is dropped when it is the
                    // only one set. Example: a Profile with only iban set keeps extra, with iban
                    // filled and the rest null. When all of these fields are null, extra becomes
                    // null.
                    profile.bic != null ||
                    profile.creditInstitution != null ||
                    profile.iban != null ||
                    profile.insurancePolicyNumber != null ||
                    profile.insurancePolicyNumberEntryDate != null ||
                    profile.insurance != null ||
                    profile.insuranceExpiryDate != null ||
                    profile.insuranceExpirationDate != null ||
                    profile.expectationsFromInsurance != null ||
                    profile.driverLicenseType != null ||
                    profile.customer != null ||
                    profile.userGroup != null ||
                    profile.marketingChannel != null ||
                    profile.licensePlate != null
            }
        )

        // Only the fields checked below are normalized. A blank value such as a single space is
        // not empty, so it passes through unchanged.
        fun prepareForBackend(profile: Profile): Profile {
            profile.run {
                if (firstName?.isEmpty() == true) firstName = null
                if (lastName?.isEmpty() == true) lastName = null

                if (nickname?.isEmpty() == true) nickname = null
                if (dateOfBirth?.isEmpty() == true) dateOfBirth = null
                if (city?.isEmpty() == true) city = null
                if (country?.isEmpty() == true) country = null

                // A gender id of 0 clears both the id and the name. fromPublic only builds Gender
                // when the id is non-null, so it then leaves gender out.
                if (genderId == 0) {
                    genderId = null
                    genderName = null
                }

                if (postalCode?.isEmpty() == true) postalCode = null
                if (street?.isEmpty() == true) street = null
                if (streetNumber?.isEmpty() == true) streetNumber = null
            }
            // The same instance that was passed in is returned, already changed, so callers
            // holding the original also see the nulls.
            return profile
        }
    }
}
