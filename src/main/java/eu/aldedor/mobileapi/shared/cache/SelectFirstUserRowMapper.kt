/*
 * Builds a USER from the 41 values of the first-user query. The vararg invoke takes the untyped
 * array a cursor mapper spreads into it, checks that it holds 41 entries, casts each entry to its
 * parameter type, and calls the typed invoke. The typed invoke passes everything to the USER
 * constructor in the same order. Changing a column's type or position means updating the cursor
 * mapper, both invoke signatures, and this constructor call together.
 */
package eu.aldedor.mobileapi.shared.cache

import eu.aldedor.mobileapi.shared.entity.usermodule.AlertThreshold
import eu.aldedor.mobileapi.shared.entity.usermodule.Gender
import eu.aldedor.mobileapi.shared.entity.usermodule.MobileVersion
import kotlin.jvm.functions.FunctionN

internal object SelectFirstUserRowMapper : FunctionN<USER> {
  /**
   * This arity equals the 41-slot array of SelectFirstUserCursorMapper and the size check below.
   */
  override val arity: Int = 41

  /**
   * The parameter order follows the cursor column order. For example, column 13 is decoded by
   * genderAdapter and arrives as gender.
   */
  public operator fun invoke(
    driverId: Long,
    `version`: String?,
    `shouldShowZeroInsurance`: Boolean?,
    `consentsNotReviewed`: List<Long>?,
    `firstName`: String?,
    `lastName`: String?,
    `preferredName`: String?,
    `id`: String?,
    `officialLanguage`: String?,
    `preferredLanguage`: String?,
    `phoneNumber`: String?,
    `email`: String?,
    `userSetEmail`: String?,
    `gender`: Gender?,
    `birthDate`: String?,
    `muteAlerts`: Boolean?,
    `token`: String?,
    `distanceUnitRate`: Double?,
    `metadataProtocol`: String?,
    `hasAnsweredMembershipInactiveQuestionnaire`: Boolean?,
    `contactEmail`: String?,
    `helpPhoneNumber`: String?,
    `eBeaconVendor`: String?,
    `segments`: List<String>?,
    `discount`: Float?,
    `maxDiscount`: Int?,
    `pendingMembershipRequest`: Boolean?,
    `newMembershipState`: Long?,
    `unreadMessagesCount`: Int?,
    `messagingUserId`: String?,
    `alertThreshold`: AlertThreshold?,
    `mobileVersion`: MobileVersion?,
    `updated`: Long?,
    `authToken`: String?,
    `pushToken`: String?,
    `pushDisabled`: Boolean?,
    `eBeaconAddId`: String?,
    `eBeaconHexKey`: String?,
    `eBeaconHwId`: String?,
    `eBeaconIdLong`: String?,
    `logEvents`: Boolean?,
  ): USER = USER(
    driverId, 
    version, 
    shouldShowZeroInsurance, 
    consentsNotReviewed, 
    firstName, 
    lastName, 
    preferredName, 
    id, 
    officialLanguage, 
    preferredLanguage, 
    phoneNumber, 
    email, 
    userSetEmail, 
    gender, 
    birthDate, 
    muteAlerts, 
    token, 
    distanceUnitRate, 
    metadataProtocol, 
    hasAnsweredMembershipInactiveQuestionnaire, 
    contactEmail, 
    helpPhoneNumber, 
    eBeaconVendor, 
    segments, 
    discount, 
    maxDiscount, 
    pendingMembershipRequest, 
    newMembershipState, 
    unreadMessagesCount, 
    messagingUserId, 
    alertThreshold, 
    mobileVersion, 
    updated, 
    authToken, 
    pushToken, 
    pushDisabled, 
    eBeaconAddId, 
    eBeaconHexKey, 
    eBeaconHwId, 
    eBeaconIdLong, 
    logEvents, 
  )

  public override fun invoke(vararg args: Any?): USER {
    // A wrong count throws IllegalArgumentException before any cast runs.
    if (args.size != 41) {
      throw IllegalArgumentException("Expected 41 arguments")
    }
    // Only slot 0 is converted: any Number is widened, so an Int 12 becomes 12L. Every other slot
    // is a plain nullable cast with no numeric conversion, so a Double in slot 24 or a Long in
    // slot 25 or 28 throws ClassCastException, while null passes through. The List casts check
    // only that the value is a List, not its element type.
    return invoke(
        (args[0] as Number).toLong(), 
        args[1] as String?, 
        args[2] as Boolean?, 
        (args[3] as List<Long>?), 
        args[4] as String?, 
        args[5] as String?, 
        args[6] as String?, 
        args[7] as String?, 
        args[8] as String?, 
        args[9] as String?, 
        args[10] as String?, 
        args[11] as String?, 
        args[12] as String?, 
        (args[13] as Gender?), 
        args[14] as String?, 
        args[15] as Boolean?, 
        args[16] as String?, 
        args[17] as Double?, 
        args[18] as String?, 
        args[19] as Boolean?, 
        args[20] as String?, 
        args[21] as String?, 
        args[22] as String?, 
        (args[23] as List<String>?), 
        args[24] as Float?, 
        args[25] as Int?, 
        args[26] as Boolean?, 
        args[27] as Long?, 
        args[28] as Int?, 
        args[29] as String?, 
        (args[30] as AlertThreshold?), 
        (args[31] as MobileVersion?), 
        args[32] as Long?, 
        args[33] as String?, 
        args[34] as String?, 
        args[35] as Boolean?, 
        args[36] as String?, 
        args[37] as String?, 
        args[38] as String?, 
        args[39] as String?, 
        args[40] as Boolean?, 
      )
  }
}
