/*
 * Hands the one table name TRIP_COORDINATES to the supplied emit callback.
 */
package eu.aldedor.mobileapi.shared.cache

internal object RemoveAllTripCoordinatesByTripIdTables : Function1<Function1<String, Unit>, Unit> {
  override fun invoke(emit: Function1<String, Unit>): Unit {
    emit("TRIP_COORDINATES")
  }
}
