/*
 * Stores each heartbeat handed over by heartbeat creation through the heartbeat DAO; once the
 * insert reports its id, HeartbeatCreatedCallback takes over with the same context.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import android.content.Context;

import eu.aldedor.mobility.android.database.dao.HeartbeatDao;
import eu.aldedor.mobility.android.database.entities.Heartbeat;

class ContextHeartbeatCallback implements HeartbeatHandler.HeartbeatResultCallback {
    final Context context;

    ContextHeartbeatCallback(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onHeartbeatCreated(Heartbeat heartbeat) {
        HeartbeatDao dao = HeartbeatDao.getInstance(context);
        dao.addHeartbeatAsync(heartbeat, new HeartbeatCreatedCallback(context));
    }
}
