/*
 * Holds one accelerometer alert: an alert type string, intensity, gpsPoint, timestamp and peak
 * force. It can travel between Android components as a Parcelable or be written through Java
 * serialization. Its three public string constants name the kinds of alert that alertType is meant
 * to carry, but neither constructor checks the value given. Every field is public and mutable, so
 * callers may change an alert after it is built.
 */
package eu.aldedor.mobility.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AccelerometerAlert implements Parcelable, Serializable {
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

	public static final String ACCELERATING = "ACCELERATING";
	public static final String BRAKING = "BRAKING";
	public static final String CORNERING = "CORNERING";
	private static final long serialVersionUID = -1113582265865921787L;

	public String alertType;
	public int intensity;
	public int gpsPoint;
	public long timestamp;
	public int peakForce;

	/**
	 * Reads the values in exactly the order writeToParcel writes them: string, int, int, long,
	 * int. A Parcel has no field tags, so any change to that order shifts every later value.
	 */
	public void readFromParcel(Parcel in) {
		alertType = in.readString();
		intensity = in.readInt();
		gpsPoint = in.readInt();
		timestamp = in.readLong();
		peakForce = in.readInt();
	}

	@Override
	public String toString() {
		// timestamp is left out of this text, so two alerts that differ only in time print the
		// same.
		return "[" + "alertType: " + alertType + ", intensity: " + intensity + ", gpsPoint: " + gpsPoint
				+ ", peakForce: " + peakForce + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.alertType);
		dest.writeInt(this.intensity);
		dest.writeInt(this.gpsPoint);
		dest.writeLong(this.timestamp);
		dest.writeInt(this.peakForce);
	}

	/**
	 * Common constructor for all types of alerts
	 */
	public AccelerometerAlert(String alert, int intensity, int gpsPoint, long datetime, int peakForce) {
		this.alertType = alert;
		this.intensity = intensity;
		this.gpsPoint = gpsPoint;
		this.timestamp = datetime;
		this.peakForce = peakForce;
	}

	/**
	 * Constructor for Parcelable
	 */
	private AccelerometerAlert(Parcel in) {
		// Only CREATOR calls this, which keeps the parcel layout in one place.
		readFromParcel(in);
	}
}
