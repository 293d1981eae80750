package eu.aldedor.mobility.android.services.handler.location;

import eu.aldedor.mobility.android.models.ActivityContext;

import java.util.List;

/**
 * Receives the activity contexts that the activity tracking handler derives from each
 * recognition result.
 */
public interface LocationCallback {
    void onActivityContextsResult(List<ActivityContext> activityContexts, long elapsedRealtimeMillis);
}
