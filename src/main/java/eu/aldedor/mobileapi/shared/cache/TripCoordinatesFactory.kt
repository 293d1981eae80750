/*
 * Builds TRIP_COORDINATES from nine typed values. It is exposed both as create and as a Function9,
 * so it can be passed wherever a nine-argument function is expected. An example is the mapper
 * parameter of TripCoordinatesCursorMapper, whose parameter types and order it matches.
 */
package eu.aldedor.mobileapi.shared.cache

import eu.aldedor.mobileapi.shared.entity.tripsmodule.AlertPoint
import eu.aldedor.mobileapi.shared.entity.tripsmodule.MapPoint
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripEvent

internal object TripCoordinatesFactory : Function9<Long, List<MapPoint>?, List<MapPoint>?, List<MapPoint>?, List<AlertPoint>?, List<AlertPoint>?, List<AlertPoint>?, List<TripEvent>?, List<TripEvent>?, TRIP_COORDINATES> {
  public fun create(
    tripId: Long,
    rawPoints: List<MapPoint>?,
    matchedPoints: List<MapPoint>?,
    processedPoints: List<MapPoint>?,
    rawAlerts: List<AlertPoint>?,
    matchedAlerts: List<AlertPoint>?,
    processedAlerts: List<AlertPoint>?,
    matchedTripEvents: List<TripEvent>?,
    processedTripEvents: List<TripEvent>?,
  ): TRIP_COORDINATES = TRIP_COORDINATES (
    tripId,
    rawPoints,
    matchedPoints,
    processedPoints,
    rawAlerts,
    matchedAlerts,
    processedAlerts,
    matchedTripEvents,
    processedTripEvents,
  )

  /**
   * Forwards p1 to p9 unchanged and in order, so p1 is the trip id and p9 is the processed trip
   * events.
   */
  override fun invoke(
    p1: Long,
    p2: List<MapPoint>?,
    p3: List<MapPoint>?,
    p4: List<MapPoint>?,
    p5: List<AlertPoint>?,
    p6: List<AlertPoint>?,
    p7: List<AlertPoint>?,
    p8: List<TripEvent>?,
    p9: List<TripEvent>?,
  ): TRIP_COORDINATES = create(
    p1,
    p2,
    p3,
    p4,
    p5,
    p6,
    p7,
    p8,
    p9,
  )
}
