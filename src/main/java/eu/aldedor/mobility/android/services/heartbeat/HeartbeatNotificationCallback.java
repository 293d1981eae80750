/*
 * Handles the id of a newly inserted heartbeat. It schedules the next heartbeat through the
 * HeartbeatHandler held by the outer callback, logs the id and shows a notification with it, the
 * notification only when heartbeat notifications are enabled in preferences.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import android.content.Context;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.util.Logger;
import eu.aldedor.mobility.android.util.NotificationHelper;

public final class HeartbeatNotificationCallback implements DaoCallback {
    public final HeartbeatHandlerInnerCallback outerCallback;
    public final Context context;
    public final AppPreferences preferences;

    @Override
    public final void onResult(Object obj) {
        Long id = (Long) obj;

        HeartbeatHandler outerHandler = outerCallback.handler;
        // Scheduling comes before logging and the preference check, so the next heartbeat is
        // scheduled whether or not notifications are enabled.
        outerHandler.scheduleNextHeartbeat(context);

        Logger.log("HeartbeatHandler", "Created heartbeat with id" + id);

        if (preferences.areHeartbeatNotificationsEnabled()) {
            NotificationHelper.showNotification(
                    context,
                    "Heartbeat created",
                    "Heartbeat was created and saved with id " + id,
                    null
            );
        }
    }

    public HeartbeatNotificationCallback(HeartbeatHandlerInnerCallback callback, Context context, AppPreferences preferences) {
        this.outerCallback = callback;
        this.context = context;
        this.preferences = preferences;
    }
}
