/*
 * Restarts heartbeats on each broadcast received when the latest stored heartbeat is too old; the
 * age check runs inside the DAO's asynchronous callback.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.database.dao.HeartbeatDao;
import eu.aldedor.mobility.android.database.entities.Heartbeat;
import eu.aldedor.mobility.android.util.Logger;

public class HeartbeatCheckBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = HeartbeatCheckBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(TAG, "Checking last heartbeat age");

        HeartbeatDao.getInstance(context).getLatestHeartbeatAsync(obj -> {
            Heartbeat heartbeat = (Heartbeat) obj;
            AppPreferences appPreferences = new AppPreferences(context);

            // With no stored heartbeat there is no check and no restart.
            if (heartbeat != null) {
                double ageInMillis = System.currentTimeMillis() - heartbeat.getTimestamp();

                // The threshold is 1.25 upload intervals in milliseconds: with a 300 s interval,
                // heartbeats restart once the latest one is 375000 ms old or older.
                if (ageInMillis >= appPreferences.getCurrentHeartbeatUploadIntervalInSeconds() * 1000 * 1.25) {
                    Logger.log(TAG, "Rescheduling Heartbeat");
                    MobilityApi.startHeartbeat(context, appPreferences.getCurrentHeartbeatType());
                }
            }
        });
    }
}
