/*
 * Hands the one table name USER to the supplied emit callback.
 */
package eu.aldedor.mobileapi.shared.cache

internal object InsertOrReplaceUserTables : Function1<Function1<String, Unit>, Unit> {
  override fun invoke(emit: Function1<String, Unit>): Unit {
    emit("USER")
  }
}
