/*
 * Holds one cached driver profile as an immutable value, paired with the column adapters that
 * convert its richer Kotlin types to and from the plain types SQLDelight stores. Only driverId is
 * non-null, so a cached profile can exist with every other detail missing. Fields without an
 * adapter keep their own type, and the nested Adapter supplies the conversions for the rest.
 */
package eu.aldedor.mobileapi.shared.cache

import eu.aldedor.mobileapi.shared.entity.usermodule.AlertThreshold
import eu.aldedor.mobileapi.shared.entity.usermodule.Gender
import eu.aldedor.mobileapi.shared.entity.usermodule.MobileVersion

/**
 * As a data class whose properties are all vals, equality and copy cover every field, so a changed
 * profile is made with copy rather than by mutation.
 */
data class USER(
  val driverId: kotlin.Long,
  val driverToken: kotlin.String?,
  val finishedOnboarding: kotlin.Boolean?,
  val consentsNotReviewed: kotlin.collections.List<kotlin.Long>?,
  val firstName: kotlin.String?,
  val lastName: kotlin.String?,
  val email: kotlin.String?,
  val driverContactEmail: kotlin.String?,
  val postalNumber: kotlin.String?,
  val city: kotlin.String?,
  val address: kotlin.String?,
  val phone: kotlin.String?,
  val dateOfBirth: kotlin.String?,
  val gender: Gender?,
  val carLicensePlate: kotlin.String?,
  val hasInsurance: kotlin.Boolean?,
  val insurance: kotlin.String?,
  val insuranceExpirationDate: kotlin.Double?,
  val insuranceExpirationDateString: kotlin.String?,
  val claimsOwnership: kotlin.Boolean?,
  val imageUrlSm: kotlin.String?,
  val imageUrlMd: kotlin.String?,
  val imageUrlLg: kotlin.String?,
  val segments: kotlin.collections.List<kotlin.String>?,
  val discount: kotlin.Float?,
  val maxDiscount: kotlin.Int?,
  val scraperActive: kotlin.Boolean?,
  val insuranceAgentId: kotlin.Long?,
  val unreadMessagesCount: kotlin.Int?,
  val qrToken: kotlin.String?,
  val alertThreshold: AlertThreshold?,
  val mobileVersion: MobileVersion?,
  val defaultVehicleId: kotlin.Long?,
  val cpsCode: kotlin.String?,
  val cpsContractNumber: kotlin.String?,
  val retentionMode: kotlin.Boolean?,
  val bic: kotlin.String?,
  val creditInstitution: kotlin.String?,
  val iban: kotlin.String?,
  val lastDiscountClaimDate: kotlin.String?,
  val plansToBuyACarSoon: kotlin.Boolean?,
) {
  // Each ColumnAdapter names the Kotlin type first and the stored type second. The consents and
  // segments lists, gender, alert threshold and mobile version each become one String column.
  // Discount widens from Float to Double, and maxDiscount and unreadMessagesCount widen from Int
  // to Long, while driverId maps Long to Long.
  public class Adapter(
    public val driverIdAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Long, kotlin.Long>,
    public val consentsNotReviewedAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.collections.List<kotlin.Long>,
        kotlin.String>,
    public val genderAdapter: app.cash.sqldelight.ColumnAdapter<Gender, kotlin.String>,
    public val segmentsAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.collections.List<kotlin.String>,
        kotlin.String>,
    public val discountAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Float, kotlin.Double>,
    public val maxDiscountAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val unreadMessagesCountAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val alertThresholdAdapter: app.cash.sqldelight.ColumnAdapter<AlertThreshold, kotlin.String>,
    public val mobileVersionAdapter: app.cash.sqldelight.ColumnAdapter<MobileVersion, kotlin.String>,
  )
}
