package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.e

internal class SelectTripByIdQueryExecute internal constructor(
  private val queries: UserDatabaseQueries,
  private val `query`: UserDatabaseQueries.SelectTripByIdQuery,
) : Function1<e, Unit> {
  /**
   * Binds the single trip id parameter at index 1, after passing it through the TRIP id adapter.
   */
  override fun invoke(it: e): Unit {
    it.b(1, queries.TRIPAdapter.idAdapter.encode(this@SelectTripByIdQueryExecute.`query`.id) as
        kotlin.Long?)
  }
}
