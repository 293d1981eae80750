/*
 * Receives a broadcast and reads whether the GPS location provider is enabled. Only when that
 * differs from the flag cached in ConnectivityHandler.gpsEnabled does it update the flag and
 * record a GPS_STATUS_EVENT metadata event with TURNED_ON or TURNED_OFF.
 */
package eu.aldedor.mobility.android.services.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.services.MobilityActions;

class GpsStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Comparing against the cached flag drops broadcasts that carry no real change. A null
        // LocationManager skips the whole check.
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) != ConnectivityHandler.gpsEnabled) {
            ConnectivityHandler.gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            String status;

            if (ConnectivityHandler.gpsEnabled) {
                status = "TURNED_ON";
            } else {
                status = "TURNED_OFF";
            }
            MobilityActions.addMetadataEvent(context, new MetaDataEvent("GPS_STATUS_EVENT", status));
        }
    }
}
