package eu.aldedor.mobility.android.services.handler;

import com.google.android.gms.location.DetectedActivity;

/**
 * State shared by the activity tracking handler: whether tracking runs and whether it may start
 * and stop recordings.
 */
public abstract class BaseHandler {
    protected boolean trackingInProgress = false;
    protected boolean trackingEnabled = false;

    protected String activityTypeToString(int activityType) {
        switch (activityType) {
            case DetectedActivity.IN_VEHICLE:
                return "IN_VEHICLE";
            case DetectedActivity.ON_BICYCLE:
                return "ON_BICYCLE";
            case DetectedActivity.ON_FOOT:
                return "ON_FOOT";
            case DetectedActivity.STILL:
                return "STILL";
            case DetectedActivity.TILTING:
                return "TILTING";
            case DetectedActivity.WALKING:
                return "WALKING";
            case DetectedActivity.RUNNING:
                return "RUNNING";
            default:
                return "UNKNOWN";
        }
    }
}
