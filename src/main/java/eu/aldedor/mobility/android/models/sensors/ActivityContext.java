/*
 * Describes one detected activity, such as WALKING or AUTOMOTIVE, as an enum context type, an
 * active flag and a confidence integer. It travels through Java serialization or Android Parcel.
 */
package eu.aldedor.mobility.android.models.sensors;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ActivityContext implements Parcelable, Serializable {


    /**
     * Parcelling stores each constant's ordinal, so reordering or inserting constants changes how
     * earlier parcels decode. Appending at the end keeps existing ordinals.
     */
    public enum ContextType {
        WALKING,
        RUNNING,
        CYCLING,
        STILL,
        AUTOMOTIVE,
        UNKNOWN,
        TILTING
    }

    public ActivityContext () {

    }

    public ContextType contextType;
    public boolean isActive;
    public int confidence;

    @Override
    public String toString() {
        return "ActivityContext{" +
                "contextType=" + contextType +
                ", isActive=" + isActive +
                ", confidence=" + confidence +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null contextType is written as -1, which the Parcel constructor maps back to null. The
        // boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeInt(this.contextType == null ? -1 : this.contextType.ordinal());
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeInt(this.confidence);
    }

    protected ActivityContext(Parcel in) {
        int tmpContextType = in.readInt();
        // Reads back in write order; an ordinal such as 4 indexes values() and yields AUTOMOTIVE.
        this.contextType = tmpContextType == -1 ? null : ContextType.values()[tmpContextType];
        this.isActive = in.readByte() != 0;
        this.confidence = in.readInt();
    }

    public static final Creator<ActivityContext> CREATOR = new Creator<ActivityContext>() {
        @Override
        public ActivityContext createFromParcel(Parcel source) {
            return new ActivityContext(source);
        }

        @Override
        public ActivityContext[] newArray(int size) {
            return new ActivityContext[size];
        }
    };
}
