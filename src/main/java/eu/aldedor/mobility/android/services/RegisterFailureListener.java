/*
 * Logs the exception message when adding a regular geofence fails; the stored list stays as it
 * was.
 */
package eu.aldedor.mobility.android.services;

import com.google.android.gms.tasks.OnFailureListener;

import eu.aldedor.mobility.android.util.Logger;

class RegisterFailureListener implements OnFailureListener {
    @Override
    public void onFailure(Exception e) {
        Logger.log("a", "Geofence registration fail " + e.getMessage());
    }
}
