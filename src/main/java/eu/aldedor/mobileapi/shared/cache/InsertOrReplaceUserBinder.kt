package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.e
import eu.aldedor.mobileapi.shared.entity.usermodule.AlertThreshold
import eu.aldedor.mobileapi.shared.entity.usermodule.Gender
import eu.aldedor.mobileapi.shared.entity.usermodule.MobileVersion

/**
 * Holds one user row's values and binds them to the insert statement's forty-one parameters.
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
) : Function1<e, Unit> {
  // Each value goes to a fixed 1-based index; the order must match the statement's column list
  // exactly, or values land in the wrong columns.
  override fun invoke(it: e): Unit {
    val driverId = this@InsertOrReplaceUserBinder.driverId
    // Null skips the adapter and binds SQL NULL; only non-null ids are encoded.
    val driverId_ = if (driverId == null) {
      null
    } else {
      queries.USERAdapter.driverIdAdapter.encode(driverId) as kotlin.Long
    }
    it.b(1, driverId_)
    it.f(2, driverToken)
    // Booleans go through the boolean binder; a null value stays null rather than becoming false.
    it.e(3, finishedOnboarding)
    val consentsNotReviewed = this@InsertOrReplaceUserBinder.consentsNotReviewed
    // The list is stored as one text column via its adapter; a null list binds NULL, an empty list
    // still goes through the adapter.
    val consentsNotReviewed_ = if (consentsNotReviewed == null) {
      null
    } else {
      queries.USERAdapter.consentsNotReviewedAdapter.encode(consentsNotReviewed) as kotlin.String
    }
    it.f(4, consentsNotReviewed_)
    it.f(5, firstName)
    it.f(6, lastName)
    it.f(7, email)
    it.f(8, driverContactEmail)
    it.f(9, postalNumber)
    it.f(10, city)
    it.f(11, address)
    it.f(12, phone)
    it.f(13, dateOfBirth)
    val gender = this@InsertOrReplaceUserBinder.gender
    // Gender is stored as text through its adapter, and a missing gender stays NULL.
    val gender_ = if (gender == null) {
      null
    } else {
      queries.USERAdapter.genderAdapter.encode(gender) as kotlin.String
    }
    it.f(14, gender_)
    it.f(15, carLicensePlate)
    it.e(16, hasInsurance)
    it.f(17, insurance)
    // This date is bound as a raw double with no adapter, unlike the string form at index 19.
    it.d(18, insuranceExpirationDate)
    it.f(19, insuranceExpirationDateString)
    it.e(20, claimsOwnership)
    it.f(21, imageUrlSm)
    it.f(22, imageUrlMd)
    it.f(23, imageUrlLg)
    val segments = this@InsertOrReplaceUserBinder.segments
    // Segments are packed into a single text value by the adapter; null binds NULL.
    val segments_ = if (segments == null) {
      null
    } else {
      queries.USERAdapter.segmentsAdapter.encode(segments) as kotlin.String
    }
    it.f(24, segments_)
    val discount = this@InsertOrReplaceUserBinder.discount
    // The float is widened to a double by its adapter before binding.
    val discount_ = if (discount == null) {
      null
    } else {
      queries.USERAdapter.discountAdapter.encode(discount) as kotlin.Double
    }
    it.d(25, discount_)
    val maxDiscount = this@InsertOrReplaceUserBinder.maxDiscount
    // Int values are encoded to Long because integer columns bind as Long here.
    val maxDiscount_ = if (maxDiscount == null) {
      null
    } else {
      queries.USERAdapter.maxDiscountAdapter.encode(maxDiscount) as kotlin.Long
    }
    it.b(26, maxDiscount_)
    it.e(27, scraperActive)
    // Already a Long, so it binds directly without an adapter.
    it.b(28, insuranceAgentId)
    val unreadMessagesCount = this@InsertOrReplaceUserBinder.unreadMessagesCount
    // Same Int-to-Long encoding as maxDiscount; null stays NULL.
    val unreadMessagesCount_ = if (unreadMessagesCount == null) {
      null
    } else {
      queries.USERAdapter.unreadMessagesCountAdapter.encode(unreadMessagesCount) as kotlin.Long
    }
    it.b(29, unreadMessagesCount_)
    it.f(30, qrToken)
    val alertThreshold = this@InsertOrReplaceUserBinder.alertThreshold
    // Both enum-like values at indices 31 and 32 are stored as text through their adapters.
    val alertThreshold_ = if (alertThreshold == null) {
      null
    } else {
      queries.USERAdapter.alertThresholdAdapter.encode(alertThreshold) as kotlin.String
    }
    it.f(31, alertThreshold_)
    val mobileVersion = this@InsertOrReplaceUserBinder.mobileVersion
    val mobileVersion_ = if (mobileVersion == null) {
      null
    } else {
      queries.USERAdapter.mobileVersionAdapter.encode(mobileVersion) as kotlin.String
    }
    it.f(32, mobileVersion_)
    it.b(33, defaultVehicleId)
    it.f(34, cpsCode)
    it.f(35, cpsContractNumber)
    it.e(36, retentionMode)
    it.f(37, bic)
    it.f(38, creditInstitution)
    it.f(39, iban)
    it.f(40, lastDiscountClaimDate)
    // The last index is 41; a new column needs both a parameter here and a matching index.
    it.e(41, plansToBuyACarSoon)
  }
}
