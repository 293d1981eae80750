// Stand-in for com.google.android.gms.location.ActivityTransitionRequest (Play services location): the transitions
// whose events are delivered to the request's PendingIntent.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ActivityTransitionRequest {

    private final List<ActivityTransition> transitions;

    public ActivityTransitionRequest(List<ActivityTransition> transitions) {
        if (transitions == null) {
            throw new NullPointerException("transitions can't be null");
        }
        if (transitions.isEmpty()) {
            throw new IllegalArgumentException("transitions can't be empty.");
        }
        if (new HashSet<>(transitions).size() != transitions.size()) {
            throw new IllegalArgumentException("Found duplicated transition: " + transitions);
        }
        this.transitions = Collections.unmodifiableList(new ArrayList<>(transitions));
    }

    boolean includes(ActivityTransitionEvent event) {
        for (ActivityTransition t : transitions) {
            if (t.getActivityType() == event.getActivityType() && t.getTransitionType() == event.getTransitionType()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "ActivityTransitionRequest [mTransitions=" + transitions + "]";
    }
}
