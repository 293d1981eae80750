/*
 * Reschedules heartbeats through HeartbeatHandler when the latest heartbeat is at least one upload
 * interval old, using the HeartbeatWorker only for its application context; a null heartbeat
 * changes nothing.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.database.entities.Heartbeat;

import java.util.Objects;

public final class HeartbeatWorkerIntervalCallback implements DaoCallback {
    public final HeartbeatWorker outer;

    @Override
    public final void onResult(Object obj) {
        Heartbeat entity = (Heartbeat) obj;
        Objects.requireNonNull(outer);
        if (entity != null) {
            long timestamp = System.currentTimeMillis() - entity.getTimestamp();
            // For example, a 60 s upload interval reschedules once the latest heartbeat is 60000
            // ms old.
            if (timestamp >= new AppPreferences(outer.getApplicationContext()).getCurrentHeartbeatUploadIntervalInSeconds() * 1000) {
                HeartbeatHandler.getInstance(outer.getApplicationContext()).rescheduleHeartbeat(outer.getApplicationContext());
            }
        }
    }

    public HeartbeatWorkerIntervalCallback(HeartbeatWorker callback) {
        this.outer = callback;
    }
}
