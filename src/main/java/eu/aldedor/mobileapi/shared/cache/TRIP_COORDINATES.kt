/*
 * Holds one cached row of coordinate data for a trip, keyed by its id. Each row has raw, matched
 * and processed lists of map points and alerts, plus matched and processed trip events. The nested
 * Adapter bundles the SQLDelight column adapters that UserDatabase needs to turn these lists into
 * column values and back.
 */
package eu.aldedor.mobileapi.shared.cache

import eu.aldedor.mobileapi.shared.entity.tripsmodule.AlertPoint
import eu.aldedor.mobileapi.shared.entity.tripsmodule.MapPoint
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripEvent

/**
 * tripId is the only non-null field, and any list is null when its column holds no value.
 */
data class TRIP_COORDINATES (
    val tripId: kotlin.Long,
    val rawPoints: List<MapPoint>?,
    val matchedPoints: List<MapPoint>?,
    val processedPoints: List<MapPoint>?,
    val rawAlerts: List<AlertPoint>?,
    val matchedAlerts: List<AlertPoint>?,
    val processedAlerts: List<AlertPoint>?,
    val matchedTripEvents: List<TripEvent>?,
    val processedTripEvents: List<TripEvent>?,
) {
    /**
     * Every list adapter encodes its list to a String and decodes it back, so the stored text
     * format is set by whoever builds this Adapter. tripIdAdapter keeps Long on both sides.
     */
    class Adapter(
        public val tripIdAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Long, kotlin.Long>,
        public val rawPointsAdapter: app.cash.sqldelight.ColumnAdapter<List<MapPoint>, kotlin.String>,
        public val matchedPointsAdapter: app.cash.sqldelight.ColumnAdapter<List<MapPoint>, kotlin.String>,
        public val processedPointsAdapter: app.cash.sqldelight.ColumnAdapter<List<MapPoint>, kotlin.String>,
        public val rawAlertsAdapter: app.cash.sqldelight.ColumnAdapter<List<AlertPoint>, kotlin.String>,
        public val matchedAlertsAdapter: app.cash.sqldelight.ColumnAdapter<List<AlertPoint>, kotlin.String>,
        public val processedAlertsAdapter: app.cash.sqldelight.ColumnAdapter<List<AlertPoint>, kotlin.String>,
        public val matchedTripEventsAdapter: app.cash.sqldelight.ColumnAdapter<List<TripEvent>, kotlin.String>,
        public val processedTripEventsAdapter: app.cash.sqldelight.ColumnAdapter<List<TripEvent>, kotlin.String>,
    )
}
