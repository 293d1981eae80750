// Stand-in for com.google.android.gms.location.LocationRequest (Play services location): what a location request
// asks for; FusedLocationProviderClient records it and stops delivering after numUpdates fixes.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_PASSIVE = 105;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private boolean fastestIntervalSet;
    private float smallestDisplacement;
    private int numUpdates = Integer.MAX_VALUE;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        if (priority != PRIORITY_HIGH_ACCURACY && priority != PRIORITY_BALANCED_POWER_ACCURACY
                && priority != PRIORITY_LOW_POWER && priority != PRIORITY_PASSIVE) {
            throw new IllegalArgumentException("invalid quality: " + priority);
        }
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("intervalMillis must be greater than or equal to 0");
        }
        this.interval = millis;
        if (!fastestIntervalSet) {
            this.fastestInterval = millis / 6;
        }
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("illegal fastest interval: " + millis);
        }
        this.fastestInterval = millis;
        this.fastestIntervalSet = true;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        if (meters < 0) {
            throw new IllegalArgumentException("invalid displacement: " + meters);
        }
        this.smallestDisplacement = meters;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        if (numUpdates <= 0) {
            throw new IllegalArgumentException("invalid numUpdates: " + numUpdates);
        }
        this.numUpdates = numUpdates;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    public int getNumUpdates() {
        return numUpdates;
    }

    @Override
    public String toString() {
        return "LocationRequest[priority=" + priority + ", interval=" + interval + ", fastestInterval=" + fastestInterval
                + ", smallestDisplacement=" + smallestDisplacement + ", numUpdates=" + numUpdates + "]";
    }
}
