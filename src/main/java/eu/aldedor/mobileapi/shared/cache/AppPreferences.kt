package eu.aldedor.mobileapi.shared.cache

import android.content.SharedPreferences
import android.preference.PreferenceManager
import eu.aldedor.mobileapi.shared.appCtx

/**
 * String values kept in the application's SharedPreferences. The context is read on each use, so
 * an instance can be made before appCtx is set.
 */
class AppPreferences {
    private val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(appCtx)

    fun getString(key: String): String? = preferences.getString(key, null)

    fun setString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }
}
