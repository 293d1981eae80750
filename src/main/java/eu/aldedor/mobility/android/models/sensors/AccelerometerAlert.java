/*
 * Records one accelerometer alert, such as braking, accelerating or cornering, with its intensity,
 * a gpsPoint integer, a timestamp and a peak force, and carries it between components through Java
 * serialization or Android Parcel.
 */
package eu.aldedor.mobility.android.models.sensors;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AccelerometerAlert implements Parcelable, Serializable {

    private static final long serialVersionUID = -1113582265865921787L;

    /**
     * Alert type values. alertType is a plain String, so nothing enforces membership in this set.
     */
    public static final String BRAKING = "BRAKING";
    public static final String ACCELERATING = "ACCELERATING";
    public static final String CORNERING = "CORNERING";

    public String alertType;
    public int intensity;
    public int gpsPoint;
    public long timestamp;
    public int peakForce;

    public AccelerometerAlert(String alertType, int intensity, int gpsPoint, long timestamp, int peakForce) {
        this.alertType = alertType;
        this.intensity = intensity;
        this.gpsPoint = gpsPoint;
        this.timestamp = timestamp;
        this.peakForce = peakForce;
    }

    /**
     * Delegates to readFromParcel, so one read sequence serves both the Creator and callers
     * refilling an existing instance.
     */
    private AccelerometerAlert(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Field order must match writeToParcel exactly: alertType, intensity, gpsPoint, timestamp,
     * peakForce.
     */
    public void readFromParcel(Parcel in){
        alertType = in.readString();
        intensity = in.readInt();
        gpsPoint = in.readInt();
        timestamp = in.readLong();
        peakForce = in.readInt();
    }

    public static final Creator<AccelerometerAlert> CREATOR = new Creator<AccelerometerAlert>() {
        @Override
        public AccelerometerAlert createFromParcel(Parcel in) {
            return new AccelerometerAlert(in);
        }

        @Override
        public AccelerometerAlert[] newArray(int size) {
            return new AccelerometerAlert[size];
        }
    };

    @Override
    public String toString() {
        // timestamp is not part of this text, so two alerts that differ only in time print the
        // same.
        return "[" + "alertType: " + alertType
                + ", intensity: " + intensity
                + ", gpsPoint: " + gpsPoint
                + ", peakForce: " + peakForce + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alertType);
        dest.writeInt(intensity);
        dest.writeInt(gpsPoint);
        dest.writeLong(timestamp);
        dest.writeInt(peakForce);
    }
}
