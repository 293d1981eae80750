/*
 * Creates a heartbeat on each alarm broadcast and sets a one-shot exact alarm for the next one, so
 * the chain goes on only while each run reaches the scheduling step. The heartbeat goes to
 * ContextHeartbeatCallback for storage, and the next alarm is set from the current collect
 * interval in preferences.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.util.Logger;

import java.util.Objects;

/**
 * Receives wakeup from {@link android.app.AlarmManager} exact alarm and creates a heartbeat
 */
public class HeartbeatBroadcastReceiver extends BroadcastReceiver {

    /**
     * Package-visible so that HeartbeatCreatedCallback logs under the same tag.
     */
    static final String TAG = HeartbeatBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(TAG, "create heartbeat intent received");
        HeartbeatHandler.getInstance(context).createHeartbeat(context, new ContextHeartbeatCallback(context));

        // Schedule Heartbeat creation
        Objects.requireNonNull(HeartbeatHandler.getInstance(context));
        AppPreferences appPreferences = new AppPreferences(context);
        int interval = appPreferences.getCurrentHeartbeatCollectIntervaInSeconds();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent heartBeatIntent = new Intent(context, HeartbeatBroadcastReceiver.class);
        PendingIntent pendingIntent;

        // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
        // there; FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent for
        // this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, heartBeatIntent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, heartBeatIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // Seconds to milliseconds, for example 60 s gives 60000 ms.
        long intervalInMillis = interval * 1000;
        if (alarmManager != null) {
            Logger.log("HeartbeatHandler", "Scheduling next heartbeat creation in " + intervalInMillis);
            // An elapsed-realtime wakeup alarm that may fire in Doze, counted from now.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalInMillis, pendingIntent);
        }

    }
}
