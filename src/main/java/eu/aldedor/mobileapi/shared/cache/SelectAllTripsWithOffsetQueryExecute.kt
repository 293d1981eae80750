package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.e

/**
 * Binds the two parameters of the offset query in order: value at index 1, value_ at index 2.
 */
internal class SelectAllTripsWithOffsetQueryExecute internal constructor(
  private val `query`: UserDatabaseQueries.SelectAllTripsWithOffsetQuery,
) : Function1<e, Unit> {
  override fun invoke(it: e): Unit {
    // Indices are 1-based; swapping these two would silently change which rows come back.
    it.b(1, this@SelectAllTripsWithOffsetQueryExecute.`query`.value)
    it.b(2, this@SelectAllTripsWithOffsetQueryExecute.`query`.value_)
  }
}
