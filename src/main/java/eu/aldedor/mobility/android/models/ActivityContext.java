/*
 * Describes one detected kind of activity, a flag saying whether it is active, and a confidence
 * value. It can be sent as a Parcelable or written through Java serialization. In a parcel the
 * enum is stored as its ordinal, so parcels depend on the declared order of ContextType.
 */
package eu.aldedor.mobility.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ActivityContext implements Parcelable, Serializable {
	public static final Creator<ActivityContext> CREATOR = new Creator<ActivityContext>() {
		@Override
		public ActivityContext createFromParcel(Parcel in) {
			return new ActivityContext(in);
		}

		@Override
		public ActivityContext[] newArray(int size) {
			return new ActivityContext[size];
		}
	};
	public ContextType contextType;
	public boolean isActive;
	public int confidence;

	/**
	 * Leaves contextType null, isActive false and confidence 0 until the caller sets them.
	 */
	public ActivityContext() {

	}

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
		// A null type is written as -1. Any other type is written as its ordinal; for example,
		// CYCLING is written as 2. Inserting or reordering constants in ContextType would change
		// what older parcels decode to.
		dest.writeInt(this.contextType == null ? -1 : this.contextType.ordinal());
		// true is written as byte 1. The reader treats any nonzero byte as true.
		dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
		dest.writeInt(this.confidence);
	}

	protected ActivityContext(Parcel in) {
		int tmpContextType = in.readInt();
		// An ordinal outside the range of values() throws here instead of yielding a type.
		this.contextType = tmpContextType == -1 ? null : ContextType.values()[tmpContextType];
		this.isActive = in.readByte() != 0;
		this.confidence = in.readInt();
	}

	/**
	 * Enumeration for Context type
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
}
