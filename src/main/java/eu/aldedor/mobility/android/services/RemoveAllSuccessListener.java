/*
 * Logs a fixed message when the client confirms that all geofences were removed.
 */
package eu.aldedor.mobility.android.services;

import com.google.android.gms.tasks.OnSuccessListener;

import eu.aldedor.mobility.android.util.Logger;

class RemoveAllSuccessListener implements OnSuccessListener<Void> {
    @Override
    public void onSuccess(Void unused) {
        Logger.log("a", "Removed all geofences");
    }
}
