/*
 * Receives the latest stored heartbeat for HeartbeatCheckWorker and restarts heartbeats with the
 * current type when that heartbeat is at least 1.25 upload intervals old; the worker is used only
 * for its application context.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import androidx.work.ListenableWorker;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.database.entities.Heartbeat;
import eu.aldedor.mobility.android.util.Logger;

public final class HeartbeatCheckCallback implements DaoCallback {
    public final HeartbeatCheckWorker worker;

    @Override
    public final void onResult(Object obj) {
        Heartbeat entity = (Heartbeat) obj;
        AppPreferences preferences = new AppPreferences(worker.getApplicationContext());
        if (entity != null) {
            double timestamp = System.currentTimeMillis() - entity.getTimestamp();
            // For example, a 120 s upload interval gives a limit of 150000 ms; a null entity skips
            // the check.
            if (timestamp >= preferences.getCurrentHeartbeatUploadIntervalInSeconds() * 1000 * 1.25) {
                Logger.log("HeartbeatCheckWorker", "Rescheduling Heartbeat");
                MobilityApi.startHeartbeat(worker.getApplicationContext(), preferences.getCurrentHeartbeatType());
            }
        }
    }

    public HeartbeatCheckCallback(HeartbeatCheckWorker worker) {
        this.worker = worker;
    }
}
