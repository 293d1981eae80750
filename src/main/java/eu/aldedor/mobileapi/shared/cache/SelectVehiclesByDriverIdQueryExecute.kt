package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.SqlPreparedStatement

internal class SelectVehiclesByDriverIdQueryExecute internal constructor(
  private val queries: UserDatabaseQueries,
  private val `query`: UserDatabaseQueries.SelectVehiclesByDriverIdQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Binds the driver id at index 0, encoded with the VEHICLE adapter so filtering matches stored
   * values.
   */
  override fun invoke(it: SqlPreparedStatement): Unit {
    it.bindLong(0,
        queries.VEHICLEAdapter.driverIdAdapter.encode(this@SelectVehiclesByDriverIdQueryExecute.`query`.driverId)
        as kotlin.Long?)
  }
}
