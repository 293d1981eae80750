// Stand-in for com.google.android.gms.location.ActivityTransitionResult (Play services location): transition
// events in time order; Play services put it in the intent extra EXTRA_ACTIVITY_TRANSITION_RESULT as bytes.
package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityTransitionResult implements Parcelable {

    static final String EXTRA = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT";

    public static final Parcelable.Creator<ActivityTransitionResult> CREATOR = new Parcelable.Creator<ActivityTransitionResult>() {
        @Override
        public ActivityTransitionResult createFromParcel(Parcel in) {
            List<ActivityTransitionEvent> events = new ArrayList<>();
            in.readTypedList(events, ActivityTransitionEvent.CREATOR);
            return new ActivityTransitionResult(events);
        }

        @Override
        public ActivityTransitionResult[] newArray(int size) {
            return new ActivityTransitionResult[size];
        }
    };

    private final List<ActivityTransitionEvent> transitionEvents;

    public ActivityTransitionResult(List<ActivityTransitionEvent> transitionEvents) {
        if (transitionEvents == null) {
            throw new NullPointerException("transitionEvents list can't be null.");
        }
        for (int i = 1; i < transitionEvents.size(); i++) {
            if (transitionEvents.get(i).getElapsedRealTimeNanos() < transitionEvents.get(i - 1).getElapsedRealTimeNanos()) {
                throw new IllegalArgumentException("Events are not sorted by time");
            }
        }
        this.transitionEvents = Collections.unmodifiableList(new ArrayList<>(transitionEvents));
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA);
    }

    public static ActivityTransitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        return SafeParcelableSerializer.deserializeFromIntentExtra(intent, EXTRA, CREATOR);
    }

    public List<ActivityTransitionEvent> getTransitionEvents() {
        return transitionEvents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(transitionEvents);
    }
}
