// Stand-in for com.google.android.gms.location.Geofence (Play services location): a circular region and the
// transitions it reports. (The library declares an interface; callers only build and read it.)
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

public final class Geofence implements Parcelable {

    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final int GEOFENCE_TRANSITION_DWELL = 4;
    public static final long NEVER_EXPIRE = -1L;

    public static final Parcelable.Creator<Geofence> CREATOR = new Parcelable.Creator<Geofence>() {
        @Override
        public Geofence createFromParcel(Parcel in) {
            return new Geofence(in.readString(), in.readDouble(), in.readDouble(), in.readFloat(), in.readLong(), in.readInt());
        }

        @Override
        public Geofence[] newArray(int size) {
            return new Geofence[size];
        }
    };

    private final String requestId;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final long expirationDuration;
    private final int transitionTypes;

    private Geofence(String requestId, double latitude, double longitude, float radius, long expirationDuration,
                     int transitionTypes) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.transitionTypes = transitionTypes;
    }

    public String getRequestId() {
        return requestId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getTransitionTypes() {
        return transitionTypes;
    }

    long getExpirationDuration() {
        return expirationDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
        dest.writeLong(expirationDuration);
        dest.writeInt(transitionTypes);
    }

    @Override
    public String toString() {
        return "Geofence[" + requestId + " " + latitude + "," + longitude + " r=" + radius + " transitions="
                + transitionTypes + "]";
    }

    public static final class Builder {

        private String requestId;
        private boolean regionSet;
        private double latitude;
        private double longitude;
        private float radius;
        private long expirationDuration = Long.MIN_VALUE;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            if (requestId != null && requestId.length() > 100) {
                throw new IllegalArgumentException("requestId is null or too long: " + requestId);
            }
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            if (latitude > 90.0 || latitude < -90.0) {
                throw new IllegalArgumentException("invalid latitude: " + latitude);
            }
            if (longitude > 180.0 || longitude < -180.0) {
                throw new IllegalArgumentException("invalid longitude: " + longitude);
            }
            if (radius <= 0.0f) {
                throw new IllegalArgumentException("invalid radius: " + radius);
            }
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.regionSet = true;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis < 0 ? NEVER_EXPIRE : durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            if (requestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (transitionTypes == 0) {
                throw new IllegalArgumentException("Transitions types not set.");
            }
            if (!regionSet) {
                throw new IllegalArgumentException("Geofence region not set.");
            }
            if (expirationDuration == Long.MIN_VALUE) {
                throw new IllegalArgumentException("Expiration not set.");
            }
            return new Geofence(requestId, latitude, longitude, radius, expirationDuration, transitionTypes);
        }
    }
}
