// Stand-in for com.google.android.gms.location.GeofenceStatusCodes (Play services location): the geofencing status
// codes and their names.
package com.google.android.gms.location;

public final class GeofenceStatusCodes {

    public static final int SUCCESS = 0;
    public static final int ERROR = 13;
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
    public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;
    public static final int GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002;
    public static final int GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION = 1004;
    public static final int GEOFENCE_REQUEST_TOO_FREQUENT = 1005;

    private GeofenceStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";
            case ERROR:
                return "ERROR";
            case GEOFENCE_NOT_AVAILABLE:
                return "GEOFENCE_NOT_AVAILABLE";
            case GEOFENCE_TOO_MANY_GEOFENCES:
                return "GEOFENCE_TOO_MANY_GEOFENCES";
            case GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "GEOFENCE_TOO_MANY_PENDING_INTENTS";
            case GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION:
                return "GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION";
            case GEOFENCE_REQUEST_TOO_FREQUENT:
                return "GEOFENCE_REQUEST_TOO_FREQUENT";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
