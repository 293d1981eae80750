package eu.aldedor.mobileapi.shared.cache

// Reports the USER table as changed so its listeners get notified.
internal object RemoveUserByIdEmitter : ((String) -> Unit) -> Unit {
  /**
   * The string must match the table name exactly, or listeners registered on USER are never
   * notified.
   */
  override fun invoke(emit: (String) -> Unit) {
    emit(
      "USER",
    )
  }
}
