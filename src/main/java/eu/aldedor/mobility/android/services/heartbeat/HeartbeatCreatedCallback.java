/*
 * The second step after a heartbeat insert from ContextHeartbeatCallback: it logs the new id, then
 * reads the latest heartbeat and passes it to HeartbeatIntervalCheckCallback, which decides
 * whether to reschedule.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import android.content.Context;

import eu.aldedor.mobility.android.database.dao.DaoCallback;
import eu.aldedor.mobility.android.database.dao.HeartbeatDao;
import eu.aldedor.mobility.android.util.Logger;

public final class HeartbeatCreatedCallback implements DaoCallback {
    public final Context context;

    @Override
    public final void onResult(Object obj) {
        Long id = (Long) obj;
        Logger.log(HeartbeatBroadcastReceiver.TAG, "Created heartbeat with id" + id);

        HeartbeatDao.getInstance(context).getLatestHeartbeatAsync(new HeartbeatIntervalCheckCallback(context));
    }

    public HeartbeatCreatedCallback(Context context) {
        this.context = context;
    }
}
