// Stand-in for com.google.android.gms.location.ActivityTransition (Play services location): one activity type and
// transition (enter or exit) that a transition request asks for.
package com.google.android.gms.location;

public class ActivityTransition {

    public static final int ACTIVITY_TRANSITION_ENTER = 0;
    public static final int ACTIVITY_TRANSITION_EXIT = 1;

    private final int activityType;
    private final int transitionType;

    ActivityTransition(int activityType, int transitionType) {
        this.activityType = activityType;
        this.transitionType = transitionType;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getTransitionType() {
        return transitionType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ActivityTransition && ((ActivityTransition) o).activityType == activityType
                && ((ActivityTransition) o).transitionType == transitionType;
    }

    @Override
    public int hashCode() {
        return activityType * 31 + transitionType;
    }

    @Override
    public String toString() {
        return "ActivityTransition [mActivityType=" + activityType + ", mTransitionType=" + transitionType + "]";
    }

    public static class Builder {

        private int activityType = -1;
        private int transitionType = -1;

        public Builder setActivityType(int activityType) {
            this.activityType = activityType;
            return this;
        }

        public Builder setActivityTransition(int transitionType) {
            if (transitionType != ACTIVITY_TRANSITION_ENTER && transitionType != ACTIVITY_TRANSITION_EXIT) {
                throw new IllegalArgumentException("Transition type " + transitionType + " is not valid.");
            }
            this.transitionType = transitionType;
            return this;
        }

        public ActivityTransition build() {
            if (activityType == -1) {
                throw new IllegalStateException("Activity type not set.");
            }
            if (transitionType == -1) {
                throw new IllegalStateException("Activity transition type not set.");
            }
            return new ActivityTransition(activityType, transitionType);
        }
    }
}
