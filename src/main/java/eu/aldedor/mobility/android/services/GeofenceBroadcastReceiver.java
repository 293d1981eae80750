/*
 * Handles geofencing broadcasts from the Google Play services location API. An event that carries
 * an error is logged by name, and nothing else happens. Otherwise each triggering geofence is
 * handled in turn. The two moving geofences are registered again at the location that triggered
 * them, and then the service is started. Any other geofence starts high sensing unless a recording
 * is already running.
 */
package eu.aldedor.mobility.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.util.Logger;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    private static String TAG = GeofenceBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if (geofencingEvent.hasError()) {
            int errorCode = geofencingEvent.getErrorCode();
            String errorMessage;
            // Four codes get fixed labels, and GeofenceStatusCodes.getStatusCodeString names any
            // other code.
            switch (errorCode) {
                case 1000:
                    errorMessage = "GEOFENCE_NOT_AVAILABLE";
                    break;
                case 1001:
                    errorMessage = "GEOFENCE_TOO_MANY_GEOFENCES";
                    break;
                case 1002:
                    errorMessage = "GEOFENCE_TOO_MANY_PENDING_INTENTS";
                    break;
                case 1004:
                    errorMessage = "GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION";
                    break;
                default:
                    errorMessage = GeofenceStatusCodes.getStatusCodeString(errorCode);
                    break;
            }
            Logger.log(TAG, errorMessage);
            return;
        }

        // Any transition other than enter, dwell included, is labelled "exit"; the label is used
        // only in log messages.
        String state = geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER ?
                "enter" : "exit";

        if (geofencingEvent.getTriggeringGeofences() != null) {
            Logger.log(TAG, "Number of geofences triggered: " + geofencingEvent.getTriggeringGeofences().size());
            for (Geofence g : geofencingEvent.getTriggeringGeofences()) {
                Logger.log(TAG, "Received Geofence " + state + " for id " + g.getRequestId());
                // Ids other than the two moving geofences are treated as fixed places, so crossing
                // one switches to high sensing; the isRecording check skips that call while a
                // recording is running.
                if (!g.getRequestId().equals("moving_geofence_small") && !g.getRequestId().equals("moving_geofence_large")) {
                    if (!MobilityApi.isRecording(context)) {
                        Logger.log(TAG, "Starting high sensing");
                        MobilityActions.startHighSensing(context, true);
                    }
                } else {
                    // The moving geofences are registered again from the latitude and longitude of
                    // the location that fired this event, and then the service is started for
                    // every such trigger.
                    GeofenceManager.getInstance(context).registerMovingGeofences(geofencingEvent.getTriggeringLocation().getLatitude(), geofencingEvent.getTriggeringLocation().getLongitude());
                    Logger.log(TAG, "Starting service");
                    MobilityActions.startService(context, true);
                }
            }
        } else {
            Logger.log(TAG, "Number of geofences triggered: null");
        }
    }
}
