/*
 * Hands the one table name VEHICLE to the supplied emit callback.
 */
package eu.aldedor.mobileapi.shared.cache

internal object RemoveAllVehiclesTables : Function1<Function1<String, Unit>, Unit> {
  override fun invoke(emit: Function1<String, Unit>): Unit {
    emit("VEHICLE")
  }
}
