package eu.aldedor.mobility.android.services.heartbeat;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.util.Logger;
import eu.aldedor.mobility.android.util.NotificationHelper;

import java.util.Objects;

/**
 * Logs the id of a heartbeat inserted by HeartbeatWorker and shows a notification only when the
 * preference enables it. It does not set the worker's created id.
 */
public final class HeartbeatWorkerCreatedCallback implements DaoCallback {
    public final HeartbeatWorker outer;
    public final AppPreferences preferences;

    @Override
    public final void onResult(Object obj) {
        HeartbeatWorker callback = this.outer;
        AppPreferences appPreferences = this.preferences;
        Long id = (Long) obj;
        Objects.requireNonNull(callback);
        Logger.log("HeartbeatWorker", "Created heartbeat with id" + id);

        if (appPreferences.areHeartbeatNotificationsEnabled()) {
            NotificationHelper.showNotification(callback.getApplicationContext(),"Heartbeat created","Heartbeat was created and saved with id " + id,null);
        }
    }

    public HeartbeatWorkerCreatedCallback(HeartbeatWorker callback, AppPreferences preferences) {
        this.outer = callback;
        this.preferences = preferences;
    }
}
