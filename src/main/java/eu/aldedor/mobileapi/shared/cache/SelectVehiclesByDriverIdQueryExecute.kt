package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.e

internal class SelectVehiclesByDriverIdQueryExecute internal constructor(
  private val queries: UserDatabaseQueries,
  private val `query`: UserDatabaseQueries.SelectVehiclesByDriverIdQuery,
) : Function1<e, Unit> {
  /**
   * Binds the driver id at index 1, encoded with the VEHICLE adapter so filtering matches stored
   * values.
   */
  override fun invoke(it: e): Unit {
    it.b(1,
        queries.VEHICLEAdapter.driverIdAdapter.encode(this@SelectVehiclesByDriverIdQueryExecute.`query`.driverId)
        as kotlin.Long?)
  }
}
