// Stand-in for com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer (Play services common):
// turns a Parcelable into bytes and back through a framework Parcel, as the Play services intent extras carry them.
package com.google.android.gms.common.internal.safeparcel;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelableSerializer {

    private SafeParcelableSerializer() {
    }

    public static <T extends Parcelable> byte[] serializeToBytes(T parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static <T extends Parcelable> T deserializeFromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
        if (bytes == null) {
            throw new NullPointerException("null reference");
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public static <T extends Parcelable> void serializeToIntentExtra(T parcelable, Intent intent, String key) {
        intent.putExtra(key, serializeToBytes(parcelable));
    }

    public static <T extends Parcelable> T deserializeFromIntentExtra(Intent intent, String key, Parcelable.Creator<T> creator) {
        byte[] bytes = intent.getByteArrayExtra(key);
        return bytes == null ? null : deserializeFromBytes(bytes, creator);
    }
}
