/*
 * Reschedules heartbeats through HeartbeatHandler when the latest stored heartbeat is at least one
 * upload interval old; a null heartbeat is ignored.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import android.content.Context;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.database.entities.Heartbeat;

public final class HeartbeatIntervalCheckCallback implements DaoCallback {
    public final Context context;

    @Override
    public final void onResult(Object obj) {
        Heartbeat entity = (Heartbeat) obj;
        if (entity != null) {
            long timestamp = System.currentTimeMillis() - entity.getTimestamp();
            // No 1.25 factor here, unlike the check receivers: with a 300 s interval, an age of
            // 300000 ms or more reschedules.
            if (timestamp >= new AppPreferences(context).getCurrentHeartbeatUploadIntervalInSeconds() * 1000) {
                HeartbeatHandler.getInstance(context).rescheduleHeartbeat(context);
            }
        }
    }

    public HeartbeatIntervalCheckCallback(Context context) {
        this.context = context;
    }
}
