/*
 * Holds one recorded drive sample as an ObjectBox entity. Each single-argument constructor fills
 * one of seven reading fields and leaves the others null. Every reading is stored as a JSON string
 * through the nested Gson converters, which DriveEventCursor calls on each put and DriveEvent_
 * registers per property. The drive field ties the event to its parent Drive through the driveId
 * relation, and __boxStore is filled in after a put. The same seven readings can also travel
 * between Android components as a Parcelable, written and read in one fixed order.
 */
package eu.aldedor.mobility.android.database.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.aldedor.mobility.android.models.GPSLoggerPoint;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.models.sensors.AccelerometerAlert;
import eu.aldedor.mobility.android.models.sensors.AccelerometerReading;
import eu.aldedor.mobility.android.models.sensors.GyroscopeReading;
import eu.aldedor.mobility.android.models.sensors.HeartbeatReading;
import eu.aldedor.mobility.android.models.sensors.MagnetometerReading;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToOne;

import java.io.Serializable;
import java.lang.reflect.Type;

@Entity
public class DriveEvent implements Serializable, Parcelable {

    /**
     * Relation to the owning Drive, bound to the DriveEvent_.drive relation info. On each put the
     * cursor writes this relation's target ID into the driveId property.
     */
    public ToOne<Drive> drive = new ToOne<>(this, DriveEvent_.drive);
    /**
     * Stays 0 until the first put. The cursor then writes the ID it gets back into this field, and
     * later puts pass that ID so the same record is updated.
     */
    public long id;
    //GPS Events
    public GPSLoggerPoint point = null;
    public MetaDataEvent metadata = null;
    //Accelerometer
    public AccelerometerReading accelerometer = null;
    //Gyroscope
    public GyroscopeReading gyroscope = null;
    //Magnetometer
    public MagnetometerReading magnetometer = null;
    //Heartbeat
    public HeartbeatReading heartbeat = null;
    //Accelerometer Alerts
    public AccelerometerAlert accelerometerAlert = null;

    /**
     * Set by DriveEventCursor.attachEntity after a put. Being transient keeps it out of Java
     * serialization and out of the stored properties.
     */
    transient BoxStore __boxStore;

    /**
     * Rebuilds an event by delegating to the Parcel constructor. newArray only allocates an array
     * filled with nulls.
     */
    public static final Creator<DriveEvent> CREATOR = new Creator<DriveEvent>() {
        @Override
        public DriveEvent createFromParcel(Parcel in) {
            return new DriveEvent(in);
        }

        @Override
        public DriveEvent[] newArray(int size) {
            return new DriveEvent[size];
        }
    };

    /**
     * Leaves every reading null, so getTimestamp returns 0 and toString returns "[null]" until a
     * setter fills a field.
     */
    public DriveEvent() {
    }

    /**
     * Each single-reading constructor fills exactly one field, and getTimestamp and toString then
     * pick that field.
     */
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
     * Reads the seven values in the order writeToParcel writes them: point, metadata,
     * accelerometer, gyroscope, magnetometer, heartbeat, accelerometerAlert. Changing either order
     * shifts later values into the wrong fields and breaks the casts. The id and the drive
     * relation are not read, so they keep their initial values.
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

    public ToOne<Drive> getDrive() {
        return drive;
    }

    public GyroscopeReading getGyroscope() {
        return gyroscope;
    }

    public HeartbeatReading getHeartbeat() {
        return heartbeat;
    }

    public long getId() {
        return this.id;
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
     * Returns the timestamp of the first non-null reading, checked in the order point, metadata,
     * accelerometer, gyroscope, magnetometer, heartbeat, accelerometerAlert. For example, an event
     * holding a point with timestamp 1000 and an accelerometer reading with 2000 returns 1000.
     * When every field is null it returns 0.
     */
    public long getTimestamp() {
        if (this.getPoint() != null) return this.getPoint().timestamp;
        if (this.getMetadata() != null) return this.getMetadata().timestamp;
        if (this.getAccelerometer() != null) return this.getAccelerometer().getTimestamp();
        if (this.getGyroscope() != null) return this.getGyroscope().getTimestamp();
        if (this.getMagnetometer() != null) return this.getMagnetometer().getTimestamp();
        if (this.getHeartbeat() != null) return this.getHeartbeat().getTimestamp();
        if (this.getAccelerometerAlert() != null) return this.getAccelerometerAlert().timestamp;
        return 0;
    }

    public void setAccelerometer(AccelerometerReading accelerometer) {
        this.accelerometer = accelerometer;
    }

    public void setAccelerometerAlert(AccelerometerAlert accelerometerAlert) {
        this.accelerometerAlert = accelerometerAlert;
    }

    /**
     * Replaces the relation object itself rather than only its target, so the new ToOne is what
     * the cursor reads the target ID from.
     */
    public void setDrive(ToOne<Drive> drive) {
        this.drive = drive;
    }

    public void setGyroscope(GyroscopeReading gyroscope) {
        this.gyroscope = gyroscope;
    }

    public void setHeartbeat(HeartbeatReading heartbeat) {
        this.heartbeat = heartbeat;
    }

    public void setId(long _id) {
        id = _id;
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
     * Describes the first non-null reading in the order point, metadata, accelerometer, gyroscope,
     * magnetometer, heartbeat. The heartbeat case prints the reading on its own, without the
     * DriveEvent wrapper. When none of these six fields is set, it returns "[null]".
     */
    @Override
    public String toString() {
        if (this.point != null)
            return String.format("[DriveEvent point:%s]", point);

        if (this.metadata != null)
            return String.format("[DriveEvent metadata:%s]", metadata);

        if (this.accelerometer != null)
            return String.format("[DriveEvent accelerometer:%s]", accelerometer);

        if (this.gyroscope != null)
            return String.format("[DriveEvent gyroscope:%s]", gyroscope);

        if (this.magnetometer != null)
            return String.format("[DriveEvent magnetometer:%s]", magnetometer);

        if (this.heartbeat != null)
            return String.format("%s", heartbeat);

        return "[null]";
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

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
     * Turns an AccelerometerAlert into its Gson JSON string and parses it back. Null maps to null
     * in both directions, so an unset field stores no value.
     */
    public static class AccelerometerAlertPropertyConverter implements PropertyConverter<AccelerometerAlert, String> {
        @Override
        public AccelerometerAlert convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            // The TypeToken yields the plain AccelerometerAlert type. Malformed JSON makes
            // fromJson throw JsonSyntaxException.
            Type listType = new TypeToken<AccelerometerAlert>() {}.getType();
            return new Gson().fromJson(databaseValue, listType);
        }

        @Override
        public String convertToDatabaseValue(AccelerometerAlert entityProperty) {
            // Creates a new Gson instance on each call, which maps the object's fields by
            // reflection.
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }

    /**
     * Same JSON round trip for HeartbeatReading, used by the cursor for the heartbeat property.
     */
    public static class HeartbeatReadingPropertyConverter implements PropertyConverter<HeartbeatReading, String> {
        @Override
        public HeartbeatReading convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            Type listType = new TypeToken<HeartbeatReading>() {}.getType();
            return new Gson().fromJson(databaseValue, listType);
        }

        @Override
        public String convertToDatabaseValue(HeartbeatReading entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }

    /**
     * Same JSON round trip for MagnetometerReading. A null database value returns null before Gson
     * runs.
     */
    public static class MagnetometerReadingPropertyConverter implements PropertyConverter<MagnetometerReading, String> {
        @Override
        public MagnetometerReading convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            Type listType = new TypeToken<MagnetometerReading>() {}.getType();
            return new Gson().fromJson(databaseValue, listType);
        }

        @Override
        public String convertToDatabaseValue(MagnetometerReading entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }

    /**
     * JSON round trip for GyroscopeReading, registered on the gyroscope property in DriveEvent_.
     */
    public static class GyroscopeReadingPropertyConverter implements PropertyConverter<GyroscopeReading, String> {
        @Override
        public GyroscopeReading convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            Type listType = new TypeToken<GyroscopeReading>() {}.getType();
            return new Gson().fromJson(databaseValue, listType);
        }

        @Override
        public String convertToDatabaseValue(GyroscopeReading entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }

    /**
     * JSON round trip for AccelerometerReading. The cursor calls it only when the accelerometer
     * field is non-null.
     */
    public static class AccelerometerReadingPropertyConverter implements PropertyConverter<AccelerometerReading, String> {
        @Override
        public AccelerometerReading convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            Type listType = new TypeToken<AccelerometerReading>() {}.getType();
            return new Gson().fromJson(databaseValue, listType);
        }

        @Override
        public String convertToDatabaseValue(AccelerometerReading entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }

    /**
     * JSON round trip for MetaDataEvent, stored in the metadata property.
     */
    public static class MetaDataEventPropertyConverter implements PropertyConverter<MetaDataEvent, String> {
        @Override
        public MetaDataEvent convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            Type listType = new TypeToken<MetaDataEvent>() {}.getType();
            return new Gson().fromJson(databaseValue, listType);
        }

        @Override
        public String convertToDatabaseValue(MetaDataEvent entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }

    /**
     * JSON round trip for GPSLoggerPoint. The stored string is parsed back into a point when the
     * entity is read.
     */
    public static class GPSLoggerPointPropertyConverter implements PropertyConverter<GPSLoggerPoint, String> {
        @Override
        public GPSLoggerPoint convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            Type listType = new TypeToken<GPSLoggerPoint>() {}.getType();
            return new Gson().fromJson(databaseValue, listType);
        }

        @Override
        public String convertToDatabaseValue(GPSLoggerPoint entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }

}
