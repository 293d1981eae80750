package eu.aldedor.mobileapi.shared

import android.content.Context

/**
 * The application context, set by the host before the SDK touches storage.
 */
lateinit var appCtx: Context
