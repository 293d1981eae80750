// Stand-in for com.google.android.gms.location.ActivityRecognitionClient (Play services location), a device
// service: it records each application's activity update, activity transition and sleep requests with their
// PendingIntents (a new request with the same PendingIntent replaces the old one) and sends each PendingIntent what a
// test or example feeds in: recognition results (extra EXTRA_ACTIVITY_RESULT), the transition events that the
// request asked for (extra EXTRA_ACTIVITY_TRANSITION_RESULT) and sleep segment or classify events as the sleep
// request asked for (extras EXTRA_SLEEP_SEGMENT_RESULT / EXTRA_SLEEP_CLASSIFY_RESULT), in the form the library's
// hasResult / extractResult / extractEvents read. A cancelled PendingIntent drops its request. A call given no
// PendingIntent ends its Task failed with a NullPointerException, as Play services report a failed call.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ActivityRecognitionClient extends GoogleApi {

    private static final Map<Context, Device> DEVICES = new WeakHashMap<>();

    private static final class Device {
        final Map<PendingIntent, Long> activityUpdates = new LinkedHashMap<>();
        final Map<PendingIntent, ActivityTransitionRequest> transitionUpdates = new LinkedHashMap<>();
        final Map<PendingIntent, SleepSegmentRequest> sleepUpdates = new LinkedHashMap<>();
    }

    ActivityRecognitionClient(Context context) {
        super(context);
    }

    private static Device device(Context context) {
        synchronized (DEVICES) {
            Context appContext = app(context);
            Device device = DEVICES.get(appContext);
            if (device == null) {
                device = new Device();
                DEVICES.put(appContext, device);
            }
            return device;
        }
    }

    private String missingPermission() {
        String permission = Build.VERSION.SDK_INT >= 29 ? Manifest.permission.ACTIVITY_RECOGNITION
                : "com.google.android.gms.permission.ACTIVITY_RECOGNITION";
        return isGranted(permission) ? null : permission;
    }

    private <V> Task<Void> put(Map<PendingIntent, V> map, PendingIntent pendingIntent, V value, String missingPermission) {
        if (pendingIntent == null) {
            return Tasks.forException(new NullPointerException("PendingIntent must be specified."));
        }
        Device device = device(appContext);
        return call(missingPermission, () -> {
            synchronized (device) {
                if (value == null) {
                    map.remove(pendingIntent);
                } else {
                    map.put(pendingIntent, value);
                }
            }
            return null;
        });
    }

    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        return put(device(appContext).activityUpdates, callbackIntent, detectionIntervalMillis, missingPermission());
    }

    public Task<Void> removeActivityUpdates(PendingIntent callbackIntent) {
        return put(device(appContext).activityUpdates, callbackIntent, null, null);
    }

    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest activityTransitionRequest,
                                                       PendingIntent pendingIntent) {
        return put(device(appContext).transitionUpdates, pendingIntent, activityTransitionRequest, missingPermission());
    }

    public Task<Void> removeActivityTransitionUpdates(PendingIntent pendingIntent) {
        return put(device(appContext).transitionUpdates, pendingIntent, null, null);
    }

    public Task<Void> requestSleepSegmentUpdates(PendingIntent callbackIntent, SleepSegmentRequest sleepSegmentRequest) {
        return put(device(appContext).sleepUpdates, callbackIntent, sleepSegmentRequest, missingPermission());
    }

    public Task<Void> removeSleepSegmentUpdates(PendingIntent callbackIntent) {
        return put(device(appContext).sleepUpdates, callbackIntent, null, null);
    }

    /** Feed: activity recognition produces this result; it goes to every activity update request. */
    public static void feedActivityRecognitionResult(Context context, ActivityRecognitionResult result) {
        Device device = device(context);
        List<PendingIntent> targets;
        synchronized (device) {
            targets = new ArrayList<>(device.activityUpdates.keySet());
        }
        for (PendingIntent target : targets) {
            Intent fillIn = new Intent();
            fillIn.putExtra(ActivityRecognitionResult.EXTRA_ACTIVITY_RESULT, SafeParcelableSerializer.serializeToBytes(result));
            send(context, target, fillIn);
        }
    }

    /** Feed: these transitions happen (in time order); each request gets those it asked for. */
    public static void feedActivityTransitionEvents(Context context, List<ActivityTransitionEvent> events) {
        Device device = device(context);
        Map<PendingIntent, ActivityTransitionRequest> targets;
        synchronized (device) {
            targets = new LinkedHashMap<>(device.transitionUpdates);
        }
        for (Map.Entry<PendingIntent, ActivityTransitionRequest> target : targets.entrySet()) {
            List<ActivityTransitionEvent> wanted = new ArrayList<>();
            for (ActivityTransitionEvent event : events) {
                if (target.getValue().includes(event)) {
                    wanted.add(event);
                }
            }
            if (!wanted.isEmpty()) {
                Intent fillIn = new Intent();
                SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(wanted), fillIn,
                        ActivityTransitionResult.EXTRA);
                send(context, target.getKey(), fillIn);
            }
        }
    }

    /** Feed: the Sleep API reports these sleep segments. */
    public static void feedSleepSegmentEvents(Context context, List<SleepSegmentEvent> events) {
        feedSleep(context, SleepSegmentRequest.CLASSIFY_EVENTS_ONLY, SleepSegmentEvent.EXTRA, events);
    }

    /** Feed: the Sleep API reports these sleep classify events. */
    public static void feedSleepClassifyEvents(Context context, List<SleepClassifyEvent> events) {
        feedSleep(context, SleepSegmentRequest.SEGMENT_EVENTS_ONLY, SleepClassifyEvent.EXTRA, events);
    }

    private static <T extends android.os.Parcelable> void feedSleep(Context context, int excludedType, String extra,
                                                                   List<T> events) {
        Device device = device(context);
        List<PendingIntent> targets = new ArrayList<>();
        synchronized (device) {
            for (Map.Entry<PendingIntent, SleepSegmentRequest> entry : device.sleepUpdates.entrySet()) {
                if (entry.getValue().getRequestedDataType() != excludedType) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (PendingIntent target : targets) {
            Intent fillIn = new Intent();
            SleepSegmentEvent.put(fillIn, extra, events);
            send(context, target, fillIn);
        }
    }

    /** The detection intervals of this application's activity update requests. */
    public static List<Long> getActivityUpdateIntervals(Context context) {
        Device device = device(context);
        synchronized (device) {
            return new ArrayList<>(device.activityUpdates.values());
        }
    }

    /** This application's activity transition requests. */
    public static List<ActivityTransitionRequest> getActivityTransitionRequests(Context context) {
        Device device = device(context);
        synchronized (device) {
            return new ArrayList<>(device.transitionUpdates.values());
        }
    }

    /** This application's sleep requests. */
    public static List<SleepSegmentRequest> getSleepSegmentRequests(Context context) {
        Device device = device(context);
        synchronized (device) {
            return new ArrayList<>(device.sleepUpdates.values());
        }
    }

    /** Feed: the device restarts; the application's activity, transition and sleep requests are gone. */
    public static void feedReboot(Context context) {
        synchronized (DEVICES) {
            DEVICES.remove(app(context));
        }
    }

    private static void send(Context context, PendingIntent pendingIntent, Intent fillIn) {
        try {
            pendingIntent.send(app(context), 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            Device device = device(context);
            synchronized (device) {
                device.activityUpdates.remove(pendingIntent);
                device.transitionUpdates.remove(pendingIntent);
                device.sleepUpdates.remove(pendingIntent);
            }
        }
    }
}
