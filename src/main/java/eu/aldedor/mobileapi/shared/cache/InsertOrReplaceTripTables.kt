/*
 * Hands the one table name TRIP to the supplied emit callback.
 */
package eu.aldedor.mobileapi.shared.cache

internal object InsertOrReplaceTripTables : Function1<Function1<String, Unit>, Unit> {
  override fun invoke(emit: Function1<String, Unit>): Unit {
    emit("TRIP")
  }
}
