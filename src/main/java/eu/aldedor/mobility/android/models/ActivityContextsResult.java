/*
 * Bundles a list of ActivityContext entries with the elapsed-realtime time at which they were
 * observed. In a parcel the list comes first and the long second. Each element is written and read
 * through ActivityContext's own writeToParcel and CREATOR.
 */
package eu.aldedor.mobility.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ActivityContextsResult implements Parcelable, Serializable {
	public static final Creator<ActivityContextsResult> CREATOR = new Creator<ActivityContextsResult>() {
		@Override
		public ActivityContextsResult createFromParcel(Parcel in) {
			return new ActivityContextsResult(in);
		}

		@Override
		public ActivityContextsResult[] newArray(int size) {
			return new ActivityContextsResult[size];
		}
	};
	/**
	 * Observation time
	 */
	public long elapsedRealtimeMillis;
	/**
	 * Activity contexts list
	 */
	public List<ActivityContext> activityContexts;

	/**
	 * Stores the caller's list reference directly, so later changes the caller makes to that list
	 * show up here.
	 */
	public ActivityContextsResult(List<ActivityContext> activityContexts, long elapsedRealtimeMillis) {
		this.activityContexts = activityContexts;
		this.elapsedRealtimeMillis = elapsedRealtimeMillis;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Typed form so that createTypedArrayList can read it back
		dest.writeTypedList(this.activityContexts);
		// Written after the list, matching the read order in the parcel constructor.
		dest.writeLong(this.elapsedRealtimeMillis);
	}

	protected ActivityContextsResult(Parcel in) {
		// This always yields an ArrayList, whatever list type was written. A null list comes back
		// as null.
		this.activityContexts = in.createTypedArrayList(ActivityContext.CREATOR);
		this.elapsedRealtimeMillis = in.readLong();
	}
}
