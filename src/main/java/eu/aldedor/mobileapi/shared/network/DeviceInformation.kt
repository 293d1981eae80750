/*
 * Builds a map of X-prefixed keys describing the SDK version and the running Android device.
 */
package eu.aldedor.mobileapi.shared.network

import android.os.Build

internal class DeviceInformation {
    /**
     * A new mutable map is built on each call. The OS version entry is the numeric API level, not
     * the release name.
     */
    fun getInformation(version: String): MutableMap<String, String> = mutableMapOf(
        "X-AppInfo-Implementation" to "API SDK",
        "X-AppInfo-Version" to version,
        "X-DeviceInfo-Brand" to Build.BRAND,
        "X-DeviceInfo-Manufacturer" to Build.MANUFACTURER,
        "X-DeviceInfo-Model" to Build.MODEL,
        "X-DeviceInfo-OS" to "Android",
        "X-DeviceInfo-OS-Version" to Build.VERSION.SDK_INT.toString()
    )
}
