/*
 * A serializable record of a user, keyed by snake_case field names, with conversion to and from
 * the public User model. toPublic flattens the nested profile, the polymorphic extra block and the
 * vehicle list into User's flat fields. fromPublic rebuilds the nested parts and chooses an extra
 * variant from which insurance expiry field is set. Fields that fromPublic does not pass stay null
 * after a round trip, for example is_anonymous, language_code and the birth_epoch values.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import eu.aldedor.mobileapi.shared.helper.UserExtraSerializer
import kotlinx.serialization.Serializable

/**
 * Only driver_id has no default, so it is the one field an input must supply; every other property
 * defaults to null and may be absent. The extra block is read and written through
 * UserExtraSerializer rather than the default serializer.
 */
@Serializable
data class _User_(
  val driver_id: Long,
  val driver_token: String? = null,
  val first_name: String? = null,
  val last_name: String? = null,
  val facebook_id: String? = null,
  val phone: String? = null,
  val mobile_login_count: Long? = null,
  val finished_onboarding: Boolean? = null,
  val scraper_active: Boolean? = null,
  val share_data: Boolean? = null,
  val language_code: String? = null,
  val discount: Float? = null,
  val max_discount: Int? = null,
  val retagging_period: Long? = null,
  val unread_messages_count: Int? = null,
  val is_tester: Boolean? = null,
  val insurance_agent_id: Long? = null,
  val retention_mode: Boolean? = null,
  val is_anonymous: Boolean? = null, //true -> anonymous
  val qrtoken: String? = null,
  val email: String? = null,
  val segments: List<String>? = null,
  val birth_epoch: Double? = null,
  val birth_epoch_seconds: Double? = null,
  val transportation_modes: List<String>? = null,
  val consent_ids_not_reviewed: List<Long>? = null,
  val is_insurance_operator: Boolean? = null,
  val is_insurance_admin: Boolean? = null,
  val image_sm: String? = null,
  val image_lg: String? = null,
  val image_md: String? = null,
  val marital_status: Int? = null,
  val driver_obligations: Boolean? = null,
  val is_superuser: Boolean? = null,
  val gender: Gender? = null,
  val weighted_distance: Double? = null,
  val is_insurance_agent: Boolean? = null,
  val premium: Boolean? = null,
  val week_of_month: Int? = null,
  val alert_thresholds: AlertThreshold? = null,
  val min_stable_mobile_version: MobileVersion? = null,
  val vehicles: List<_Vehicle_>? = null,
  @Serializable(with = UserExtraSerializer::class)
  val extra: _UserExtra_? = null,
  val frozen_discount: Boolean? = null,
  val visible_charities: Boolean? = null,
  val profile: _UserProfile_? = null,
  val is_device_manager: Boolean? = null,
  val has_active_policy: Boolean? = null,
  val frozen_wk: Boolean? = null,
  val cps_code: String? = null,
  val cps_contract_number: String? = null,
  val last_discount_claim_date: String? = null,
) {
  // Each value that comes from extra is read with a when over the two concrete variants, and any
  // other value of extra, including null, gives null. The instant-typed expiry date is read only
  // from _UserExtraWithInstantDate_, and the string form only from _UserExtraWithStringDate_, so
  // at most one of the two is set. The converted vehicles are collected into a set, so entries
  // whose public forms are equal collapse into one.
  fun toPublic(): User {
    // When profile is null, postalNumber, city and dateOfBirth all come out null. defaultVehicleId
    // is taken from the first element of the original list, not from the set, so the order of
    // vehicles in the input decides the default.
    return User(
      driverId = driver_id,
      driver_token = driver_token,
      finishedOnboarding = finished_onboarding,
      consentsNotReviewed = consent_ids_not_reviewed,
      firstName = first_name,
      lastName = last_name,
      email = email,
      driverContactEmail = when (extra) {
        is _UserExtraWithInstantDate_ -> extra.driverContactEmail
        is _UserExtraWithStringDate_ -> extra.driverContactEmail
        else -> null
      },
      postalNumber = profile?.postal_code,
      city = profile?.city,
      address = when (extra) {
        is _UserExtraWithInstantDate_ -> extra.address
        is _UserExtraWithStringDate_ -> extra.address
        else -> null
      },
      phone = phone,
      dateOfBirth = profile?.birth,
      gender = gender,
      carLicensePlate = when (extra) {
        is _UserExtraWithInstantDate_ -> extra.car_licence_plate
        is _UserExtraWithStringDate_ -> extra.car_licence_plate
        else -> null
      },
      hasInsurance = when (extra) {
        is _UserExtraWithInstantDate_ -> extra.has_insurance
        is _UserExtraWithStringDate_ -> extra.has_insurance
        else -> null
      },
      insurance = when (extra) {
        is _UserExtraWithInstantDate_ -> extra.insurance
        is _UserExtraWithStringDate_ -> extra.insurance
        else -> null
      },
      insuranceExpirationDate = when (extra) {
        is _UserExtraWithInstantDate_ -> extra.insurance_expiry_date
        else -> null
      },
      insuranceExpirationDateString = when (extra) {
        is _UserExtraWithStringDate_ -> extra.insurance_expiry_date
        else -> null
      },
      claimsOwnership = when (extra) {
        is _UserExtraWithInstantDate_ -> extra.claims_ownership
        is _UserExtraWithStringDate_ -> extra.claims_ownership
        else -> null
      },
      imageUrlSm = image_sm,
      imageUrlMd = image_md,
      imageUrlLg = image_lg,
      segments = segments,
      discount = discount,
      maxDiscount = max_discount,
      scraperActive = scraper_active,
      insuranceAgentId = insurance_agent_id,
      unreadMessagesCount = unread_messages_count,
      qrToken = qrtoken,
      alertThreshold = alert_thresholds,
      mobileVersion = min_stable_mobile_version,
      vehicles = vehicles?.map { _vehicle ->
        _vehicle.toPublic()
      }?.toSet(),
      defaultVehicleId = vehicles?.firstOrNull()?.vehicle_id,
      TAN = cps_code,
      contractNumber = cps_contract_number,
      retentionMode = retention_mode,
      bic = when (extra) {
        is _UserExtraWithInstantDate_ -> extra.bic
        is _UserExtraWithStringDate_ -> extra.bic
        else -> null
      },
      creditInstitution = when (extra) {
        is _UserExtraWithInstantDate_ -> extra.creditInstitution
        is _UserExtraWithStringDate_ -> extra.creditInstitution
        else -> null
      },
      iban = when (extra) {
        is _UserExtraWithInstantDate_ -> extra.iban
        is _UserExtraWithStringDate_ -> extra.iban
        else -> null
      },
      lastDiscountClaimDate = last_discount_claim_date,
      plansToBuyACarSoon = when (extra) {
        is _UserExtraWithInstantDate_ -> extra.plans_to_buy_a_car_soon
        is _UserExtraWithStringDate_ -> extra.plans_to_buy_a_car_soon
        else -> null
      },
    )
  }

  // Holds the reverse conversion, which builds a _User_ from a public User.
  companion object {
    /**
     * A profile is always built, even when phone, birth, city and postal number are all null, so
     * profile is never null on the result. is_tester comes from user.isInternalTester() instead of
     * a stored flag. Vehicles keep the iteration order of the public set.
     */
    fun fromPublic(user: User): _User_ =
      _User_(
        driver_id = user.driverId,
        driver_token = user.driver_token,
        first_name = user.firstName,
        last_name = user.lastName,
        phone = user.phone,
        finished_onboarding = user.finishedOnboarding,
        scraper_active = user.scraperActive,
        discount = user.discount,
        max_discount = user.maxDiscount,
        unread_messages_count = user.unreadMessagesCount,
        is_tester = user.isInternalTester(),
        insurance_agent_id = user.insuranceAgentId,
        retention_mode = user.retentionMode,
        qrtoken = user.qrToken,
        email = user.email,
        segments = user.segments,
        consent_ids_not_reviewed = user.consentsNotReviewed,
        image_sm = user.imageUrlSm,
        image_lg = user.imageUrlLg,
        image_md = user.imageUrlMd,
        gender = user.gender,
        alert_thresholds = user.alertThreshold,
        min_stable_mobile_version = user.mobileVersion,
        vehicles = user.vehicles?.map { _Vehicle_.fromPublic(it) },
        extra = when {
          // An extra block is created when any one of these twelve values is non-null; if all
          // twelve are null, extra stays null. For example, a user with only iban set gets an
          // instant-date extra whose insurance_expiry_date is null.
          user.driverContactEmail != null
            || user.carLicensePlate != null
            || user.hasInsurance != null
            || user.insurance != null
            || user.insuranceExpirationDate != null
            || user.claimsOwnership != null
            || user.plansToBuyACarSoon != null
            || user.insuranceExpirationDateString != null
            || user.bic != null
            || user.creditInstitution != null
            || user.iban != null
            || user.address != null ->
            if (user.insuranceExpirationDateString != null) {
              // This variant is used whenever the string expiry date is present, and in that case
              // any instant-typed insuranceExpirationDate on the user is not copied. toPublic
              // reads this variant's expiry date back into insuranceExpirationDateString.
              _UserExtraWithStringDate_(
                has_insurance = user.hasInsurance,
                address = user.address,
                driverContactEmail = user.driverContactEmail,
                car_licence_plate = user.carLicensePlate,
                insurance = user.insurance,
                claims_ownership = user.claimsOwnership,
                plans_to_buy_a_car_soon = user.plansToBuyACarSoon,
                insurance_expiry_date = user.insuranceExpirationDateString,
                bic = user.bic,
                creditInstitution = user.creditInstitution,
                iban = user.iban,
              )
            } else {
              // This variant is used when there is no string expiry date, including when the
              // instant date is null too, so it also holds extras that carry no expiry date at
              // all.
              _UserExtraWithInstantDate_(
                has_insurance = user.hasInsurance,
                address = user.address,
                driverContactEmail = user.driverContactEmail,
                car_licence_plate = user.carLicensePlate,
                insurance = user.insurance,
                claims_ownership = user.claimsOwnership,
                plans_to_buy_a_car_soon = user.plansToBuyACarSoon,
                insurance_expiry_date = user.insuranceExpirationDate,
                bic = user.bic,
                creditInstitution = user.creditInstitution,
                iban = user.iban,
              )
            }
          else -> null
        },
        profile = _UserProfile_(
          phone = user.phone,
          birth = user.dateOfBirth,
          city = user.city,
          postal_code = user.postalNumber,
        ),
        cps_code = user.TAN,
        cps_contract_number = user.contractNumber,
        last_discount_claim_date = user.lastDiscountClaimDate,
      )
  }
}
