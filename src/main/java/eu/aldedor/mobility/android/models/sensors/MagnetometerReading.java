package eu.aldedor.mobility.android.models.sensors;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One magnetometer sample: the three axis values and the time it was taken.
 */
public class MagnetometerReading implements Parcelable, Serializable {

    private float x;
    private float y;
    private float z;
    private long timestamp;

    public MagnetometerReading(float x, float y, float z, long timestamp) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.timestamp = timestamp;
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

    public long getTimestamp() {
        return timestamp;
    }

    public static final Creator<MagnetometerReading> CREATOR = new Creator<MagnetometerReading>() {
        @Override
        public MagnetometerReading createFromParcel(Parcel in) {
            return new MagnetometerReading(in);
        }

        @Override
        public MagnetometerReading[] newArray(int size) {
            return new MagnetometerReading[size];
        }
    };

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
    }

    protected MagnetometerReading(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
        timestamp = in.readLong();
    }
}
