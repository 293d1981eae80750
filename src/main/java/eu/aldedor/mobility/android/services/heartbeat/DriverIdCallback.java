/*
 * Reacts to a finished DAO operation by ignoring its result and loading the heartbeat record for
 * the driver id held in preferences, passing it to a HeartbeatWorkerIntervalCallback tied to the
 * owning worker.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.database.dao.HeartbeatDao;

public final class DriverIdCallback implements DaoCallback {

    public final HeartbeatWorker owner;
    public final AppPreferences preferences;

    public DriverIdCallback(final HeartbeatWorker heartbeatResultCallback, final AppPreferences preferences) {
        this.owner = heartbeatResultCallback;
        this.preferences = preferences;
    }

    @Override
    public final void onResult(final Object result) {
        // The driver id is read when the callback fires, not when it is constructed.
        HeartbeatDao.getInstance(owner.getApplicationContext())
                .getHeartbeatForUserAsync(String.valueOf(preferences.getDriverId()), new HeartbeatWorkerIntervalCallback(owner));
    }
}
