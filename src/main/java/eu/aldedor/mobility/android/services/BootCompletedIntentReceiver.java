package eu.aldedor.mobility.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.aldedor.mobility.android.util.Logger;

/**
 * {@link BroadcastReceiver} to receive the BOOT_COMPLETED {@link Intent} broadcast after reboot.
 * Start service here and re-register our geofences.
 */
public class BootCompletedIntentReceiver extends BroadcastReceiver {

    private final String logTag = BootCompletedIntentReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(logTag, "Broadcast event received:" + intent.getAction());

        // Other actions that reach this receiver are only logged, with no service start or
        // geofence work.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            MobilityActions.startService(context, true);
            Logger.log(logTag, "Broadcast event " + intent.getAction() + " started service after reboot");

            // Geofences are registered again after the service start because the reboot leaves
            // none in place.
            GeofenceManager.getInstance(context).reRegisterAllGeofences();
        }
    }
}
