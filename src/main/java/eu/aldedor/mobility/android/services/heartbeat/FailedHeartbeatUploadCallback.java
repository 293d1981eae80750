/*
 * Bridges the two DAO reads that feed the failed-heartbeat retry: the failed ids arrive as a long
 * array, the current driver's heartbeats for those ids are loaded, and the list goes to
 * FailedHeartbeatUploadWorker.retryUpload, which uploads it and releases the worker's wait.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.database.dao.HeartbeatDao;
import eu.aldedor.mobility.android.database.entities.Heartbeat;

import java.util.List;

public final class FailedHeartbeatUploadCallback implements DaoCallback {
    public final FailedHeartbeatUploadWorker worker;
    public final AppPreferences preferences;

    @Override
    public final void onResult(Object obj) {
        long[] value = (long[]) obj;
        HeartbeatDao.getInstance(worker.getApplicationContext()).getHeartbeatsForUserAsync(String.valueOf(preferences.getDriverId()), value,
                heartbeats -> FailedHeartbeatUploadWorker.retryUpload(worker, (List<Heartbeat>) heartbeats));
    }

    public FailedHeartbeatUploadCallback(FailedHeartbeatUploadWorker worker, AppPreferences preferences) {
        this.worker = worker;
        this.preferences = preferences;
    }
}
