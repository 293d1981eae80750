// Stand-in for com.google.android.gms.location.ActivityRecognitionResult (Play services location): one activity
// recognition result; Play services put it in the intent extra EXTRA_ACTIVITY_RESULT as SafeParcelable bytes.
package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityRecognitionResult implements Parcelable {

    static final String EXTRA_ACTIVITY_RESULT = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";
    static final String EXTRA_ACTIVITY_RESULT_LIST = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT_LIST";

    public static final Parcelable.Creator<ActivityRecognitionResult> CREATOR = new Parcelable.Creator<ActivityRecognitionResult>() {
        @Override
        public ActivityRecognitionResult createFromParcel(Parcel in) {
            List<DetectedActivity> activities = new ArrayList<>();
            in.readTypedList(activities, DetectedActivity.CREATOR);
            return new ActivityRecognitionResult(activities, in.readLong(), in.readLong());
        }

        @Override
        public ActivityRecognitionResult[] newArray(int size) {
            return new ActivityRecognitionResult[size];
        }
    };

    private final List<DetectedActivity> probableActivities;
    private final long time;
    private final long elapsedRealtimeMillis;

    public ActivityRecognitionResult(DetectedActivity mostProbableActivity, long time, long elapsedRealtimeMillis) {
        this(Collections.singletonList(mostProbableActivity), time, elapsedRealtimeMillis);
    }

    public ActivityRecognitionResult(List<DetectedActivity> probableActivities, long time, long elapsedRealtimeMillis) {
        if (probableActivities == null || probableActivities.isEmpty()) {
            throw new IllegalArgumentException("Must have at least 1 detected activity");
        }
        if (time <= 0 || elapsedRealtimeMillis <= 0) {
            throw new IllegalArgumentException("Must set times");
        }
        this.probableActivities = Collections.unmodifiableList(new ArrayList<>(probableActivities));
        this.time = time;
        this.elapsedRealtimeMillis = elapsedRealtimeMillis;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && (intent.hasExtra(EXTRA_ACTIVITY_RESULT) || intent.hasExtra(EXTRA_ACTIVITY_RESULT_LIST));
    }

    @SuppressWarnings("unchecked")
    public static ActivityRecognitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        Object extra = intent.getExtras().get(EXTRA_ACTIVITY_RESULT);
        if (extra instanceof byte[]) {
            return SafeParcelableSerializer.deserializeFromBytes((byte[]) extra, CREATOR);
        }
        if (extra instanceof ActivityRecognitionResult) {
            return (ActivityRecognitionResult) extra;
        }
        Object list = intent.getExtras().get(EXTRA_ACTIVITY_RESULT_LIST);
        if (list instanceof List && !((List<?>) list).isEmpty()) {
            Object last = ((List<?>) list).get(((List<?>) list).size() - 1);
            if (last instanceof byte[]) {
                return SafeParcelableSerializer.deserializeFromBytes((byte[]) last, CREATOR);
            }
            if (last instanceof ActivityRecognitionResult) {
                return (ActivityRecognitionResult) last;
            }
        }
        return null;
    }

    public DetectedActivity getMostProbableActivity() {
        return probableActivities.get(0);
    }

    public List<DetectedActivity> getProbableActivities() {
        return probableActivities;
    }

    public long getTime() {
        return time;
    }

    public long getElapsedRealtimeMillis() {
        return elapsedRealtimeMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(probableActivities);
        dest.writeLong(time);
        dest.writeLong(elapsedRealtimeMillis);
    }

    @Override
    public String toString() {
        return "ActivityRecognitionResult [probableActivities=" + probableActivities + ", timeMillis=" + time
                + ", elapsedRealtimeMillis=" + elapsedRealtimeMillis + "]";
    }
}
