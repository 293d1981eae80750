/*
 * Logs the exception message when adding the two moving geofences fails; no retry or stored change
 * follows.
 */
package eu.aldedor.mobility.android.services;

import com.google.android.gms.tasks.OnFailureListener;

import eu.aldedor.mobility.android.util.Logger;

class MovingRegisterFailureListener implements OnFailureListener {
    @Override
    public void onFailure(Exception e) {
        Logger.log("a",  "Moving Geofences registration fail " + e.getMessage());
    }
}
