// Stand-in for com.google.android.gms.location.SleepClassifyEvent (Play services location): a periodic sleep
// estimate; Play services put a list of them in the intent extra EXTRA_SLEEP_CLASSIFY_RESULT as an ArrayList of bytes.
package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SleepClassifyEvent implements Parcelable {

    static final String EXTRA = "com.google.android.location.internal.EXTRA_SLEEP_CLASSIFY_RESULT";

    public static final Parcelable.Creator<SleepClassifyEvent> CREATOR = new Parcelable.Creator<SleepClassifyEvent>() {
        @Override
        public SleepClassifyEvent createFromParcel(Parcel in) {
            return new SleepClassifyEvent(in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public SleepClassifyEvent[] newArray(int size) {
            return new SleepClassifyEvent[size];
        }
    };

    private final int timestampSec;
    private final int confidence;
    private final int motion;
    private final int light;

    public SleepClassifyEvent(int timestampSec, int confidence, int motion, int light) {
        this.timestampSec = timestampSec;
        this.confidence = confidence;
        this.motion = motion;
        this.light = light;
    }

    public static boolean hasEvents(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA);
    }

    public static List<SleepClassifyEvent> extractEvents(Intent intent) {
        return SleepSegmentEvent.extract(intent, EXTRA, CREATOR);
    }

    public long getTimestampMillis() {
        return timestampSec * 1000L;
    }

    public int getConfidence() {
        return confidence;
    }

    public int getMotion() {
        return motion;
    }

    public int getLight() {
        return light;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(timestampSec);
        dest.writeInt(confidence);
        dest.writeInt(motion);
        dest.writeInt(light);
    }
}
