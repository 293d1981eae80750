/*
 * Logs a fixed message once every stored geofence has been re-added in one batch.
 */
package eu.aldedor.mobility.android.services;

import com.google.android.gms.tasks.OnSuccessListener;

import eu.aldedor.mobility.android.util.Logger;

class ReRegisterSuccessListener implements OnSuccessListener<Void>{
    @Override
    public void onSuccess(Void unused) {
        Logger.log("a", "Successfully re-registered all geofences");
    }
}
