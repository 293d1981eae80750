package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.e

internal class SelectUserByIdQueryExecute internal constructor(
  private val queries: UserDatabaseQueries,
  private val `query`: UserDatabaseQueries.SelectUserByIdQuery,
) : Function1<e, Unit> {
  /**
   * Binds the driver id at index 1, encoded through the USER driverId adapter before lookup.
   */
  override fun invoke(it: e): Unit {
    it.b(1,
        queries.USERAdapter.driverIdAdapter.encode(this@SelectUserByIdQueryExecute.`query`.driverId) as
        kotlin.Long?)
  }
}
