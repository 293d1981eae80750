/*
 * Runnable that starts activity tracking via MobilityActions with the service's application
 * context. Below API S it always acts; on S and later it acts only while MobilityService is still
 * running.
 */
package eu.aldedor.mobility.android.services;

import android.os.Build;

public final class StartActivityTrackingTask implements Runnable {

    public final MobilityService service;

    public StartActivityTrackingTask(MobilityService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ServiceHelper.isServiceRunning(service.getApplicationContext(), MobilityService.class)) {
            MobilityActions.startActivityTracking(service.getApplicationContext());
        }
    }
}
