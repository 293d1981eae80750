package eu.aldedor.mobileapi.shared.entity.parentalcontrolmodule

import kotlinx.serialization.Serializable

/**
 * id picks the geofence that an update replaces; a new geofence has none.
 */
@Serializable
data class Geofence(val id: Long? = null)
