/*
 * Holds one location fix (position, accuracy, time, speed, altitude, bearing and a mocked flag) as
 * a plain value object that can move between Android components as a Parcelable or be stored
 * through Java serialization. Most values are public fields set by the constructor. The altitude
 * and bearing accuracies are private, and each has a has-flag that only its setter turns on, so
 * readers should check the flag before trusting the value. writeToParcel and readFromParcel share
 * one fixed field order, and the two must be kept in step.
 */
package eu.aldedor.mobility.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GPSLoggerPoint implements Parcelable, Serializable {

    private static final long serialVersionUID = 4791939407718988492L;

    /**
     * Rebuilds points from a Parcel through the private Parcel constructor, which hands all the
     * work to readFromParcel.
     */
    public static final Parcelable.Creator<GPSLoggerPoint> CREATOR = new Parcelable.Creator<GPSLoggerPoint>() {
        @Override
        public GPSLoggerPoint createFromParcel(Parcel source) {
            return new GPSLoggerPoint(source);
        }

        @Override
        public GPSLoggerPoint[] newArray(int size) {
            return new GPSLoggerPoint[size];
        }
    };

    public double latitude;
    public double longitude;
    public float accuracy;
    public long timestamp;
    public float speed;
    public double altitude;
    /**
     * Stays false until setAltitudeAccuracy is called, and nothing in this class sets it back, so
     * an accuracy that was never set reads as 0.0 with this flag false.
     */
    private boolean hasAltitudeAccuracy = false;
    private float altitudeAccuracy;
    public float bearing;
    private boolean hasBearingAccuracy = false;
    private float bearingAccuracy;
    public boolean mockedPoint = false;

    public float getAltitudeAccuracy() {
        return altitudeAccuracy;
    }

    public float getBearingAccuracy() {
        return bearingAccuracy;
    }

    public boolean getHasAltitudeAccuracy() {
        return hasAltitudeAccuracy;
    }

    public boolean getHasBearingAccuracy() {
        return hasBearingAccuracy;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The three booleans travel as
     * ints, and only the value 1 reads back as true. Reordering one side without the other
     * silently shifts every later value.
     */
    public void readFromParcel(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.accuracy = in.readFloat();
        this.timestamp = in.readLong();
        this.speed = in.readFloat();
        this.altitude = in.readDouble();
        this.altitudeAccuracy = in.readFloat();
        this.bearing = in.readFloat();
        this.bearingAccuracy = in.readFloat();
        this.hasBearingAccuracy = in.readInt() == 1;
        this.hasAltitudeAccuracy = in.readInt() == 1;
        this.mockedPoint = in.readInt() == 1;
    }

    /**
     * Marks the accuracy as present, so a 0 passed here can be told apart from an accuracy that
     * was never set.
     */
    public void setAltitudeAccuracy(float altitudeAccuracy) {
        this.altitudeAccuracy = altitudeAccuracy;
        this.hasAltitudeAccuracy = true;
    }

    public void setBearingAccuracy(float bearingAccuracy) {
        this.bearingAccuracy = bearingAccuracy;
        this.hasBearingAccuracy = true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[lat: ").append(latitude).append(", long: ").append(longitude).append(", speed: ").append(speed);
        sb.append(", accuracy: ").append(accuracy).append(", timestamp: ").append(timestamp);
        sb.append(", altitude:").append(altitude);
        sb.append(", altitudeAccuracy:").append(altitudeAccuracy);
        sb.append(", bearing:").append(bearing);
        sb.append(", bearingAccuracy:").append(bearingAccuracy);
        sb.append(", mockedPoint:").append(mockedPoint);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves both accuracies at 0.0 and their flags false; call the setters afterwards to supply
     * them.
     */
    public GPSLoggerPoint(double latitude, double longitude, float accuracy, long timestamp, float speed, double altitude,
                          float bearing, boolean mockedPoint) {

        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
        this.speed = speed;
        this.altitude = altitude;
        this.bearing = bearing;
        this.mockedPoint = mockedPoint;
    }

    @Override
    public GPSLoggerPoint clone() {
        return new GPSLoggerPoint(
                this.latitude,
                this.longitude,
                this.accuracy,
                this.timestamp,
                this.speed,
                this.altitude,
                this.bearing,
                this.mockedPoint);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeFloat(this.accuracy);
        dest.writeLong(this.timestamp);
        dest.writeFloat(this.speed);
        dest.writeDouble(this.altitude);
        dest.writeFloat(this.altitudeAccuracy);
        dest.writeFloat(this.bearing);
        dest.writeFloat(this.bearingAccuracy);
        // The bearing flag is written before the altitude flag, which is the reverse of their
        // declaration order; readFromParcel must read them in this same order.
        dest.writeInt(this.hasBearingAccuracy ? 1 : 0);
        dest.writeInt(this.hasAltitudeAccuracy ? 1 : 0);
        dest.writeInt(this.mockedPoint ? 1 : 0);
    }

    private GPSLoggerPoint(Parcel in) {
        readFromParcel(in);
    }

}
