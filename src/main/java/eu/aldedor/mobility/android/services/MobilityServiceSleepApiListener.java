/*
 * Failure listener for the sleep API setup that logs the exception and marks sleep tracking on the
 * owning service as not running.
 */
package eu.aldedor.mobility.android.services;

import com.google.android.gms.tasks.OnFailureListener;

import eu.aldedor.mobility.android.util.Logger;

/**
 * Package private failure listener for the SleepAPI initialization.
 */

class MobilityServiceSleepApiListener implements OnFailureListener {
    final MobilityService service;

    MobilityServiceSleepApiListener(MobilityService mobilityService) {
        service = mobilityService;
    }

    @Override
    public void onFailure(Exception e) {
        Logger.log(MobilityService.TAG, "SleepAPI initialization failed " + e);
        // Reset so the service no longer treats sleep tracking as active after setup failed.
        service.sleepTrackingRunning = false;
    }

}
