/*
 * Serializable record holding one optional extra string, null when absent.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable

@Serializable
data class VehicleStatusExtra(
    val extra: String? = null
)
