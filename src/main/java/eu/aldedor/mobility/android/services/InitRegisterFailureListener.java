/*
 * Logs the exception message when adding the initial geofence fails; nothing is retried or stored.
 */
package eu.aldedor.mobility.android.services;

import com.google.android.gms.tasks.OnFailureListener;

import eu.aldedor.mobility.android.util.Logger;

class InitRegisterFailureListener implements OnFailureListener {
    @Override
    public void onFailure(Exception e) {
        Logger.log("a",  "Geofence registration fail " + e.getMessage());
    }
}
