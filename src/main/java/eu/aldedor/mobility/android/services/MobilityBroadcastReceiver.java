/*
 * Reacts to Activity Recognition transition broadcasts in order to start and stop trip recording.
 * Each event more than an hour old is counted and skipped. A still-enter event may start the
 * stop-service timer and register a geofence at the last location, and it then ends handling of
 * the whole batch. An in-vehicle enter starts driving or stops the still timer. An in-vehicle exit
 * scans the batch for on-foot or still entries that stop the trip or start the still timer. If any
 * event was recent, activity tracking is started and every event is logged.
 */
package eu.aldedor.mobility.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.services.handler.RecordingHandler;
import eu.aldedor.mobility.android.util.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MobilityBroadcastReceiver extends BroadcastReceiver {

    private final static String TAG = MobilityBroadcastReceiver.class.getSimpleName();

    /**
     * Log transition.
     */
    private void logTransition(Context pContext, ActivityTransitionEvent pEvent) {
        // Maps the activity type to a log label; any type not listed prints as UNKNOWN, and any
        // transition other than enter is logged as EXIT.
        String activityType;
        switch (pEvent.getActivityType()) {
            case DetectedActivity.IN_VEHICLE:
                activityType = "IN_VEHICLE";
                break;
            case DetectedActivity.ON_BICYCLE:
                activityType = "ON_BICYCLE ";
                break;
            case DetectedActivity.ON_FOOT:
                activityType = "ON_FOOT ";
                break;
            case DetectedActivity.STILL:
                activityType = "STILL";
                break;
            case DetectedActivity.WALKING:
                activityType = "WALKING";
                break;
            case DetectedActivity.RUNNING:
                activityType = "RUNNING";
                break;
            default:
                activityType = "UNKNOWN";
                break;
        }

        String type;
        if (pEvent.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
            type = " ENTER";
        } else {
            type = " EXIT";
        }

        Logger.logWithToast(pContext, TAG, "TRANSITION API " + activityType + type);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger.logWithToast(context, TAG, "BroadcastIntentReceived");

        if (ActivityTransitionResult.hasResult(intent)) {
            ActivityTransitionResult result = null;
            if (ActivityTransitionResult.hasResult(intent)) {
                result = ActivityTransitionResult.extractResult(intent);
            }

            if (result != null) {
                // size counts the events skipped as too old; comparing it with the batch size
                // below shows whether any event was recent.
                int size = 0;
                // TimeUnit conversion truncates, so an event 3600.9 s old counts as 3600 and is
                // still processed, while one at 3601 s is skipped.
                long maxRecentTransition = 60 * 60; // In seconds
                List<ActivityTransitionEvent> events = result.getTransitionEvents();
                for (ActivityTransitionEvent event : events) {
                    // Check for recent events
                    long secs = TimeUnit.SECONDS.convert(
                            SystemClock.elapsedRealtimeNanos() - event.getElapsedRealTimeNanos(), TimeUnit.NANOSECONDS);
                    if (secs > maxRecentTransition) {
                        Logger.log(TAG, "Transition too old: " + secs + " seconds");
                        size++;
                        continue;
                    }
                    // When no recording is running, the stop-service timer starts only without
                    // high-power sensing, and the geofence at the last location is registered in
                    // both cases.
                    if (event.getActivityType() == DetectedActivity.STILL
                            && event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                        // Start stop service timer
                        if (!MobilityApi.isRecording(context)) {
                            if (!MobilityApi.isHighPowerSensing(context)) {
                                MobilityActions.startStopServiceTimer(context, true);
                                Logger.logWithToast(context, TAG, "Stopping service");
                            }
                            GeofenceManager.getInstance(context).registerGeofenceAtLastLocation(true);
                        }

                        logTransition(context, event);
                        // Returning here skips the remaining events and the activity-tracking
                        // start below, even if earlier events in the batch were recent.
                        return;
                    } else if (event.getActivityType() == DetectedActivity.IN_VEHICLE
                            && event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                        // Start driving, or stop still timer while recording
                        if (!MobilityApi.isRecording(context)) {
                            MobilityActions.drivingStarted(context, RecordingHandler.RECORDING_EVENT_REASON.TRANSITION_API, true);
                        } else {
                            MobilityActions.stopStillTimer(context, true);
                        }
                    } else if (event.getActivityType() == DetectedActivity.IN_VEHICLE
                            && ActivityTransition.ACTIVITY_TRANSITION_EXIT == event.getTransitionType()) {
                        // Left the vehicle: finish trip or start still timer
                        for (ActivityTransitionEvent e : events) {
                            if (DetectedActivity.ON_FOOT == e.getActivityType()
                                    || DetectedActivity.WALKING == e.getActivityType()
                                    || DetectedActivity.RUNNING == e.getActivityType()) {
                                if (e.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                                    // Finish trip
                                    if (MobilityApi.isRecording(context)) {
                                        MobilityActions.drivingStopped(context, RecordingHandler.RECORDING_EVENT_REASON.TRANSITION_API, true);
                                    }
                                }
                            } else if (DetectedActivity.STILL == e.getActivityType()) {
                                if (e.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                                    if (MobilityApi.isRecording(context)) {
                                        MobilityActions.startStillTimer(context, true);
                                    }
                                }
                            }
                        }
                    }
                }

                // Start activity tracking if any transition was recent enough
                if (result.getTransitionEvents().size() != size) {
                    Logger.logWithToast(context, TAG, "Starting service");
                    MobilityActions.startActivityTracking(context);
                    for (ActivityTransitionEvent event : result.getTransitionEvents()) {
                        logTransition(context, event);
                    }
                }
            }
        }
    }
}
