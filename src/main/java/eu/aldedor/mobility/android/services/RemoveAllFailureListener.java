/*
 * Logs a fixed message when removing all geofences fails; the exception is not logged.
 */
package eu.aldedor.mobility.android.services;

import com.google.android.gms.tasks.OnFailureListener;

import eu.aldedor.mobility.android.util.Logger;

class RemoveAllFailureListener implements OnFailureListener {
    @Override
    public void onFailure(Exception e) {
        Logger.log("a", "Failed to remove all geofences");
    }
}
