package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Binds the two parameters of the offset query in order: value at index 0, value_ at index 1.
 */
internal class SelectAllTripsWithOffsetQueryExecute internal constructor(
  private val `query`: UserDatabaseQueries.SelectAllTripsWithOffsetQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(it: SqlPreparedStatement): Unit {
    // Indices are 0-based; swapping these two would silently change which rows come back.
    it.bindLong(0, this@SelectAllTripsWithOffsetQueryExecute.`query`.value)
    it.bindLong(1, this@SelectAllTripsWithOffsetQueryExecute.`query`.value_)
  }
}
