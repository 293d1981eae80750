/*
 * Records one beacon sighting as four strings: uuid, major, minor and name. The values are
 * private, set only by the constructors, and read through getters. A parcel carries them in that
 * same order. The order differs from BluetoothDeviceCustom, which puts name first.
 */
package eu.aldedor.mobility.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DetectedBeacon implements Parcelable, Serializable {
	public static final Creator<DetectedBeacon> CREATOR = new Creator<DetectedBeacon>() {
		@Override
		public DetectedBeacon createFromParcel(Parcel in) {
			return new DetectedBeacon(in);
		}

		@Override
		public DetectedBeacon[] newArray(int size) {
			return new DetectedBeacon[size];
		}
	};
	private static final long serialVersionUID = 4079554896814553495L;
	private String uuid;
	private String major;
	private String minor;
	private String name;

	/**
	 * Arguments are uuid, major, minor, name. Since all four are Strings, passing them in the
	 * wrong order still compiles and silently mixes them up.
	 */
	public DetectedBeacon(String uuid, String major, String minor, String name) {
		super();
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
		this.name = name;
	}

	public String getMajor() {
		return major;
	}

	public String getMinor() {
		return minor;
	}

	public String getName() {
		return name;
	}

	public String getUuid() {
		return uuid;
	}

	@Override
	public String toString() {
		// Shows all four values, with uuid first and name last.
		return String.format("Detected beacon with UUID:%s Major:%s  Minor:%s  Name:%s!", this.uuid, this.major,
				this.minor, this.name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with the reads in the parcel constructor below. A null string is
		// written so that it reads back as null.
		dest.writeString(this.uuid);
		dest.writeString(this.major);
		dest.writeString(this.minor);
		dest.writeString(this.name);
	}

	protected DetectedBeacon(Parcel in) {
		this.uuid = in.readString();
		this.major = in.readString();
		this.minor = in.readString();
		this.name = in.readString();
	}
}
