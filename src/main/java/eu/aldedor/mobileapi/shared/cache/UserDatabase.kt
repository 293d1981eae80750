/*
 * Defines the entry point to the user cache database: a Transacter that exposes its queries and is
 * built from a SqlDriver plus one adapter bundle per table.
 */
package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import eu.aldedor.mobileapi.shared.cache.shared.getSchema
import eu.aldedor.mobileapi.shared.cache.shared.newInstance

interface UserDatabase : Transacter {
  val userDatabaseQueries: UserDatabaseQueries

  public companion object {
    /**
     * Passes the driver and the four adapter bundles to the newInstance extension on the KClass,
     * in the same order.
     */
    public operator fun invoke(
      driver: SqlDriver,
      TRIPAdapter: TRIP.Adapter,
      TRIP_COORDINATESAdapter: TRIP_COORDINATES.Adapter,
      USERAdapter: USER.Adapter,
      VEHICLEAdapter: VEHICLE.Adapter,
    ): UserDatabase = UserDatabase::class.newInstance(
      driver,
      TRIPAdapter,
      TRIP_COORDINATESAdapter,
      USERAdapter,
      VEHICLEAdapter
    )

    /**
     * Returns the schema as QueryResult.Value, so its operations complete synchronously.
     */
    public fun getSchema(): SqlSchema<QueryResult.Value<Unit>> = UserDatabase::class.getSchema()
  }
}
