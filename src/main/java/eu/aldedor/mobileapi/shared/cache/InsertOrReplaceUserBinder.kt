/*
 * Copies one user's values into a prepared statement. The statement is passed in as the SQLDelight
 * binder argument, and the 41 values go into parameter slots 0 to 40. Plain strings, booleans,
 * Longs and the single Double are bound as given. Nine values of custom or narrower types first
 * pass through encoders held in queries.USERAdapter, and each result is cast to the column's
 * storage type. Apart from reading those adapters, nothing here touches the database.
 */
package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.SqlPreparedStatement
import eu.aldedor.mobileapi.shared.entity.usermodule.AlertThreshold
import eu.aldedor.mobileapi.shared.entity.usermodule.Gender
import eu.aldedor.mobileapi.shared.entity.usermodule.MobileVersion

/**
 * Holds one row's values. Every field except queries may be null, and a null is bound as SQL NULL
 * without calling any adapter.
 */
internal class InsertOrReplaceUserBinder internal constructor(
  private val driverId: Long?,
  private val driverToken: String?,
  private val finishedOnboarding: Boolean?,
  private val consentsNotReviewed: List<kotlin.Long>?,
  private val firstName: String?,
  private val lastName: String?,
  private val email: String?,
  private val driverContactEmail: String?,
  private val postalNumber: String?,
  private val city: String?,
  private val address: String?,
  private val phone: String?,
  private val dateOfBirth: String?,
  private val gender: Gender?,
  private val carLicensePlate: String?,
  private val hasInsurance: Boolean?,
  private val insurance: String?,
  private val insuranceExpirationDate: Double?,
  private val insuranceExpirationDateString: String?,
  private val claimsOwnership: Boolean?,
  private val imageUrlSm: String?,
  private val imageUrlMd: String?,
  private val imageUrlLg: String?,
  private val segments: List<kotlin.String>?,
  private val discount: Float?,
  private val maxDiscount: Int?,
  private val scraperActive: Boolean?,
  private val insuranceAgentId: Long?,
  private val unreadMessagesCount: Int?,
  private val qrToken: String?,
  private val alertThreshold: AlertThreshold?,
  private val mobileVersion: MobileVersion?,
  private val defaultVehicleId: Long?,
  private val cpsCode: String?,
  private val cpsContractNumber: String?,
  private val retentionMode: Boolean?,
  private val bic: String?,
  private val creditInstitution: String?,
  private val iban: String?,
  private val lastDiscountClaimDate: String?,
  private val plansToBuyACarSoon: Boolean?,
  private val queries: UserDatabaseQueries,
) : Function1<SqlPreparedStatement, Unit> {
  // Each value goes to a fixed 0-based index; the order must match the statement's column list
  // exactly, or values land in the wrong columns.
  override fun invoke(it: SqlPreparedStatement): Unit {
    val driverId = this@InsertOrReplaceUserBinder.driverId
    // Null returns early here, so the adapter only sees a present value. The adapted fields below
    // all repeat this pattern.
    val driverId_ = if (driverId == null) {
      null
    } else {
      // The cast expects the adapter to return a Long. Any other type throws ClassCastException
      // during binding, so the statement is not run with a wrong value.
      queries.USERAdapter.driverIdAdapter.encode(driverId) as kotlin.Long
    }
    it.bindLong(0, driverId_)
    // Fields without an adapter, such as this token, go straight to the statement unchanged.
    it.bindString(1, driverToken)
    it.bindBoolean(2, finishedOnboarding)
    val consentsNotReviewed = this@InsertOrReplaceUserBinder.consentsNotReviewed
    val consentsNotReviewed_ = if (consentsNotReviewed == null) {
      null
    } else {
      // The whole list of ids becomes one text value, so the column stores a single encoded string
      // rather than separate entries. An empty list still goes through encode.
      queries.USERAdapter.consentsNotReviewedAdapter.encode(consentsNotReviewed) as kotlin.String
    }
    it.bindString(3, consentsNotReviewed_)
    it.bindString(4, firstName)
    it.bindString(5, lastName)
    it.bindString(6, email)
    it.bindString(7, driverContactEmail)
    it.bindString(8, postalNumber)
    it.bindString(9, city)
    it.bindString(10, address)
    it.bindString(11, phone)
    it.bindString(12, dateOfBirth)
    val gender = this@InsertOrReplaceUserBinder.gender
    val gender_ = if (gender == null) {
      null
    } else {
      // Gender is stored as text. Its adapter must yield a String, or the cast fails.
      queries.USERAdapter.genderAdapter.encode(gender) as kotlin.String
    }
    it.bindString(13, gender_)
    it.bindString(14, carLicensePlate)
    it.bindBoolean(15, hasInsurance)
    it.bindString(16, insurance)
    // This date is bound as a raw double with no adapter, unlike the string form at index 18.
    it.bindDouble(17, insuranceExpirationDate)
    it.bindString(18, insuranceExpirationDateString)
    it.bindBoolean(19, claimsOwnership)
    it.bindString(20, imageUrlSm)
    it.bindString(21, imageUrlMd)
    it.bindString(22, imageUrlLg)
    val segments = this@InsertOrReplaceUserBinder.segments
    val segments_ = if (segments == null) {
      null
    } else {
      // The list of segment strings is collapsed into one String by the adapter before binding.
      queries.USERAdapter.segmentsAdapter.encode(segments) as kotlin.String
    }
    it.bindString(23, segments_)
    val discount = this@InsertOrReplaceUserBinder.discount
    val discount_ = if (discount == null) {
      null
    } else {
      // The Float discount is handed to its adapter, which must produce the Double that bindDouble
      // needs.
      queries.USERAdapter.discountAdapter.encode(discount) as kotlin.Double
    }
    it.bindDouble(24, discount_)
    val maxDiscount = this@InsertOrReplaceUserBinder.maxDiscount
    val maxDiscount_ = if (maxDiscount == null) {
      null
    } else {
      // The Int is converted by its adapter to the Long that bindLong takes. maxDiscount is the
      // 26th constructor value, so it sits at 0-based index 25.
      queries.USERAdapter.maxDiscountAdapter.encode(maxDiscount) as kotlin.Long
    }
    it.bindLong(25, maxDiscount_)
    it.bindBoolean(26, scraperActive)
    // insuranceAgentId is already a Long and is bound directly, unlike driverId, which goes
    // through an adapter.
    it.bindLong(27, insuranceAgentId)
    val unreadMessagesCount = this@InsertOrReplaceUserBinder.unreadMessagesCount
    val unreadMessagesCount_ = if (unreadMessagesCount == null) {
      null
    } else {
      // This count is an Int like maxDiscount and needs the same conversion to Long before binding
      // at index 28.
      queries.USERAdapter.unreadMessagesCountAdapter.encode(unreadMessagesCount) as kotlin.Long
    }
    it.bindLong(28, unreadMessagesCount_)
    it.bindString(29, qrToken)
    val alertThreshold = this@InsertOrReplaceUserBinder.alertThreshold
    // Both enum-like values at indices 30 and 31 are stored as text through their adapters.
    val alertThreshold_ = if (alertThreshold == null) {
      null
    } else {
      queries.USERAdapter.alertThresholdAdapter.encode(alertThreshold) as kotlin.String
    }
    it.bindString(30, alertThreshold_)
    val mobileVersion = this@InsertOrReplaceUserBinder.mobileVersion
    val mobileVersion_ = if (mobileVersion == null) {
      null
    } else {
      queries.USERAdapter.mobileVersionAdapter.encode(mobileVersion) as kotlin.String
    }
    it.bindString(31, mobileVersion_)
    // defaultVehicleId is bound as a raw Long with no adapter.
    it.bindLong(32, defaultVehicleId)
    it.bindString(33, cpsCode)
    it.bindString(34, cpsContractNumber)
    it.bindBoolean(35, retentionMode)
    it.bindString(36, bic)
    it.bindString(37, creditInstitution)
    it.bindString(38, iban)
    it.bindString(39, lastDiscountClaimDate)
    // The last index is 40; a new column needs both a parameter here and a matching index.
    it.bindBoolean(40, plansToBuyACarSoon)
  }
}
