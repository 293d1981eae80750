package eu.aldedor.mobileapi.shared.entity.remindersmodule

import kotlinx.serialization.Serializable

/**
 * No caller reads a field of it yet, so it declares none.
 */
@Serializable
class ReminderType
