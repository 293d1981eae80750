package eu.aldedor.mobility.android.services.heartbeat;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.util.Logger;
import eu.aldedor.mobility.android.util.NotificationHelper;

import java.util.Objects;

/**
 * Logs the id of a heartbeat inserted by HeartbeatWorker and shows a notification only when the
 * preference enables it, then hands the id to the worker.
 */
public final class HeartbeatWorkerCreatedCallback implements DaoCallback {
    public final HeartbeatWorker outer;
    public final AppPreferences preferences;

    @Override
    public final void onResult(Object obj) {
        Long id = (Long) obj;
        Objects.requireNonNull(outer);
        Logger.log("HeartbeatWorker", "Created heartbeat with id" + id);

        if (preferences.areHeartbeatNotificationsEnabled()) {
            NotificationHelper.showNotification(outer.getApplicationContext(),"Heartbeat created","Heartbeat was created and saved with id " + id,null);
        }
        outer.createdHeartbeatId = id;
        outer.created.countDown();
    }

    public HeartbeatWorkerCreatedCallback(HeartbeatWorker callback, AppPreferences preferences) {
        this.outer = callback;
        this.preferences = preferences;
    }
}
