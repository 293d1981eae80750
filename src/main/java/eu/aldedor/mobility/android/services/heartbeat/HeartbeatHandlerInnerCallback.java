package eu.aldedor.mobility.android.services.heartbeat;

import android.content.Context;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.database.dao.HeartbeatDao;
import eu.aldedor.mobility.android.database.entities.Heartbeat;

/**
 * Stores a heartbeat created by the handler on the TIMER path; once stored,
 * HeartbeatNotificationCallback schedules the next one.
 */
final class HeartbeatHandlerInnerCallback implements HeartbeatHandler.HeartbeatResultCallback {
    final HeartbeatHandler handler;
    final Context context;
    final AppPreferences preferences;

    HeartbeatHandlerInnerCallback(HeartbeatHandler handler, Context context, AppPreferences preferences) {
        this.handler = handler;
        this.context = context;
        this.preferences = preferences;
    }

    @Override
    public void onHeartbeatCreated(Heartbeat heartbeat) {
        HeartbeatDao.getInstance(context).addHeartbeatAsync(heartbeat, new HeartbeatNotificationCallback(this, context, preferences));
    }
}
