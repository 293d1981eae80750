/*
 * Wraps a single timestamp marking one heartbeat. It can travel through Java serialization or
 * Android Parcel, with the timestamp as its only parcelled field.
 */
package eu.aldedor.mobility.android.models.sensors;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class HeartbeatReading implements Parcelable, Serializable {

    private long timestamp;

    public HeartbeatReading(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public static final Creator<HeartbeatReading> CREATOR = new Creator<HeartbeatReading>() {
        @Override
        public HeartbeatReading createFromParcel(Parcel in) {
            return new HeartbeatReading(in);
        }

        @Override
        public HeartbeatReading[] newArray(int size) {
            return new HeartbeatReading[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
    }

    /**
     * Reads the one long that writeToParcel writes; CREATOR calls this public constructor.
     */
    public HeartbeatReading(Parcel in) {
        timestamp = in.readLong();
    }

    @Override
    public String toString() {
        // Prints a fixed label without the timestamp, so every instance shows the same text.
        return String.format("[Heartbeat]");
    }

}
