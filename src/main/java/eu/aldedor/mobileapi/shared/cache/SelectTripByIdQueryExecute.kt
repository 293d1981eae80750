package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.SqlPreparedStatement

internal class SelectTripByIdQueryExecute internal constructor(
  private val queries: UserDatabaseQueries,
  private val `query`: UserDatabaseQueries.SelectTripByIdQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Binds the single trip id parameter at index 0, after passing it through the TRIP id adapter.
   */
  override fun invoke(it: SqlPreparedStatement): Unit {
    it.bindLong(0, queries.TRIPAdapter.idAdapter.encode(this@SelectTripByIdQueryExecute.`query`.id) as
        kotlin.Long?)
  }
}
