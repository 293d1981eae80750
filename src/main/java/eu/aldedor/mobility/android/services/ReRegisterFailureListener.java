/*
 * Logs a fixed message when the batch re-registration fails; the exception itself is not logged.
 */
package eu.aldedor.mobility.android.services;

import com.google.android.gms.tasks.OnFailureListener;

import eu.aldedor.mobility.android.util.Logger;

class ReRegisterFailureListener implements OnFailureListener {
    @Override
    public void onFailure(Exception e) {
        Logger.log("a", "Failed to re-register all geofences");
    }
}
