package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.SqlPreparedStatement

internal class SelectUserByIdQueryExecute internal constructor(
  private val queries: UserDatabaseQueries,
  private val `query`: UserDatabaseQueries.SelectUserByIdQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Binds the driver id at index 0, encoded through the USER driverId adapter before lookup.
   */
  override fun invoke(it: SqlPreparedStatement): Unit {
    it.bindLong(0,
        queries.USERAdapter.driverIdAdapter.encode(this@SelectUserByIdQueryExecute.`query`.driverId) as
        kotlin.Long?)
  }
}
