/*
 * Reads one database row from a SqlCursor and hands its nine columns to the supplied mapper
 * function, which builds the TRIP_COORDINATES result. Each column passes through its matching
 * adapter in queries.TRIP_COORDINATESAdapter, which turns the stored value into the typed value
 * the mapper expects.
 */
package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.SqlCursor
import eu.aldedor.mobileapi.shared.entity.tripsmodule.AlertPoint
import eu.aldedor.mobileapi.shared.entity.tripsmodule.MapPoint
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripEvent

internal class TripCoordinatesCursorMapper(
  private val mapper: (tripId: Long, rawPoints: List<MapPoint>?, matchedPoints: List<MapPoint>?,
      processedPoints: List<MapPoint>?, rawAlerts: List<AlertPoint>?, matchedAlerts: List<AlertPoint>?,
      processedAlerts: List<AlertPoint>?, matchedTripEvents: List<TripEvent>?, processedTripEvents:
      List<TripEvent>?) -> TRIP_COORDINATES,
  private val queries: UserDatabaseQueries,
) : Function1<SqlCursor, TRIP_COORDINATES> {
  /**
   * Column 0 is read with !!, so a null trip id throws NullPointerException. Columns 1 to 8 are
   * decoded only when non-null, so a null column reaches the mapper as null without calling
   * decode. Column index n feeds the mapper's parameter at the same position.
   */
  public override fun invoke(cursor: SqlCursor): TRIP_COORDINATES = mapper(
    cursor.getLong(0)!!.let { queries.TRIP_COORDINATESAdapter.tripIdAdapter.decode(it) },
    cursor.getString(1)?.let { queries.TRIP_COORDINATESAdapter.rawPointsAdapter.decode(it) },
    cursor.getString(2)?.let { queries.TRIP_COORDINATESAdapter.matchedPointsAdapter.decode(it) },
    cursor.getString(3)?.let { queries.TRIP_COORDINATESAdapter.processedPointsAdapter.decode(it) },
    cursor.getString(4)?.let { queries.TRIP_COORDINATESAdapter.rawAlertsAdapter.decode(it) },
    cursor.getString(5)?.let { queries.TRIP_COORDINATESAdapter.matchedAlertsAdapter.decode(it) },
    cursor.getString(6)?.let { queries.TRIP_COORDINATESAdapter.processedAlertsAdapter.decode(it) },
    cursor.getString(7)?.let { queries.TRIP_COORDINATESAdapter.matchedTripEventsAdapter.decode(it)
        },
    cursor.getString(8)?.let { queries.TRIP_COORDINATESAdapter.processedTripEventsAdapter.decode(it)
        },
  )
}
