package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.SqlPreparedStatement

internal class SelectTripCoordinatesByTripIdQueryExecute internal constructor(
  private val queries: UserDatabaseQueries,
  private val `query`: UserDatabaseQueries.SelectTripCoordinatesByTripIdQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Binds the trip id at index 0, encoded by the TRIP_COORDINATES adapter so it matches how
   * coordinates were stored.
   */
  override fun invoke(it: SqlPreparedStatement): Unit {
    it.bindLong(0,
        queries.TRIP_COORDINATESAdapter.tripIdAdapter.encode(this@SelectTripCoordinatesByTripIdQueryExecute.`query`.tripId)
        as kotlin.Long?)
  }
}
