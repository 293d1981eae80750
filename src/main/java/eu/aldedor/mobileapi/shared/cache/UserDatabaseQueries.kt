/*
 * Provides the typed read, write and delete operations for the local USER, VEHICLE, TRIP and
 * TRIP_COORDINATES tables on top of an SqlDriver. Every column that holds a list, an enum or an
 * object goes through the matching table adapter: values are encoded before binding and decoded
 * after reading. Read methods return Query objects that attach a listener to one table. Every
 * write runs one SQL statement and then calls notifyQueries with table names, so any live query
 * registered on those tables is told to refresh. Reads map result columns by position, so the
 * order of columns in each table, in each insert and in each mapper must stay the same.
 */
package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.TransacterImpl

import eu.aldedor.mobileapi.shared.entity.tripsmodule.AlertPoint
import eu.aldedor.mobileapi.shared.entity.tripsmodule.AlertsCounts
import eu.aldedor.mobileapi.shared.entity.tripsmodule.CO2
import eu.aldedor.mobileapi.shared.entity.tripsmodule.MapPoint
import eu.aldedor.mobileapi.shared.entity.tripsmodule.RoadTypes
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripData
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripEvent
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripMessage
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripScoring
import eu.aldedor.mobileapi.shared.entity.usermodule.AlertThreshold
import eu.aldedor.mobileapi.shared.entity.usermodule.Gender
import eu.aldedor.mobileapi.shared.entity.usermodule.MobileVersion
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleModel

/**
 * Holds one adapter per table, and every encode and decode below goes through these.
 * TransacterImpl supplies the driver, transaction support and notifyQueries. Inside a transaction,
 * notifications are held until the transaction ends.
 */
public class UserDatabaseQueries(
  driver: SqlDriver,
  internal val USERAdapter: USER.Adapter,
  internal val VEHICLEAdapter: VEHICLE.Adapter,
  internal val TRIPAdapter: TRIP.Adapter,
  internal val TRIP_COORDINATESAdapter: TRIP_COORDINATES.Adapter,
) : TransacterImpl(driver) {
  /**
   * Convenience overload that builds a USER for every matching row by passing the 41 decoded
   * columns straight into the USER constructor. The lambda parameter names differ from some table
   * column names, but the order is what matters.
   */
  public fun selectUserById(driverId: Long): Query<USER> = selectUserById(driverId) { _driverId,
      driverToken, finishedOnboarding, consentsNotReviewed, _firstName, _lastName, _email,
      driverContactEmail, postalNumber, city, address, phone, birthDate, _gender, carLicensePlate,
      hasInsurance, insurance, insuranceExpirationDate, insuranceExpirationDateString,
      claimsOwnership, imageUrlSM, imageUrlMD, imageUrlLG, segments, discount, maxDiscount,
      scraperActive, insuranceAgentId, unreadMessagesCount, qrToken, alertThreshold, mobileVersion,
      defaultVehicleId, cpsCode, cpsContractNumber, retentionMode, bic, creditInstitution, iban,
      lastDiscountClaimDate, plansToBuyACarSoon ->
    USER(
      _driverId,
      driverToken,
      finishedOnboarding,
      consentsNotReviewed,
      _firstName,
      _lastName,
      _email,
      driverContactEmail,
      postalNumber,
      city,
      address,
      phone,
      birthDate,
      _gender,
      carLicensePlate,
      hasInsurance,
      insurance,
      insuranceExpirationDate,
      insuranceExpirationDateString,
      claimsOwnership,
      imageUrlSM,
      imageUrlMD,
      imageUrlLG,
      segments,
      discount,
      maxDiscount,
      scraperActive,
      insuranceAgentId,
      unreadMessagesCount,
      qrToken,
      alertThreshold,
      mobileVersion,
      defaultVehicleId,
      cpsCode,
      cpsContractNumber,
      retentionMode,
      bic,
      creditInstitution,
      iban,
      lastDiscountClaimDate,
      plansToBuyACarSoon
    )
  }

  /**
   * Reads the row by column index 0..40 of `SELECT * FROM USER`, so the indices follow the table's
   * column order, which is also the order insertOrReplaceUser binds. Column 0 uses `!!`, so a row
   * with a null driverId throws when it is mapped. Column 24 is stored as a double and narrowed to
   * Float. Columns 25 and 28 are stored as longs and narrowed with toInt, which keeps only the low
   * 32 bits. If no row matches, the query yields an empty result, and executeAsOneOrNull gives
   * null.
   */
  public fun <T : Any> selectUserById(driverId: Long, mapper: (
      Long,
      String?,
      Boolean?,
      List<Long>?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Gender?,
      String?,
      Boolean?,
      String?,
      Double?,
      String?,
      Boolean?,
      String?,
      String?,
      String?,
      List<String>?,
      Float?,
      Int?,
      Boolean?,
      Long?,
      Int?,
      String?,
      AlertThreshold?,
      MobileVersion?,
      Long?,
      String?,
      String?,
      Boolean?,
      String?,
      String?,
      String?,
      String?,
      Boolean?,
      ) -> T): Query<T> = SelectUserByIdQuery(driverId) { cursor ->
    mapper(
      USERAdapter.driverIdAdapter.decode(cursor.getLong(0)!!),
      cursor.getString(1),
      cursor.getBoolean(2),
      cursor.getString(3)?.let { USERAdapter.consentsNotReviewedAdapter.decode(it) },
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13)?.let { USERAdapter.genderAdapter.decode(it) },
      cursor.getString(14),
      cursor.getBoolean(15),
      cursor.getString(16),
      cursor.getDouble(17),
      cursor.getString(18),
      cursor.getBoolean(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23)?.let { USERAdapter.segmentsAdapter.decode(it) },
      cursor.getDouble(24)?.toFloat(),
      cursor.getLong(25)?.toInt(),
      cursor.getBoolean(26),
      cursor.getLong(27),
      cursor.getLong(28)?.toInt(),
      cursor.getString(29),
      cursor.getString(30)?.let { USERAdapter.alertThresholdAdapter.decode(it) },
      cursor.getString(31)?.let { USERAdapter.mobileVersionAdapter.decode(it) },
      cursor.getLong(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getBoolean(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getString(38),
      cursor.getString(39),
      cursor.getBoolean(40),
    )
  }

  /**
   * Deletes every USER row and then notifies USER listeners, so open selectUserById and
   * selectFirstUser queries are told to reload. VEHICLE rows are not deleted here.
   */
  public fun removeAllUsers() {
    driver.execute(1_959_370_828, """DELETE FROM USER""", 0)
    notifyQueries(1_959_370_828) { emit ->
      emit("USER")
    }
  }

  /**
   * Deletes at most the rows whose driverId matches. An unknown id deletes nothing, but USER
   * listeners are still notified.
   */
  public fun removeUserById(driverId: Long) {
    driver.execute(
      identifier = -96_633_438,
      sql = """
          |DELETE FROM USER
          |WHERE driverId = ?
          """.trimMargin(),
      parameters = 1
    ) {
      // The id is encoded through the same adapter that reads decode with, so the WHERE comparison
      // sees the stored form.
      bindLong(0, USERAdapter.driverIdAdapter.encode(driverId))
    }
    notifyQueries(-96_633_438) { emit ->
      emit("USER")
    }
  }

  /**
   * Passing the TRIP constructor reference works because its 24 parameters match the mapper's
   * types and order.
   */
  public fun selectAllTrips(): Query<TRIP> = selectAllTrips(::TRIP)

  /**
   * Listens only on TRIP, so it is notified by the TRIP writes below. Rows come back with the
   * highest id first: stored ids 3, 7, 5 return as 7, 5, 3. Column 0 uses `!!` and throws on a
   * null id. The list and object columns 12–17, 21 and 22 are stored as strings and decoded only
   * when they are not null.
   */
  public fun <T : Any> selectAllTrips(mapper: (
      Long,
      Boolean?,
      Double?,
      Double?,
      Double?,
      Double?,
      String?,
      String?,
      String?,
      String?,
      Boolean?,
      Double?,
      List<String>?,
      List<String>?,
      TripData?,
      RoadTypes?,
      List<TripMessage>?,
      TripScoring?,
      String?,
      String?,
      String?,
      AlertsCounts?,
      CO2?,
      Long?,
      ) -> T): Query<T> = Query(210_200_490, arrayOf("TRIP"), driver, "UserDatabase.sq",
      "selectAllTrips", "SELECT * FROM TRIP ORDER BY id DESC") { cursor ->
    mapper(
      TRIPAdapter.idAdapter.decode(cursor.getLong(0)!!),
      cursor.getBoolean(1),
      cursor.getDouble(2),
      cursor.getDouble(3),
      cursor.getDouble(4),
      cursor.getDouble(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getBoolean(10),
      cursor.getDouble(11),
      cursor.getString(12)?.let { TRIPAdapter.tagsAdapter.decode(it) },
      cursor.getString(13)?.let { TRIPAdapter.userTagsAdapter.decode(it) },
      cursor.getString(14)?.let { TRIPAdapter.tripDataAdapter.decode(it) },
      cursor.getString(15)?.let { TRIPAdapter.roadTypesAdapter.decode(it) },
      cursor.getString(16)?.let { TRIPAdapter.messagesAdapter.decode(it) },
      cursor.getString(17)?.let { TRIPAdapter.scoringAdapter.decode(it) },
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21)?.let { TRIPAdapter.alertsCountsAdapter.decode(it) },
      cursor.getString(22)?.let { TRIPAdapter.co2Adapter.decode(it) },
      cursor.getLong(23)
    )
  }

  /**
   * From the SQL in SelectAllTripsWithOffsetQuery, `value` is the LIMIT and `value_` is the
   * OFFSET. With value = 20 and value_ = 40, the query returns the 41st through 60th trips by
   * descending id.
   */
  public fun selectAllTripsWithOffset(value: Long, value_: Long): Query<TRIP> =
      selectAllTripsWithOffset(value, value_, ::TRIP)

  /**
   * Uses the same column mapping as selectAllTrips, so any change to the TRIP columns must be made
   * in both places and in selectTripById. The query object keeps both arguments and binds them
   * each time it runs.
   */
  public fun <T : Any> selectAllTripsWithOffset(
    value: Long,
    value_: Long,
    mapper: (
        Long,
        Boolean?,
        Double?,
        Double?,
        Double?,
        Double?,
        String?,
        String?,
        String?,
        String?,
        Boolean?,
        Double?,
        List<String>?,
        List<String>?,
        TripData?,
        RoadTypes?,
        List<TripMessage>?,
        TripScoring?,
        String?,
        String?,
        String?,
        AlertsCounts?,
        CO2?,
        Long?,
        ) -> T,
  ): Query<T> = SelectAllTripsWithOffsetQuery(value, value_) { cursor ->
    mapper(
      TRIPAdapter.idAdapter.decode(cursor.getLong(0)!!),
      cursor.getBoolean(1),
      cursor.getDouble(2),
      cursor.getDouble(3),
      cursor.getDouble(4),
      cursor.getDouble(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getBoolean(10),
      cursor.getDouble(11),
      cursor.getString(12)?.let { TRIPAdapter.tagsAdapter.decode(it) },
      cursor.getString(13)?.let { TRIPAdapter.userTagsAdapter.decode(it) },
      cursor.getString(14)?.let { TRIPAdapter.tripDataAdapter.decode(it) },
      cursor.getString(15)?.let { TRIPAdapter.roadTypesAdapter.decode(it) },
      cursor.getString(16)?.let { TRIPAdapter.messagesAdapter.decode(it) },
      cursor.getString(17)?.let { TRIPAdapter.scoringAdapter.decode(it) },
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21)?.let { TRIPAdapter.alertsCountsAdapter.decode(it) },
      cursor.getString(22)?.let { TRIPAdapter.co2Adapter.decode(it) },
      cursor.getLong(23)
    )
  }

  /**
   * LIMIT 1 is used with no ORDER BY, so when USER holds more than one row the query does not fix
   * which row comes back. With a single stored user it returns that user.
   */
  public fun selectFirstUser(): Query<USER> = selectFirstUser(::USER)

  /**
   * Uses the same 41-column positional mapping as selectUserById. The only differences are that no
   * parameter is bound and the result has at most one row.
   */
  public fun <T : Any> selectFirstUser(mapper: (
      Long,
      String?,
      Boolean?,
      List<Long>?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Gender?,
      String?,
      Boolean?,
      String?,
      Double?,
      String?,
      Boolean?,
      String?,
      String?,
      String?,
      List<String>?,
      Float?,
      Int?,
      Boolean?,
      Long?,
      Int?,
      String?,
      AlertThreshold?,
      MobileVersion?,
      Long?,
      String?,
      String?,
      Boolean?,
      String?,
      String?,
      String?,
      String?,
      Boolean?,
      ) -> T): Query<T> = Query(-1_535_708_578, arrayOf("USER"),
      driver, "UserDatabase.sq", "selectFirstUser",
      "SELECT * FROM USER LIMIT 1") { cursor ->
    mapper(
      USERAdapter.driverIdAdapter.decode(cursor.getLong(0)!!),
      cursor.getString(1),
      cursor.getBoolean(2),
      cursor.getString(3)?.let { USERAdapter.consentsNotReviewedAdapter.decode(it) },
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13)?.let { USERAdapter.genderAdapter.decode(it) },
      cursor.getString(14),
      cursor.getBoolean(15),
      cursor.getString(16),
      cursor.getDouble(17),
      cursor.getString(18),
      cursor.getBoolean(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23)?.let { USERAdapter.segmentsAdapter.decode(it) },
      cursor.getDouble(24)?.toFloat(),
      cursor.getLong(25)?.toInt(),
      cursor.getBoolean(26),
      cursor.getLong(27),
      cursor.getLong(28)?.toInt(),
      cursor.getString(29),
      cursor.getString(30)?.let { USERAdapter.alertThresholdAdapter.decode(it) },
      cursor.getString(31)?.let { USERAdapter.mobileVersionAdapter.decode(it) },
      cursor.getLong(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getBoolean(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getString(38),
      cursor.getString(39),
      cursor.getBoolean(40)
    )
  }

  /**
   * INSERT OR REPLACE makes this an upsert. A row that conflicts on a key is replaced as a whole,
   * so any argument passed as null overwrites that column with NULL rather than keeping the old
   * value.
   */
  public fun insertOrReplaceUser(
    driverId: Long?,
    driverToken: String?,
    finishedOnboarding: Boolean?,
    consentsNotReviewed: List<Long>?,
    firstName: String?,
    lastName: String?,
    email: String?,
    driverContactEmail: String?,
    postalNumber: String?,
    city: String?,
    address: String?,
    phone: String?,
    dateOfBirth: String?,
    gender: Gender?,
    carLicensePlate: String?,
    hasInsurance: Boolean?,
    insurance: String?,
    insuranceExpirationDate: Double?,
    insuranceExpirationDateString: String?,
    claimsOwnership: Boolean?,
    imageUrlSm: String?,
    imageUrlMd: String?,
    imageUrlLg: String?,
    segments: List<String>?,
    discount: Float?,
    maxDiscount: Int?,
    scraperActive: Boolean?,
    insuranceAgentId: Long?,
    unreadMessagesCount: Int?,
    qrToken: String?,
    alertThreshold: AlertThreshold?,
    mobileVersion: MobileVersion?,
    defaultVehicleId: Long?,
    cpsCode: String?,
    cpsContractNumber: String?,
    retentionMode: Boolean?,
    bic: String?,
    creditInstitution: String?,
    iban: String?,
    lastDiscountClaimDate: String?,
    plansToBuyACarSoon: Boolean?,
  ) {
    // The column list, the 41 placeholders, `parameters = 41` and the positions 0..40 below must
    // all stay the same length and in the same order. A mismatch shifts values into the wrong
    // columns.
    driver.execute(
      identifier = 554_967_650,
      sql =
          """
          |INSERT OR REPLACE INTO USER(driverId, driverToken, finishedOnboarding, consentsNotReviewed, firstName, lastName, email, driverContactEmail, postalNumber, city, address, phone, dateOfBirth, gender, carLicensePlate, hasInsurance, insurance, insuranceExpirationDate, insuranceExpirationDateString, claimsOwnership, imageUrlSm, imageUrlMd, imageUrlLg, segments, discount, maxDiscount, scraperActive, insuranceAgentId, unreadMessagesCount, qrToken, alertThreshold, mobileVersion, defaultVehicleId,cpsCode,cpsContractNumber,retentionMode,bic,creditInstitution,iban,lastDiscountClaimDate,plansToBuyACarSoon)
          |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?,?,?)
        """.trimMargin(),
      parameters = 41
    ) {
      // driverId is nullable here, although every read decodes column 0 with `!!`. A null is bound
      // as SQL NULL and not passed to the adapter.
      bindLong(0, driverId?.let { USERAdapter.driverIdAdapter.encode(it) })
      bindString(1, driverToken)
      bindBoolean(2, finishedOnboarding)
      // The list is encoded to a string by the adapter, and selectUserById decodes the same column
      // with the same adapter. A null list stays NULL instead of becoming an encoded empty value.
      bindString(3, consentsNotReviewed?.let { USERAdapter.consentsNotReviewedAdapter.encode(it) })
      bindString(4, firstName)
      bindString(5, lastName)
      bindString(6, email)
      bindString(7, driverContactEmail)
      bindString(8, postalNumber)
      bindString(9, city)
      bindString(10, address)
      bindString(11, phone)
      bindString(12, dateOfBirth)
      // Gender is stored as the adapter's string form, and reads at column 13 decode it back.
      bindString(13, gender?.let { USERAdapter.genderAdapter.encode(it) })
      bindString(14, carLicensePlate)
      bindBoolean(15, hasInsurance)
      bindString(16, insurance)
      bindDouble(17, insuranceExpirationDate)
      bindString(18, insuranceExpirationDateString)
      bindBoolean(19, claimsOwnership)
      bindString(20, imageUrlSm)
      bindString(21, imageUrlMd)
      bindString(22, imageUrlLg)
      bindString(23, segments?.let { USERAdapter.segmentsAdapter.encode(it) })
      // The Float is widened to double for storage and narrowed back with toFloat on read. Every
      // Float survives this round trip exactly; 0.15f, for example, comes back as 0.15f.
      bindDouble(24, discount?.toDouble())
      // The Int is widened to Long for storage, and column 25 is read back with toInt.
      bindLong(25, maxDiscount?.toLong())
      bindBoolean(26, scraperActive)
      bindLong(27, insuranceAgentId)
      // Stored as Long and read back with toInt at column 28. Any value written here fits in Int,
      // because it starts as an Int.
      bindLong(28, unreadMessagesCount?.toLong())
      bindString(29, qrToken)
      bindString(30, alertThreshold?.let { USERAdapter.alertThresholdAdapter.encode(it) })
      bindString(31, mobileVersion?.let { USERAdapter.mobileVersionAdapter.encode(it) })
      bindLong(32, defaultVehicleId)
      bindString(33, cpsCode)
      bindString(34, cpsContractNumber)
      bindBoolean(35, retentionMode)
      bindString(36, bic)
      bindString(37, creditInstitution)
      bindString(38, iban)
      bindString(39, lastDiscountClaimDate)
      bindBoolean(40, plansToBuyACarSoon)
    }
    // The same identifier is passed to execute and notifyQueries. Only USER listeners are notified
    // by this upsert.
    notifyQueries(554_967_650) { emit ->
      emit("USER")
    }
  }

  /**
   * Returns every vehicle stored for one driver, so the result may hold several rows or none.
   */
  public fun selectVehiclesByDriverId(driverId: Long): Query<VEHICLE> = selectVehiclesByDriverId(driverId)
      { _driverId, _vehicleId, fuelTypeId, tripCount, licencePlate, power, nightDistance,
      highwayDistance, rushHourDistance, nightWeekendDistance, weekendDistance, urbanDistance,
      otherDistance, distance, duration, serviceDistance, serviceAfterDistance, serviceAfterDays,
      score, isDeviceConnected, observationDays, serviceDate, policyValidUntil, updatedAt,
      createdAt, vehicleName, model ->
    VEHICLE(
      _driverId,
      _vehicleId,
      fuelTypeId,
      tripCount,
      licencePlate,
      power,
      nightDistance,
      highwayDistance,
      rushHourDistance,
      nightWeekendDistance,
      weekendDistance,
      urbanDistance,
      otherDistance,
      distance,
      duration,
      serviceDistance,
      serviceAfterDistance,
      serviceAfterDays,
      score,
      isDeviceConnected,
      observationDays,
      serviceDate,
      policyValidUntil,
      updatedAt,
      createdAt,
      vehicleName,
      model
    )
  }

  /**
   * The nine distance and duration columns (6–14) are non-null in the mapper: each is read with
   * `!!` and then decoded, so a NULL in any of them throws while the row is mapped. Column 2 is
   * read as Long and turned into Int by fuelTypeIdAdapter. Every other column is passed through,
   * or decoded only when it is not null.
   */
  public fun <T : Any> selectVehiclesByDriverId(driverId: Long, mapper: (
      Long,
      Long,
      Int?,
      Long?,
      String?,
      Double?,
      Double,
      Double,
      Double,
      Double,
      Double,
      Double,
      Double,
      Double,
      Double,
      Double?,
      Double?,
      Long?,
      Double?,
      Boolean?,
      Long?,
      String?,
      Double?,
      String?,
      String?,
      String?,
      VehicleModel?,
      ) -> T): Query<T> = SelectVehiclesByDriverIdQuery(driverId) { cursor ->
    mapper(
      VEHICLEAdapter.driverIdAdapter.decode(cursor.getLong(0)!!),
      VEHICLEAdapter.vehicleIdAdapter.decode(cursor.getLong(1)!!),
      cursor.getLong(2)?.let { VEHICLEAdapter.fuelTypeIdAdapter.decode(it) },
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getDouble(5),
      cursor.getDouble(6)!!.let { VEHICLEAdapter.nightDistanceAdapter.decode(it) },
      cursor.getDouble(7)!!.let { VEHICLEAdapter.highwayDistanceAdapter.decode(it) },
      cursor.getDouble(8)!!.let { VEHICLEAdapter.rushHourDistanceAdapter.decode(it) },
      cursor.getDouble(9)!!.let { VEHICLEAdapter.nightWeekendDistanceAdapter.decode(it) },
      cursor.getDouble(10)!!.let { VEHICLEAdapter.weekendDistanceAdapter.decode(it) },
      cursor.getDouble(11)!!.let { VEHICLEAdapter.urbanDistanceAdapter.decode(it) },
      cursor.getDouble(12)!!.let { VEHICLEAdapter.otherDistanceAdapter.decode(it) },
      cursor.getDouble(13)!!.let { VEHICLEAdapter.distanceAdapter.decode(it) },
      cursor.getDouble(14)!!.let { VEHICLEAdapter.durationAdapter.decode(it) },
      cursor.getDouble(15),
      cursor.getDouble(16),
      cursor.getLong(17),
      cursor.getDouble(18),
      cursor.getBoolean(19),
      cursor.getLong(20),
      cursor.getString(21),
      cursor.getDouble(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26)?.let { VEHICLEAdapter.modelAdapter.decode(it) },
    )
  }

  /**
   * Deletes only from TRIP but notifies both TRIP and TRIP_COORDINATES listeners, so coordinate
   * queries are also told to reload after this call.
   */
  public fun removeAllTrips() {
    driver.execute(1_958_421_298, """DELETE FROM TRIP""", 0)
    notifyQueries(1_958_421_298) { emit ->
      emit("TRIP")
      // Emitting TRIP_COORDINATES here means selectTripCoordinatesByTripId observers are notified
      // even though this statement does not name that table.
      emit("TRIP_COORDINATES")
    }
  }

  /**
   * An upsert keyed on the trip, with the same full-replacement rule as the user upsert: null
   * arguments overwrite the stored columns. Only id is non-null.
   */
  public fun insertOrReplaceTrip(
    id: Long,
    analysisError: Boolean?,
    analyzedAtEpoch: Double?,
    averageFuelConsumption: Double?,
    createdAtEpoch: Double?,
    endTimeEpoch: Double?,
    filename: String?,
    name: String?,
    startTime: String?,
    endTime: String?,
    processed: Boolean?,
    startTimeEpoch: Double?,
    tags: List<String>?,
    userTags: List<String>?,
    tripData: TripData?,
    roadTypes: RoadTypes?,
    messages: List<TripMessage>?,
    scoring: TripScoring?,
    startLocality: String?,
    endLocality: String?,
    staticMapUrl: String?,
    alertsCounts: AlertsCounts?,
    co2: CO2?,
    tripScoreId: Long?,
  ) {
    // The column list, the 24 placeholders, `parameters = 24` and the bind positions 0..23 must
    // stay the same length and order. They must also match the read mappers' indices, because
    // reads use `SELECT *`.
    driver.execute(
      identifier = 554_937_020,
      sql =
          """
          |INSERT OR REPLACE INTO TRIP(id,analysisError,analyzedAtEpoch,averageFuelConsumption,createdAtEpoch,endTimeEpoch,filename,name,startTime,endTime,processed,startTimeEpoch,tags,userTags,tripData,roadTypes,messages,scoring,startLocality,endLocality,staticMapUrl,alertsCounts,co2,tripScoreId)VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)
        """.trimMargin(),
      parameters = 24
    ) {
      // Unlike the other columns, id is always present, so it is encoded without a null check.
      bindLong(0, TRIPAdapter.idAdapter.encode(id))
      bindBoolean(1, analysisError)
      bindDouble(2, analyzedAtEpoch)
      bindDouble(3, averageFuelConsumption)
      bindDouble(4, createdAtEpoch)
      bindDouble(5, endTimeEpoch)
      bindString(6, filename)
      bindString(7, name)
      bindString(8, startTime)
      bindString(9, endTime)
      bindBoolean(10, processed)
      bindDouble(11, startTimeEpoch)
      // Each list or object column from here on is bound as the adapter's string form, or NULL
      // when the argument is null, matching the `?.let` decode on read.
      bindString(12, tags?.let { TRIPAdapter.tagsAdapter.encode(it) })
      bindString(13, userTags?.let { TRIPAdapter.userTagsAdapter.encode(it) })
      bindString(14, tripData?.let { TRIPAdapter.tripDataAdapter.encode(it) })
      bindString(15, roadTypes?.let { TRIPAdapter.roadTypesAdapter.encode(it) })
      bindString(16, messages?.let { TRIPAdapter.messagesAdapter.encode(it) })
      bindString(17, scoring?.let { TRIPAdapter.scoringAdapter.encode(it) })
      bindString(18, startLocality)
      bindString(19, endLocality)
      bindString(20, staticMapUrl)
      bindString(21, alertsCounts?.let { TRIPAdapter.alertsCountsAdapter.encode(it) })
      bindString(22, co2?.let { TRIPAdapter.co2Adapter.encode(it) })
      // tripScoreId is bound as a raw Long, and column 23 is read back the same way.
      bindLong(23, tripScoreId)
    }
    // Both TRIP and TRIP_COORDINATES observers are notified after a trip upsert, just as after
    // trip deletes.
    notifyQueries(554_937_020) { emit ->
      emit("TRIP")
      emit("TRIP_COORDINATES")
    }
  }

  /**
   * Removes at most the trip with this id. A missing id deletes nothing, but both TRIP and
   * TRIP_COORDINATES listeners are still notified.
   */
  public fun removeTripById(id: Long) {
    driver.execute(
      identifier = 1_680_689_404,
      sql = """
          |DELETE FROM TRIP
          |WHERE id=?
          """.trimMargin(),
      parameters = 1
    ) {
      // Encoded with the same id adapter that selectTripById binds with, so deleting and looking
      // up compare the same stored form.
      bindLong(0, TRIPAdapter.idAdapter.encode(id))
    }
    notifyQueries(1_680_689_404) { emit ->
      emit("TRIP")
      emit("TRIP_COORDINATES")
    }
  }

  /**
   * The bound is inclusive. With stored ids 98, 100 and 105 and id = 100, the rows 98 and 100 are
   * deleted and 105 stays. Listeners on both trip tables are notified.
   */
  public fun removeAllTripsWhereIdIsLessOrEqualTo(id: Long) {
    driver.execute(
      identifier = -1_070_286_887,
      sql = """DELETE FROM TRIP WHERE id <= ?""",
      parameters = 1
    ) {
      bindLong(0, TRIPAdapter.idAdapter.encode(id))
    }
    notifyQueries(-1_070_286_887) { emit ->
      emit("TRIP")
      emit("TRIP_COORDINATES")
    }
  }

  /**
   * Returns the trip with this id, or an empty result when none is stored.
   */
  public fun selectTripById(id: Long): Query<TRIP> = selectTripById(id, ::TRIP)

  /**
   * Uses the same 24-column positional mapping as selectAllTrips. It runs through
   * SelectTripByIdQuery so the id can be bound each time the query runs.
   */
  public fun <T : Any> selectTripById(id: Long, mapper: (
      Long,
      Boolean?,
      Double?,
      Double?,
      Double?,
      Double?,
      String?,
      String?,
      String?,
      String?,
      Boolean?,
      Double?,
      List<String>?,
      List<String>?,
      TripData?,
      RoadTypes?,
      List<TripMessage>?,
      TripScoring?,
      String?,
      String?,
      String?,
      AlertsCounts?,
      CO2?,
      Long?,
      ) -> T): Query<T> = SelectTripByIdQuery(id) { cursor ->
    mapper(
      TRIPAdapter.idAdapter.decode(cursor.getLong(0)!!),
      cursor.getBoolean(1),
      cursor.getDouble(2),
      cursor.getDouble(3),
      cursor.getDouble(4),
      cursor.getDouble(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getBoolean(10),
      cursor.getDouble(11),
      cursor.getString(12)?.let { TRIPAdapter.tagsAdapter.decode(it) },
      cursor.getString(13)?.let { TRIPAdapter.userTagsAdapter.decode(it) },
      cursor.getString(14)?.let { TRIPAdapter.tripDataAdapter.decode(it) },
      cursor.getString(15)?.let { TRIPAdapter.roadTypesAdapter.decode(it) },
      cursor.getString(16)?.let { TRIPAdapter.messagesAdapter.decode(it) },
      cursor.getString(17)?.let { TRIPAdapter.scoringAdapter.decode(it) },
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21)?.let { TRIPAdapter.alertsCountsAdapter.decode(it) },
      cursor.getString(22)?.let { TRIPAdapter.co2Adapter.decode(it) },
      cursor.getLong(23)
    )
  }

  /**
   * Deletes every vehicle of one driver and notifies only VEHICLE listeners. USER rows are not
   * touched.
   */
  public fun removeAllVehiclesByDriverId(driverId: Long) {
    driver.execute(
      identifier = 967_754_557,
      sql = """
          |DELETE FROM VEHICLE
          |WHERE driverId = ?
          """.trimMargin(),
      parameters = 1
    ) {
      bindLong(0, VEHICLEAdapter.driverIdAdapter.encode(driverId))
    }
    notifyQueries(967_754_557) { emit ->
      emit("VEHICLE")
    }
  }

  /**
   * Empties VEHICLE regardless of driver.
   */
  public fun removeAllVehicles() {
    driver.execute(995_683_843, """DELETE FROM VEHICLE""", 0)
    notifyQueries(995_683_843) { emit ->
      emit("VEHICLE")
    }
  }

  /**
   * An upsert for one vehicle row. The nine distance and duration arguments are non-null, matching
   * the `!!` reads in selectVehiclesByDriverId. Every nullable argument overwrites its column with
   * NULL when null.
   */
  public fun insertOrReplaceVehicle(
    driverId: Long,
    vehicleId: Long,
    fuelTypeId: Int?,
    tripCount: Long?,
    licencePlate: String?,
    power: Double?,
    nightDistance: Double,
    highwayDistance: Double,
    rushHourDistance: Double,
    nightWeekendDistance: Double,
    weekendDistance: Double,
    urbanDistance: Double,
    otherDistance: Double,
    distance: Double,
    duration: Double,
    serviceDistance: Double?,
    serviceAfterDistance: Double?,
    serviceAfterDays: Long?,
    score: Double?,
    isDeviceConnected: Boolean?,
    observationDays: Long?,
    serviceDate: String?,
    policyValidUntil: Double?,
    updatedAt: String?,
    createdAt: String?,
    vehicleName: String?,
    model: VehicleModel?,
  ) {
    // There are 27 columns, 27 placeholders and bind positions 0..26. Their order must match the
    // read mapper's indices, because the read uses `SELECT *`.
    driver.execute(
      identifier = -2_093_531_851,
      sql =
          """
          |INSERT OR REPLACE INTO VEHICLE(driverId, vehicleId, fuelTypeId, tripCount, licencePlate, power, nightDistance, highwayDistance, rushHourDistance, nightWeekendDistance, weekendDistance, urbanDistance, otherDistance, distance, duration, serviceDistance, serviceAfterDistance, serviceAfterDays, score, isDeviceConnected, observationDays, serviceDate, policyValidUntil, updatedAt, createdAt, vehicleName,model)
          |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)
        """.trimMargin(),
      parameters = 27
    ) {
      // Both key columns are encoded through their adapters, the same ones
      // selectVehiclesByDriverId and removeAllVehiclesByDriverId use.
      bindLong(0, VEHICLEAdapter.driverIdAdapter.encode(driverId))
      bindLong(1, VEHICLEAdapter.vehicleIdAdapter.encode(vehicleId))
      // The Int goes through the adapter, and the encoded Long is what gets stored.
      bindLong(2, fuelTypeId?.let { VEHICLEAdapter.fuelTypeIdAdapter.encode(it) })
      bindLong(3, tripCount)
      bindString(4, licencePlate)
      bindDouble(5, power)
      // Each of these nine values is always bound, so these columns never receive NULL from this
      // method.
      bindDouble(6, VEHICLEAdapter.nightDistanceAdapter.encode(nightDistance))
      bindDouble(7, VEHICLEAdapter.highwayDistanceAdapter.encode(highwayDistance))
      bindDouble(8, VEHICLEAdapter.rushHourDistanceAdapter.encode(rushHourDistance))
      bindDouble(9, VEHICLEAdapter.nightWeekendDistanceAdapter.encode(nightWeekendDistance))
      bindDouble(10, VEHICLEAdapter.weekendDistanceAdapter.encode(weekendDistance))
      bindDouble(11, VEHICLEAdapter.urbanDistanceAdapter.encode(urbanDistance))
      bindDouble(12, VEHICLEAdapter.otherDistanceAdapter.encode(otherDistance))
      bindDouble(13, VEHICLEAdapter.distanceAdapter.encode(distance))
      bindDouble(14, VEHICLEAdapter.durationAdapter.encode(duration))
      bindDouble(15, serviceDistance)
      bindDouble(16, serviceAfterDistance)
      bindLong(17, serviceAfterDays)
      bindDouble(18, score)
      bindBoolean(19, isDeviceConnected)
      bindLong(20, observationDays)
      bindString(21, serviceDate)
      bindDouble(22, policyValidUntil)
      bindString(23, updatedAt)
      bindString(24, createdAt)
      bindString(25, vehicleName)
      // The model object is stored as the adapter's string form, or NULL.
      bindString(26, model?.let { VEHICLEAdapter.modelAdapter.encode(it) })
    }
    // Only VEHICLE listeners are notified.
    notifyQueries(-2_093_531_851) { emit ->
      emit("VEHICLE")
    }
  }

  /**
   * Returns the stored coordinate row for one trip, or an empty result when none is stored.
   */
  public fun selectTripCoordinatesByTripId(tripId: Long): Query<TRIP_COORDINATES> =
      selectTripCoordinatesByTripId(tripId, ::TRIP_COORDINATES)

  /**
   * The nine columns map by index. Column 0 is the non-null trip id, and columns 1–8 are strings
   * that are decoded into lists only when they are not null.
   */
  public fun <T : Any> selectTripCoordinatesByTripId(tripId: Long, mapper: (
      Long,
      List<MapPoint>?,
      List<MapPoint>?,
      List<MapPoint>?,
      List<AlertPoint>?,
      List<AlertPoint>?,
      List<AlertPoint>?,
      List<TripEvent>?,
      List<TripEvent>?,
      ) -> T): Query<T> = SelectTripCoordinatesByTripIdQuery(tripId) { cursor ->
    mapper(
      TRIP_COORDINATESAdapter.tripIdAdapter.decode(cursor.getLong(0)!!),
      cursor.getString(1)?.let { TRIP_COORDINATESAdapter.rawPointsAdapter.decode(it) },
      cursor.getString(2)?.let { TRIP_COORDINATESAdapter.matchedPointsAdapter.decode(it) },
      cursor.getString(3)?.let { TRIP_COORDINATESAdapter.processedPointsAdapter.decode(it) },
      cursor.getString(4)?.let { TRIP_COORDINATESAdapter.rawAlertsAdapter.decode(it) },
      cursor.getString(5)?.let { TRIP_COORDINATESAdapter.matchedAlertsAdapter.decode(it) },
      cursor.getString(6)?.let { TRIP_COORDINATESAdapter.processedAlertsAdapter.decode(it) },
      cursor.getString(7)?.let { TRIP_COORDINATESAdapter.matchedTripEventsAdapter.decode(it) },
      cursor.getString(8)?.let { TRIP_COORDINATESAdapter.processedTripEventsAdapter.decode(it) }
    )
  }

  /**
   * Empties TRIP_COORDINATES without touching TRIP, so only coordinate listeners are notified.
   */
  public fun removeAllTripCoordinates() {
    driver.execute(1_347_871_194, """DELETE FROM TRIP_COORDINATES""", 0)
    notifyQueries(1_347_871_194) { emit ->
      emit("TRIP_COORDINATES")
    }
  }

  /**
   * Deletes the coordinate rows of one trip. The trip row itself stays.
   */
  public fun removeAllTripCoordinatesByTripId(tripId: Long) {
    driver.execute(
      identifier = 1_624_960_849,
      sql = """
          |DELETE FROM TRIP_COORDINATES
          |WHERE tripId=?
          """.trimMargin(),
      parameters = 1
    ) {
      // Uses the same tripId adapter as the select, so the comparison matches the stored form.
      bindLong(0, TRIP_COORDINATESAdapter.tripIdAdapter.encode(tripId))
    }
    notifyQueries(1_624_960_849) { emit ->
      emit("TRIP_COORDINATES")
    }
  }

  /**
   * An upsert of all point, alert and event lists for one trip. Any list passed as null replaces
   * the stored column with NULL.
   */
  public fun insertOrReplaceTripCoordinates(
    tripId: Long,
    rawPoints: List<MapPoint>?,
    matchedPoints: List<MapPoint>?,
    processedPoints: List<MapPoint>?,
    rawAlerts: List<AlertPoint>?,
    matchedAlerts: List<AlertPoint>?,
    processedAlerts: List<AlertPoint>?,
    matchedTripEvents: List<TripEvent>?,
    processedTripEvents: List<TripEvent>?,
  ) {
    // The 9 columns, the 9 placeholders and positions 0..8 must stay aligned with each other and
    // with the read mapper's indices.
    driver.execute(
      identifier = -162_502_241,
      sql =
          """
          |INSERT OR REPLACE INTO TRIP_COORDINATES(tripId,rawPoints,matchedPoints,processedPoints,rawAlerts,matchedAlerts,processedAlerts,matchedTripEvents,processedTripEvents)VALUES(?,?,?,?,?,?,?,?,?)
        """.trimMargin(),
      parameters = 9
    ) {
      // tripId is always encoded. Every list argument below is encoded only when it is not null.
      bindLong(0, TRIP_COORDINATESAdapter.tripIdAdapter.encode(tripId))
      bindString(1, rawPoints?.let { TRIP_COORDINATESAdapter.rawPointsAdapter.encode(it) })
      bindString(2, matchedPoints?.let { TRIP_COORDINATESAdapter.matchedPointsAdapter.encode(it) })
      bindString(3, processedPoints?.let { TRIP_COORDINATESAdapter.processedPointsAdapter.encode(it) })
      bindString(4, rawAlerts?.let { TRIP_COORDINATESAdapter.rawAlertsAdapter.encode(it) })
      bindString(5, matchedAlerts?.let { TRIP_COORDINATESAdapter.matchedAlertsAdapter.encode(it) })
      bindString(6, processedAlerts?.let { TRIP_COORDINATESAdapter.processedAlertsAdapter.encode(it) })
      // Matched and processed trip events share the TripEvent type, but each has its own adapter
      // and column.
      bindString(7, matchedTripEvents?.let { TRIP_COORDINATESAdapter.matchedTripEventsAdapter.encode(it)
          })
      bindString(8, processedTripEvents?.let { TRIP_COORDINATESAdapter.processedTripEventsAdapter.encode(it)
          })
    }
    // Only TRIP_COORDINATES listeners are notified, so TRIP observers are not told about
    // coordinate writes.
    notifyQueries(-162_502_241) { emit ->
      emit("TRIP_COORDINATES")
    }
  }

  /**
   * An inner class, so it uses the outer driver and USERAdapter. It keeps the driverId and binds
   * it again on every execute, which lets a listener-driven reload run the same lookup. Its
   * listener is registered on USER only.
   */
  internal inner class SelectUserByIdQuery<out T : Any>(
    public val driverId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("USER", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("USER", listener = listener)
    }

    /**
     * The driver runs the SELECT with one bound parameter and passes the cursor to the mapper that
     * the public selectUserById built.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_844_854_246, """
    |SELECT * FROM USER
    |WHERE driverId = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, USERAdapter.driverIdAdapter.encode(driverId))
    }

    /**
     * This label is the text the query shows when printed.
     */
    override fun toString(): String = "UserDatabase.sq:selectUserById"
  }

  /**
   * Keeps the driverId and binds it through VEHICLEAdapter on each run. It listens on VEHICLE
   * only, so it is notified by insertOrReplaceVehicle and the vehicle deletes.
   */
  internal inner class SelectVehiclesByDriverIdQuery<out T : Any>(
    public val driverId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("VEHICLE", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("VEHICLE", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(570_260_126, """
    |SELECT * FROM VEHICLE
    |WHERE driverId = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, VEHICLEAdapter.driverIdAdapter.encode(driverId))
    }

    override fun toString(): String = "UserDatabase.sq:selectVehiclesByDriverId"
  }

  /**
   * Keeps the trip id and listens on TRIP. It is notified by every trip upsert and delete,
   * including the bulk deletes.
   */
  internal inner class SelectTripByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("TRIP", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("TRIP", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-67_531_404, """
    |SELECT * FROM TRIP
    |WHERE id=?
    """.trimMargin(), mapper, 1) {
      bindLong(0, TRIPAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "UserDatabase.sq:selectTripById"
  }

  /**
   * Keeps both the limit and the offset, so a reload after a TRIP change runs the same page again
   * over the new rows.
   */
  internal inner class SelectAllTripsWithOffsetQuery<out T : Any>(
    public val value: Long,
    public val value_: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("TRIP", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("TRIP", listener = listener)
    }

    /**
     * Binds value to LIMIT and value_ to OFFSET as raw Longs, without the id adapter. For example,
     * LIMIT 10 OFFSET 0 gives the ten highest ids.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(616_893_507,
        """SELECT * FROM TRIP ORDER BY id DESC LIMIT ? OFFSET ?""", mapper, 2) {
      bindLong(0, value)
      bindLong(1, value_)
    }

    override fun toString(): String = "UserDatabase.sq:selectAllTripsWithOffset"
  }

  /**
   * Keeps the tripId and listens on TRIP_COORDINATES. It is notified by coordinate writes and also
   * by every TRIP write, because those writes emit this table too.
   */
  internal inner class SelectTripCoordinatesByTripIdQuery<out T : Any>(
    public val tripId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("TRIP_COORDINATES", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("TRIP_COORDINATES", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_705_815_184, """
    |SELECT * FROM TRIP_COORDINATES
    |WHERE tripId=?
    """.trimMargin(), mapper, 1) {
      bindLong(0, TRIP_COORDINATESAdapter.tripIdAdapter.encode(tripId))
    }

    override fun toString(): String = "UserDatabase.sq:selectTripCoordinatesByTripId"
  }
}
