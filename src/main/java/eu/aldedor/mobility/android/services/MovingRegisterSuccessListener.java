/*
 * Logs the centre of the moving geofence pair once the geofencing client confirms the add, without
 * changing any stored state.
 */
package eu.aldedor.mobility.android.services;

import com.google.android.gms.tasks.OnSuccessListener;

import eu.aldedor.mobility.android.util.Logger;

class MovingRegisterSuccessListener implements OnSuccessListener<Void> {

    /**
     * Centre coordinates captured at registration and used only in the log line.
     */
    final double lat;
    final double lng;

    MovingRegisterSuccessListener (double lat, double lng){
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public void onSuccess(Void unused) {
        Logger.log("a", "Registered moving geofences for location lat:" + lat + " lng:" + lng);
    }


}
