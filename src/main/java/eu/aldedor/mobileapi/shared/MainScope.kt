package eu.aldedor.mobileapi.shared

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * The scope that background refreshes run in: the main thread, as on Android.
 */
internal fun mainScope(): CoroutineScope = MainScope()
