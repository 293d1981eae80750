package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.c
import app.cash.sqldelight.g

import eu.aldedor.mobileapi.shared.cache.shared.getSchema
import eu.aldedor.mobileapi.shared.cache.shared.newInstance

interface UserDatabase : g {
  val userDatabaseQueries: UserDatabaseQueries

  public companion object {
    /**
     * Builds the database from the driver and one adapter set per table; all four are required,
     * even when a table is unused.
     */
    public operator fun invoke(
      driver: c,
      TRIPAdapter: TRIP.Adapter,
      TRIP_COORDINATESAdapter: TRIP_COORDINATES.Adapter,
      USERAdapter: USER.Adapter,
      VEHICLEAdapter: VEHICLE.Adapter,
    ): UserDatabase = newInstance(
      UserDatabase::class,
      driver,
      TRIPAdapter,
      TRIP_COORDINATESAdapter,
      USERAdapter,
      VEHICLEAdapter
    )

    /**
     * Schema for this database type, used to create or migrate the file through the driver.
     */
    public fun getSchema(): c.a = getSchema(UserDatabase::class)
  }
}
