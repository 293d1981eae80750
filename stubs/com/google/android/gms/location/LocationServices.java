// Stand-in for com.google.android.gms.location.LocationServices (Play services location): the client factories.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }
}
