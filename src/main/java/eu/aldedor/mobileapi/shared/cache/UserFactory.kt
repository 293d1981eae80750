/*
 * Builds a USER from 41 values, either through the typed create or through the generic invoke used
 * by FunctionN callers. invoke checks the count, casts each slot to its create parameter type and
 * forwards them in order, so slot n always becomes the n-th USER argument. driverId is the only
 * non-null parameter.
 */
package eu.aldedor.mobileapi.shared.cache

import eu.aldedor.mobileapi.shared.entity.usermodule.AlertThreshold
import eu.aldedor.mobileapi.shared.entity.usermodule.Gender
import eu.aldedor.mobileapi.shared.entity.usermodule.MobileVersion
import kotlin.jvm.functions.FunctionN

/**
 * FunctionN is needed because 41 parameters is beyond the fixed Function0 to Function22
 * interfaces.
 */
internal object UserFactory : FunctionN<USER> {
  /**
   * Must equal the size checked in invoke, the number of create parameters and the column count
   * that UserCursorMapper passes.
   */
  override val arity: Int = 41

  override fun invoke(vararg values: Any?): USER {
    // Rejects any other length with IllegalArgumentException before casting.
    require(values.size == 41) { "Expected 41 arguments" }
    // Casts are checked at run time, not compile time: a null in slot 0 throws, and so does a
    // Double in slot 24 where Float? is expected. Slots 13, 30 and 31 must already hold Gender,
    // AlertThreshold and MobileVersion values, because no decoding happens here.
    return create(
      values[0] as Long,
      values[1] as String?,
      values[2] as Boolean?,
      values[3] as List<Long>?,
      values[4] as String?,
      values[5] as String?,
      values[6] as String?,
      values[7] as String?,
      values[8] as String?,
      values[9] as String?,
      values[10] as String?,
      values[11] as String?,
      values[12] as String?,
      values[13] as Gender?,
      values[14] as String?,
      values[15] as Boolean?,
      values[16] as String?,
      values[17] as Double?,
      values[18] as String?,
      values[19] as Boolean?,
      values[20] as String?,
      values[21] as String?,
      values[22] as String?,
      values[23] as List<String>?,
      values[24] as Float?,
      values[25] as Int?,
      values[26] as Boolean?,
      values[27] as Long?,
      values[28] as Int?,
      values[29] as String?,
      values[30] as AlertThreshold?,
      values[31] as MobileVersion?,
      values[32] as Long?,
      values[33] as String?,
      values[34] as String?,
      values[35] as Boolean?,
      values[36] as String?,
      values[37] as String?,
      values[38] as String?,
      values[39] as String?,
      values[40] as Boolean?,
    )
  }

  /**
   * Passes each argument straight to the USER constructor in the same order, with no validation or
   * defaults. Adding a column therefore means adding it here, in invoke's casts, in arity and in
   * the cursor mapper, all at the same position.
   */
  public fun create(
    driverId: Long,
    preferedLanguage: String?,
    anonymize: Boolean?,
    consentsNotReviewed: List<Long>?,
    termsAndConditions: String?,
    privacyStatement: String?,
    driverCategoryAd: String?,
    driverCategoryTc: String?,
    scoreNotificationImage: String?,
    scoreNotificationTitle: String?,
    scoreNotificationMessage: String?,
    badGoodNotificationImage: String?,
    badNotificationTitle: String?,
    gender: Gender?,
    firstName: String?,
    blockedByOwner: Boolean?,
    linkedCardBenefitNumber: String?,
    linkedCardCardBenefitBalance: Double?,
    linkedCardExpirationDate: String?,
    linkedCardIsPrepaid: Boolean?,
    linkedCardLinkedTo: String?,
    linkedCardPublicBank: String?,
    linkedCardRequestReference: String?,
    segments: List<String>?,
    discount: Float?,
    maxDiscount: Int?,
    isCommercial: Boolean?,
    point: Long?,
    unreadMessagesCount: Int?,
    lastPushTokenDate: String?,
    alertThreshold: AlertThreshold?,
    mobileVersion: MobileVersion?,
    driversLicenseId: Long?,
    driversLicenseValidFrom: String?,
    driversLicenseExpirationDate: String?,
    usingHbxPhoneNumber: Boolean?,
    partnerAmountOfDiscount: String?,
    partnerCurrency: String?,
    partnerDiscountCode: String?,
    lastName: String?,
    pendingReview: Boolean?,
  ): USER = USER (
    driverId,
    preferedLanguage,
    anonymize,
    consentsNotReviewed,
    termsAndConditions,
    privacyStatement,
    driverCategoryAd,
    driverCategoryTc,
    scoreNotificationImage,
    scoreNotificationTitle,
    scoreNotificationMessage,
    badGoodNotificationImage,
    badNotificationTitle,
    gender,
    firstName,
    blockedByOwner,
    linkedCardBenefitNumber,
    linkedCardCardBenefitBalance,
    linkedCardExpirationDate,
    linkedCardIsPrepaid,
    linkedCardLinkedTo,
    linkedCardPublicBank,
    linkedCardRequestReference,
    segments,
    discount,
    maxDiscount,
    isCommercial,
    point,
    unreadMessagesCount,
    lastPushTokenDate,
    alertThreshold,
    mobileVersion,
    driversLicenseId,
    driversLicenseValidFrom,
    driversLicenseExpirationDate,
    usingHbxPhoneNumber,
    partnerAmountOfDiscount,
    partnerCurrency,
    partnerDiscountCode,
    lastName,
    pendingReview,
  )
}
