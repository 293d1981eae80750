// Stand-in for com.google.android.gms.location.SleepSegmentEvent (Play services location): a detected sleep segment;
// Play services put a list of them in the intent extra EXTRA_SLEEP_SEGMENT_RESULT as an ArrayList of bytes.
package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SleepSegmentEvent implements Parcelable {

    static final String EXTRA = "com.google.android.location.internal.EXTRA_SLEEP_SEGMENT_RESULT";

    public static final int STATUS_SUCCESSFUL = 0;
    public static final int STATUS_MISSING_DATA = 1;
    public static final int STATUS_NOT_DETECTED = 2;

    public static final Parcelable.Creator<SleepSegmentEvent> CREATOR = new Parcelable.Creator<SleepSegmentEvent>() {
        @Override
        public SleepSegmentEvent createFromParcel(Parcel in) {
            return new SleepSegmentEvent(in.readLong(), in.readLong(), in.readInt());
        }

        @Override
        public SleepSegmentEvent[] newArray(int size) {
            return new SleepSegmentEvent[size];
        }
    };

    private final long startTimeMillis;
    private final long endTimeMillis;
    private final int status;

    public SleepSegmentEvent(long startTimeMillis, long endTimeMillis, int status) {
        if (startTimeMillis > endTimeMillis) {
            throw new IllegalArgumentException("endTimeMillis must be greater than or equal to startTimeMillis");
        }
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.status = status;
    }

    public static boolean hasEvents(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA);
    }

    public static List<SleepSegmentEvent> extractEvents(Intent intent) {
        return extract(intent, EXTRA, CREATOR);
    }

    @SuppressWarnings("unchecked")
    static <T extends Parcelable> List<T> extract(Intent intent, String key, Parcelable.Creator<T> creator) {
        if (intent == null) {
            throw new NullPointerException("null reference");
        }
        Serializable extra = intent.hasExtra(key) ? intent.getSerializableExtra(key) : null;
        if (extra == null) {
            return Collections.emptyList();
        }
        List<T> events = new ArrayList<>();
        for (byte[] bytes : (List<byte[]>) extra) {
            events.add(SafeParcelableSerializer.deserializeFromBytes(bytes, creator));
        }
        return Collections.unmodifiableList(events);
    }

    static <T extends Parcelable> void put(Intent intent, String key, List<T> events) {
        ArrayList<byte[]> bytes = new ArrayList<>();
        for (T event : events) {
            bytes.add(SafeParcelableSerializer.serializeToBytes(event));
        }
        intent.putExtra(key, bytes);
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public long getSegmentDurationMillis() {
        return endTimeMillis - startTimeMillis;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTimeMillis);
        dest.writeLong(endTimeMillis);
        dest.writeInt(status);
    }
}
