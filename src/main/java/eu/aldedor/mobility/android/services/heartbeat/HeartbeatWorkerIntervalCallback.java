package eu.aldedor.mobility.android.services.heartbeat;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.database.entities.Heartbeat;

import java.util.Objects;

/**
 * Worker variant of the interval check: reschedules when the newest heartbeat is at least one
 * upload interval old.
 */
public final class HeartbeatWorkerIntervalCallback implements DaoCallback {
    public final HeartbeatWorker outer;

    @Override
    public final void onResult(Object obj) {
        HeartbeatWorker callback = this.outer;
        Heartbeat entity = (Heartbeat) obj;
        Objects.requireNonNull(callback);
        if (entity != null) {
            long timestamp = System.currentTimeMillis() - entity.getTimestamp();
            if (timestamp >= new AppPreferences(callback.getApplicationContext()).getCurrentHeartbeatUploadIntervalInSeconds() * 1000) {
                HeartbeatHandler.getInstance(callback.getApplicationContext()).rescheduleHeartbeat(callback.getApplicationContext());
            }
        }
    }

    public HeartbeatWorkerIntervalCallback(HeartbeatWorker callback) {
        this.outer = callback;
    }
}
