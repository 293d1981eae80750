package eu.aldedor.mobileapi.shared.entity.remindersmodule

import kotlinx.serialization.Serializable

/**
 * id picks the reminder that an update replaces; a new reminder has none.
 */
@Serializable
data class Reminder(val id: Long? = null)
