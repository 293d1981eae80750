/*
 * Forwards reminder calls straight to a network client and returns each result unchanged, except
 * that deleteReminder returns nothing. The query for listing reminders or reminder types defaults
 * to null.
 */
package eu.aldedor.mobileapi.shared

import eu.aldedor.mobileapi.shared.entity.remindersmodule.Reminder
import eu.aldedor.mobileapi.shared.network._RemindersModule_

class RemindersModule {

    private val api = _RemindersModule_()

    suspend fun createReminder(reminder: Reminder) =
        api.createReminder(reminder)

    /**
     * The client's result is discarded, so callers only see a failure through an exception.
     */
    suspend fun deleteReminder(reminderId: Long) {
        api.deleteReminder(reminderId)
    }
    suspend fun getReminder(reminderId: Long) =
        api.getReminder(reminderId)

    suspend fun getReminderType(reminderTypeId: Long) =
        api.getReminderType(reminderTypeId)
    suspend fun getReminderTypes(query: String? = null) =
        api.getReminderTypes(query)

    suspend fun getReminders(query: String? = null) =
        api.getReminders(query)
    suspend fun updateReminder(reminder: Reminder) =
        api.updateReminder(reminder)

}
