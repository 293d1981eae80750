package eu.aldedor.mobility.android.models;

/**
 * A geofence the SDK has registered, kept in preferences (as JSON) so it can be found again by id
 * and re-registered.
 */
public class ExistingGeofence {

    private String id;
    private double latitude;
    private double longitude;

    public ExistingGeofence(String id, double latitude, double longitude) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
