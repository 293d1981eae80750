package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.e

internal class SelectTripCoordinatesByTripIdQueryExecute internal constructor(
  private val queries: UserDatabaseQueries,
  private val `query`: UserDatabaseQueries.SelectTripCoordinatesByTripIdQuery,
) : Function1<e, Unit> {
  /**
   * Binds the trip id at index 1, encoded by the TRIP_COORDINATES adapter so it matches how
   * coordinates were stored.
   */
  override fun invoke(it: e): Unit {
    it.b(1,
        queries.TRIP_COORDINATESAdapter.tripIdAdapter.encode(this@SelectTripCoordinatesByTripIdQueryExecute.`query`.tripId)
        as kotlin.Long?)
  }
}
