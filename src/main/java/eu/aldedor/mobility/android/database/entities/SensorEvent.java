/*
 * Holds one reading of x, y and z values with a timestamp, a sensor type and a to-one link to a
 * Drive; ObjectBox stores it, and Android components pass it as a Parcel. Every constructor
 * creates the drive ToOne because SensorEventCursor and SensorEvent_ read that field on each put.
 * The Parcel form carries only the values and the type, so an event read back from a Parcel starts
 * with an empty drive link and id 0.
 */
package eu.aldedor.mobility.android.database.entities;

import android.os.Parcel;
import android.os.Parcelable;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToOne;

import java.io.Serializable;

/**
 * POJO Representation of data measured by the listener sensors.
 */
@Entity
public class SensorEvent implements Serializable, Parcelable {
    /**
     * Stays null until SensorEventCursor.put() sets it; transient keeps it out of Java
     * serialization.
     */
    transient BoxStore __boxStore;

    public long id;

    public enum SENSOR_TYPE {
        ACCELEROMETER, GYROSCOPE, MAGNETOMETER;
    }

    public ToOne<Drive> drive;

    public float x, y, z;
    public long timestamp;
    public SENSOR_TYPE type;


    public SensorEvent() {
        drive = new ToOne<>(this, SensorEvent_.drive);
    }

    public ToOne<Drive> getDrive() {
        return drive;
    }



    public long getId() {
        return this.id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public SENSOR_TYPE getType() {
        return type;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }


    public SensorEvent(float x, float y, float z, long timestamp, SENSOR_TYPE type) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.timestamp = timestamp;
        this.type = type;
        drive = new ToOne<>(this, SensorEvent_.drive);
    }

    public SensorEvent(Parcel in) {
        drive = new ToOne<>(this, SensorEvent_.drive);

        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
        timestamp = in.readLong();
        // Reads in the exact order writeToParcel() writes: three floats, a long, then the ordinal
        // of type. An int outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        type = SENSOR_TYPE.values()[in.readInt()];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(z);
        dest.writeLong(timestamp);
        // Sends the ordinal, for example GYROSCOPE as 1, so reordering SENSOR_TYPE changes what
        // existing parcels and stored rows decode to.
        dest.writeInt(type.ordinal());
    }

    public static final Creator<SensorEvent> CREATOR = new Creator<SensorEvent>() {
        @Override
        public SensorEvent createFromParcel(Parcel in) {
            return new SensorEvent(in);
        }

        @Override
        public SensorEvent[] newArray(int size) {
            return new SensorEvent[size];
        }
    };


    /**
     * Converter for type Enum SensorType to the database.
     */
    public static class SensorTypeConverter implements PropertyConverter<SENSOR_TYPE, Integer> {
        @Override
        public SENSOR_TYPE convertToEntityProperty(Integer databaseValue) {
            // Maps the stored int back by its position in values(), for example 2 gives
            // MAGNETOMETER. Null stays null, and a number past the last constant throws.
            return databaseValue == null ? null : SENSOR_TYPE.values()[databaseValue];
        }

        @Override
        public Integer convertToDatabaseValue(SENSOR_TYPE entityProperty) {
            return entityProperty == null ? null : entityProperty.ordinal();
        }
    }
}
