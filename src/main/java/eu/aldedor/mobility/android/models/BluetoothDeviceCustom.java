/*
 * Pairs a Bluetooth device name with a uuid string. The fields are private and are set only by the
 * constructors, so the values stay fixed after creation. The parcel carries name before uuid, the
 * same order as the public constructor's arguments.
 */
package eu.aldedor.mobility.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BluetoothDeviceCustom implements Parcelable, Serializable {
	public static final Creator<BluetoothDeviceCustom> CREATOR = new Creator<BluetoothDeviceCustom>() {
		@Override
		public BluetoothDeviceCustom createFromParcel(Parcel in) {
			return new BluetoothDeviceCustom(in);
		}

		@Override
		public BluetoothDeviceCustom[] newArray(int size) {
			return new BluetoothDeviceCustom[size];
		}
	};
	private static final long serialVersionUID = 4079554896814553495L;
	private String uuid;
	private String name;

	/**
	 * Common constructor for BT device
	 */
	public BluetoothDeviceCustom(String name, String uuid) {
		super();
		this.name = name;
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public String getUuid() {
		return uuid;
	}

	@Override
	public String toString() {
		// The text lists uuid before name, the reverse of the parcel order.
		return String.format("Detected beacon with UUID:%s, Name:%s!", this.uuid, this.name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// name goes first and uuid second. The parcel constructor reads them back in that same
		// order; swapping either side would exchange the two values.
		dest.writeString(this.name);
		dest.writeString(this.uuid);
	}

	protected BluetoothDeviceCustom(Parcel in) {
		this.name = in.readString();
		this.uuid = in.readString();
	}
}
