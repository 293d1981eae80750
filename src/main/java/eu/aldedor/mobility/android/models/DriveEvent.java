/*
 * Wraps one kind of drive record (a GPS point, a metadata event, one of four sensor readings or an
 * accelerometer alert) in a single object that can travel through Android Parcels or Java
 * serialization. Each single-argument constructor fills one slot and leaves the other six null,
 * and setters can fill more. getTimestamp and toString check the slots in a fixed order and use
 * the first non-null one, so that order decides what an event reports when several slots are set.
 */
package eu.aldedor.mobility.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import eu.aldedor.mobility.android.models.sensors.AccelerometerAlert;
import eu.aldedor.mobility.android.models.sensors.AccelerometerReading;
import eu.aldedor.mobility.android.models.sensors.GyroscopeReading;
import eu.aldedor.mobility.android.models.sensors.HeartbeatReading;
import eu.aldedor.mobility.android.models.sensors.MagnetometerReading;

import java.io.Serializable;

@Deprecated
public class DriveEvent implements Parcelable, Serializable {

    /**
     * Seven payload slots. All start null and any may stay null; Parcel writeValue and readValue
     * carry a null through as null.
     */
    private GPSLoggerPoint point = null;
    private MetaDataEvent metadata = null;
    private AccelerometerReading accelerometer = null;
    private GyroscopeReading gyroscope = null;
    private MagnetometerReading magnetometer = null;
    private HeartbeatReading heartbeat = null;
    private AccelerometerAlert accelerometerAlert = null;

    public DriveEvent(GPSLoggerPoint point) {
        this.point = point;
    }

    public DriveEvent(MetaDataEvent metadata) {
        this.metadata = metadata;
    }

    public DriveEvent(AccelerometerReading accelerometer) {
        this.accelerometer = accelerometer;
    }

    public DriveEvent(GyroscopeReading gyroscope) {
        this.gyroscope = gyroscope;
    }

    public DriveEvent(MagnetometerReading magnetometer) {
        this.magnetometer = magnetometer;
    }

    public DriveEvent(HeartbeatReading heartbeat) {
        this.heartbeat = heartbeat;
    }

    public DriveEvent(AccelerometerAlert accelerometerAlert) {
        this.accelerometerAlert = accelerometerAlert;
    }

    /**
     * Rebuilds an event from a Parcel written by writeToParcel. The seven reads must keep the same
     * order as the seven writes, because Parcel values come back by position. Each cast expects
     * that slot to hold its own type or null.
     */
    public DriveEvent(Parcel in) {
        point = (GPSLoggerPoint) in.readValue(GPSLoggerPoint.class.getClassLoader());
        metadata = (MetaDataEvent) in.readValue(MetaDataEvent.class.getClassLoader());
        accelerometer = (AccelerometerReading) in.readValue(AccelerometerReading.class.getClassLoader());
        gyroscope = (GyroscopeReading) in.readValue(GyroscopeReading.class.getClassLoader());
        magnetometer = (MagnetometerReading) in.readValue(MagnetometerReading.class.getClassLoader());
        heartbeat = (HeartbeatReading) in.readValue(HeartbeatReading.class.getClassLoader());
        accelerometerAlert = (AccelerometerAlert) in.readValue(AccelerometerAlert.class.getClassLoader());
    }

    public AccelerometerReading getAccelerometer() {
        return accelerometer;
    }

    public AccelerometerAlert getAccelerometerAlert() {
        return accelerometerAlert;
    }

    public GyroscopeReading getGyroscope() {
        return gyroscope;
    }

    public HeartbeatReading getHeartbeat() {
        return heartbeat;
    }

    public MagnetometerReading getMagnetometer() {
        return magnetometer;
    }

    public MetaDataEvent getMetadata() {
        return metadata;
    }

    public GPSLoggerPoint getPoint() {
        return point;
    }

    /**
     * Returns the timestamp of the first non-null slot, in the order point, metadata,
     * accelerometer, gyroscope, magnetometer, heartbeat, alert. It reads public fields for point,
     * metadata and alert, and getters for the rest. For example, an event holding a point at 1000
     * and a heartbeat at 2000 returns 1000. When every slot is empty it returns 0, so a minimum
     * taken over timestamps would pick such an event first.
     */
    public long getTimestamp() {
        if(getPoint() != null)
            return getPoint().timestamp;
        if(getMetadata() != null)
            return getMetadata().timestamp;
        if(getAccelerometer() != null)
            return getAccelerometer().getTimestamp();
        if(getGyroscope() != null)
            return getGyroscope().getTimestamp();
        if(getMagnetometer() != null)
            return getMagnetometer().getTimestamp();
        if(getHeartbeat() != null)
            return getHeartbeat().getTimestamp();
        if(getAccelerometerAlert() != null)
            return getAccelerometerAlert().timestamp;
        return 0;
    }

    public void setAccelerometer(AccelerometerReading accelerometer) {
        this.accelerometer = accelerometer;
    }

    public void setAccelerometerAlert(AccelerometerAlert accelerometerAlert) {
        this.accelerometerAlert = accelerometerAlert;
    }

    public void setGyroscope(GyroscopeReading gyroscope) {
        this.gyroscope = gyroscope;
    }

    public void setHeartbeat(HeartbeatReading heartbeat) {
        this.heartbeat = heartbeat;
    }

    public void setMagnetometer(MagnetometerReading magnetometer) {
        this.magnetometer = magnetometer;
    }

    public void setMetadata(MetaDataEvent metadata) {
        this.metadata = metadata;
    }

    public void setPoint(GPSLoggerPoint point) {
        this.point = point;
    }

    /**
     * Describes only the first non-null slot, checked in the same order as getTimestamp. A
     * heartbeat is printed by its own toString with no DriveEvent wrapper. If none of the checked
     * slots is set, the result is [null].
     */
    @Override
    public String toString() {
        if (point != null)
            return String.format("[DriveEvent point:%s]", point);
        if (metadata != null)
            return String.format("[DriveEvent metadata:%s]", metadata);
        if (accelerometer != null)
            return String.format("[DriveEvent accelerometer:%s]", accelerometer);
        if (gyroscope != null)
            return String.format("[DriveEvent gyroscope:%s]", gyroscope);
        if (magnetometer != null)
            return String.format("[DriveEvent magnetometer:%s]", magnetometer);
        if (heartbeat != null)
            return heartbeat.toString();
        return "[null]";
    }

    @Override
    public int describeContents() {
        // Returns 0, reporting no special contents such as file descriptors.
        return 0;
    }

    /**
     * Writes all seven slots, nulls included, in a fixed order that the Parcel constructor reads
     * back one for one. Adding or reordering a slot means changing both methods together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(point);
        dest.writeValue(metadata);
        dest.writeValue(accelerometer);
        dest.writeValue(gyroscope);
        dest.writeValue(magnetometer);
        dest.writeValue(heartbeat);
        dest.writeValue(accelerometerAlert);
    }

    /**
     * Creator required by the Parcelable contract for unparceling. createFromParcel delegates to
     * the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<DriveEvent> CREATOR = new Parcelable.Creator<DriveEvent>() {
        @Override
        public DriveEvent createFromParcel(Parcel in) {
            return new DriveEvent(in);
        }

        @Override
        public DriveEvent[] newArray(int size) {
            return new DriveEvent[size];
        }
    };
}
