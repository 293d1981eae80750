/*
 * Opens the system location source settings screen whenever the service hands this handler an
 * intent. The incoming intent's contents are ignored, and the screen is started from the service's
 * application context as a new task.
 */
package eu.aldedor.mobility.android.services;

import android.content.Intent;

public final class LocationSettingsLauncher implements MobilityService.IntentHandler {

    public final MobilityService service;

    public LocationSettingsLauncher(MobilityService service) {
        this.service = service;
    }

    @Override
    public final void handleIntent(Intent intent) {
        Intent locationPermissionIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context.
        locationPermissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.getApplicationContext().startActivity(locationPermissionIntent);
    }
}
