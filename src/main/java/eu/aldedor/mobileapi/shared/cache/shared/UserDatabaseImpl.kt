/*
 * Defines the local SQLDelight database that stores user, vehicle, trip and trip-coordinate data.
 * UserDatabaseImpl binds one SqlDriver both to transaction support and to a single
 * UserDatabaseQueries object, which receives the column adapters for all four tables. The nested
 * Schema either builds a fresh database at version 15 through create, or upgrades an older one
 * through migrate, which applies each step between oldVersion and newVersion in ascending order.
 * Both paths send raw SQL through driver.execute, so the tables that create builds must match the
 * combined result of the migrate steps.
 */
package eu.aldedor.mobileapi.shared.cache.shared

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import eu.aldedor.mobileapi.shared.cache.TRIP
import eu.aldedor.mobileapi.shared.cache.TRIP_COORDINATES
import eu.aldedor.mobileapi.shared.cache.USER
import eu.aldedor.mobileapi.shared.cache.UserDatabase
import eu.aldedor.mobileapi.shared.cache.UserDatabaseQueries
import eu.aldedor.mobileapi.shared.cache.VEHICLE

/**
 * Extends TransacterImpl with the same driver that the queries object uses, so transactions opened
 * on this instance cover the statements issued through userDatabaseQueries.
 */
internal class UserDatabaseImpl(
  driver: SqlDriver,
  TRIPAdapter: TRIP.Adapter,
  TRIP_COORDINATESAdapter: TRIP_COORDINATES.Adapter,
  USERAdapter: USER.Adapter,
  VEHICLEAdapter: VEHICLE.Adapter,
) : TransacterImpl(driver), UserDatabase {
  /**
   * The constructor takes the adapters in TRIP, TRIP_COORDINATES, USER, VEHICLE order, but
   * UserDatabaseQueries gets them as USER, VEHICLE, TRIP, TRIP_COORDINATES. Each adapter has its
   * own type, so passing them in the wrong order fails to compile instead of sending columns to
   * the wrong place.
   */
  override val userDatabaseQueries: UserDatabaseQueries = UserDatabaseQueries(driver,
      USERAdapter, VEHICLEAdapter, TRIPAdapter, TRIP_COORDINATESAdapter)

  /**
   * Holds the DDL for the current layout and the path for upgrading to it. The QueryResult.Value
   * type means create and migrate both finish synchronously and return QueryResult.Unit.
   */
  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // This is the version that migrate brings a database up to. Raising it needs a new guarded
    // block in migrate and matching CREATE changes, so that fresh and upgraded databases end up
    // with the same tables.
    public override val version: Long
      get() = 15

    // Builds all four tables on an empty database. The statements have no IF NOT EXISTS, so SQLite
    // rejects the first CREATE if the tables already exist. Each execute passes a null identifier
    // and zero bind parameters. trimMargin removes everything up to each leading '|', so the SQL
    // carries no Kotlin indentation.
    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // USER has one row per driverId, and every other column is nullable, so a partial profile
      // can be stored.
      driver.execute(null,
          """
          |CREATE TABLE USER (
          |    driverId INTEGER NOT NULL PRIMARY KEY,
          |    driverToken TEXT,
          |    finishedOnboarding INTEGER,
          |    consentsNotReviewed TEXT,
          |    firstName TEXT,
          |    lastName TEXT,
          |    email TEXT,
          |    driverContactEmail TEXT,
          |    postalNumber TEXT,
          |    city TEXT,
          |    address TEXT,
          |    phone TEXT,
          |    dateOfBirth TEXT,
          |    gender TEXT,
          |    carLicensePlate TEXT,
          |    hasInsurance INTEGER,
          |    insurance TEXT,
          |    insuranceExpirationDate REAL,
          |    insuranceExpirationDateString TEXT,
          |    claimsOwnership INTEGER,
          |    imageUrlSm TEXT,
          |    imageUrlMd TEXT,
          |    imageUrlLg TEXT,
          |    segments TEXT,
          |    discount REAL,
          |    maxDiscount INTEGER,
          |    scraperActive INTEGER,
          |    insuranceAgentId INTEGER,
          |    unreadMessagesCount INTEGER,
          |    qrToken TEXT,
          |    alertThreshold TEXT,
          |    mobileVersion TEXT,
          |    defaultVehicleId INTEGER,
          |    cpsCode TEXT,
          |    cpsContractNumber TEXT,
          |    retentionMode INTEGER,
          |    bic TEXT,
          |    creditInstitution TEXT,
          |    iban TEXT,
          |    lastDiscountClaimDate TEXT,
          |    plansToBuyACarSoon INTEGER
          |)
          """.trimMargin(), 0)
      // The composite key lets the same vehicleId appear under several drivers but rejects a
      // second row for the same pair. The distance and duration totals are NOT NULL, so every
      // insert must supply them.
      driver.execute(null,
          """
          |CREATE TABLE VEHICLE (
          |    driverId INTEGER NOT NULL,
          |    vehicleId INTEGER NOT NULL,
          |    fuelTypeId INTEGER,
          |    tripCount INTEGER,
          |    licencePlate TEXT,
          |    power REAL,
          |    nightDistance REAL NOT NULL,
          |    highwayDistance REAL NOT NULL,
          |    rushHourDistance REAL NOT NULL,
          |    nightWeekendDistance REAL NOT NULL,
          |    weekendDistance REAL NOT NULL,
          |    urbanDistance REAL NOT NULL,
          |    otherDistance REAL NOT NULL,
          |    distance REAL NOT NULL,
          |    duration REAL NOT NULL,
          |    serviceDistance REAL,
          |    serviceAfterDistance REAL,
          |    serviceAfterDays INTEGER,
          |    score REAL,
          |    isDeviceConnected INTEGER,
          |    observationDays INTEGER,
          |    serviceDate TEXT ,
          |    policyValidUntil REAL,
          |    updatedAt TEXT,
          |    createdAt TEXT,
          |    vehicleName TEXT,
          |    model TEXT,
          |
          |    -- driverId is a part of primary key and not a foreign key
          |    -- since numerous posts on stackoverflow say foreign keys don't work
          |    -- as intended in SQLDelight
          |    PRIMARY KEY (driverId, vehicleId)
          |)
          """.trimMargin(), 0)
      // TRIP is keyed by id alone and has no driver column, so all stored trips share one id
      // space.
      driver.execute(null,
          """
          |CREATE TABLE TRIP(
          |    id INTEGER NOT NULL,
          |    analysisError INTEGER,
          |    analyzedAtEpoch REAL,
          |    averageFuelConsumption REAL,
          |    createdAtEpoch REAL,
          |    endTimeEpoch REAL,
          |    filename TEXT,
          |    name TEXT,
          |    startTime TEXT,
          |    endTime TEXT,
          |    processed INTEGER,
          |    startTimeEpoch REAL,
          |    tags TEXT,
          |    userTags TEXT,
          |    tripData TEXT,
          |    roadTypes TEXT,
          |    messages TEXT,
          |    scoring TEXT,
          |    startLocality TEXT,
          |    endLocality TEXT,
          |    staticMapUrl TEXT,
          |    alertsCounts TEXT,
          |    co2 TEXT,
          |    tripScoreId INTEGER,
          |
          |    PRIMARY KEY (id)
          |
          |)
          """.trimMargin(), 0)
      // Holds at most one coordinate row per trip. No foreign key is declared, so deleting a TRIP
      // row leaves its coordinates unless they are deleted separately.
      driver.execute(null,
          """
          |CREATE TABLE TRIP_COORDINATES(
          |    tripId INTEGER NOT NULL,
          |    rawPoints TEXT,
          |    matchedPoints TEXT,
          |    processedPoints TEXT,
          |    rawAlerts TEXT,
          |    matchedAlerts TEXT,
          |    processedAlerts TEXT,
          |    matchedTripEvents TEXT,
          |    processedTripEvents TEXT,
          |
          |    PRIMARY KEY(tripId)
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    // Each block guarded by oldVersion <= k && newVersion > k applies the change that leads past
    // version k, and the blocks run top to bottom. For example, oldVersion 3 with newVersion 15
    // runs the steps for 3, 4, 5, 6 and 8 through 14, while equal versions run none. The order
    // matters because the TRIP changes from step 9 onward assume the table created in step 5.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
      if (oldVersion <= 1 && newVersion > 1) {
        // ADD COLUMN gives existing rows NULL in the new column, which fits the nullable
        // declaration in create.
        driver.execute(null, """ALTER TABLE USER ADD COLUMN driverToken TEXT""", 0)
      }
      if (oldVersion <= 2 && newVersion > 2) {
        driver.execute(null, """ALTER TABLE USER ADD COLUMN cpsCode TEXT""", 0)
        driver.execute(null, """ALTER TABLE USER ADD COLUMN cpsContractNumber TEXT""", 0)
      }
      if (oldVersion <= 3 && newVersion > 3) {
        driver.execute(null, """ALTER TABLE USER ADD COLUMN retentionMode INTEGER""", 0)
      }
      if (oldVersion <= 4 && newVersion > 4) {
        driver.execute(null,
            """ALTER TABLE USER ADD COLUMN insuranceExpirationDateString TEXT""", 0)
      }
      // Databases at version 5 or below have no trip tables. This step creates them with the
      // columns of that time, and later steps add the other TRIP columns.
      if (oldVersion <= 5 && newVersion > 5) {
        driver.execute(null,
            """
            |CREATE TABLE TRIP(
            |    id INTEGER NOT NULL,
            |    analysisError INTEGER,
            |    analyzedAtEpoch REAL,
            |    averageFuelConsumption REAL,
            |    createdAtEpoch REAL,
            |    endTimeEpoch REAL,
            |    filename TEXT,
            |    name TEXT,
            |    processed INTEGER,
            |    startTimeEpoch REAL,
            |    tags TEXT,
            |    userTags TEXT,
            |    tripData TEXT,
            |    roadTypes TEXT,
            |    messages TEXT,
            |    scoring TEXT,
            |
            |    PRIMARY KEY (id)
            |
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE TRIP_COORDINATES(
            |    tripId INTEGER NOT NULL,
            |    rawPoints TEXT,
            |    matchedPoints TEXT,
            |    processedPoints TEXT,
            |    rawAlerts TEXT,
            |    matchedAlerts TEXT,
            |    processedAlerts TEXT,
            |    matchedTripEvents TEXT,
            |    processedTripEvents TEXT,
            |
            |    PRIMARY KEY(tripId)
            |)
            """.trimMargin(), 0)
      }
      if (oldVersion <= 6 && newVersion > 6) {
        driver.execute(null, """ALTER TABLE VEHICLE ADD COLUMN model TEXT""", 0)
      }
      if (oldVersion <= 8 && newVersion > 8) {
        driver.execute(null, """ALTER TABLE USER ADD COLUMN lastDiscountClaimDate TEXT""", 0)
      }
      if (oldVersion <= 9 && newVersion > 9) {
        driver.execute(null, """ALTER TABLE TRIP ADD COLUMN staticMapUrl TEXT""", 0)
      }
      if (oldVersion <= 10 && newVersion > 10) {
        driver.execute(null, """ALTER TABLE USER ADD COLUMN plansToBuyACarSoon INTEGER""", 0)
      }
      if (oldVersion <= 11 && newVersion > 11) {
        driver.execute(null, """ALTER TABLE TRIP ADD COLUMN alertCounts TEXT""", 0)
      }
      if (oldVersion <= 12 && newVersion > 12) {
        driver.execute(null, """ALTER TABLE TRIP ADD COLUMN co2 TEXT""", 0)
        driver.execute(null, """ALTER TABLE TRIP ADD COLUMN tripScoreId INTEGER""", 0)
      }
      if (oldVersion <= 13 && newVersion > 13) {
        driver.execute(null, """ALTER TABLE TRIP ADD COLUMN startTime TEXT""", 0)
        driver.execute(null, """ALTER TABLE TRIP ADD COLUMN endTime TEXT""", 0)
        driver.execute(null, """ALTER TABLE TRIP ADD COLUMN startLocality TEXT""", 0)
        driver.execute(null, """ALTER TABLE TRIP ADD COLUMN endLocality TEXT""", 0)
      }
      // Drops TRIP, which discards every stored trip row, then recreates it with the same column
      // list as create. TRIP_COORDINATES is not touched, so its rows keep their tripId values.
      if (oldVersion <= 14 && newVersion > 14) {
        driver.execute(null, """DROP TABLE TRIP""", 0)
        driver.execute(null,
            """
            |CREATE TABLE TRIP(
            |    id INTEGER NOT NULL,
            |    analysisError INTEGER,
            |    analyzedAtEpoch REAL,
            |    averageFuelConsumption REAL,
            |    createdAtEpoch REAL,
            |    endTimeEpoch REAL,
            |    filename TEXT,
            |    name TEXT,
            |    startTime TEXT,
            |    endTime TEXT,
            |    processed INTEGER,
            |    startTimeEpoch REAL,
            |    tags TEXT,
            |    userTags TEXT,
            |    tripData TEXT,
            |    roadTypes TEXT,
            |    messages TEXT,
            |    scoring TEXT,
            |    startLocality TEXT,
            |    endLocality TEXT,
            |    staticMapUrl TEXT,
            |    alertsCounts TEXT,
            |    co2 TEXT,
            |    tripScoreId INTEGER,
            |
            |    PRIMARY KEY (id)
            |
            |)
            """.trimMargin(), 0)
      }
      return QueryResult.Unit
    }
  }
}
