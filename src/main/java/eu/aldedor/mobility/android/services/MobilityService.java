/*
 * Runs a long-lived Android service that turns start intents into calls on a set of handler
 * objects, keeps itself in the foreground with a notification, and answers bound clients through
 * an AIDL binder. onCreate builds every handler and registers each under one or more action
 * strings in a multimap, so a single action can reach several handlers in the order they were put
 * in. onStartCommand deals with transition tracking, sleep tracking and the stop timer itself, and
 * sends every other intent to handleCommand, which looks up the handlers for its action. State
 * shared across these paths lives in the preferences, the static instance, the bound flag, the
 * timer and the running flags for transition and sleep tracking. After creation, recording,
 * activity tracking and beacon detection are restored from the preferences, each after a three
 * second delay.
 */
package eu.aldedor.mobility.android.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.ServiceStartNotAllowedException;
import android.app.TaskStackBuilder;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.SleepSegmentRequest;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.IMobilityService;
import eu.aldedor.mobility.android.api.MobilityExtension;
import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.models.ActivityContext;
import eu.aldedor.mobility.android.models.ActivityContextsResult;
import eu.aldedor.mobility.android.models.DetectedBeacon;
import eu.aldedor.mobility.android.models.DriveSensingQueue;
import eu.aldedor.mobility.android.models.GPSLoggerPoint;
import eu.aldedor.mobility.android.services.handler.MobilityMarker;
import eu.aldedor.mobility.android.services.handler.AudioOutputReceiver;
import eu.aldedor.mobility.android.services.handler.BatteryStatusMonitor;
import eu.aldedor.mobility.android.services.handler.BeaconTracker;
import eu.aldedor.mobility.android.services.handler.BluetoothHandler;
import eu.aldedor.mobility.android.services.handler.ConnectivityHandler;
import eu.aldedor.mobility.android.services.handler.NotificationHandler;
import eu.aldedor.mobility.android.services.handler.PhoneCallHandler;
import eu.aldedor.mobility.android.services.handler.PermissionMonitor;
import eu.aldedor.mobility.android.services.handler.RecordingHandler;
import eu.aldedor.mobility.android.services.handler.UploadTripHandler;
import eu.aldedor.mobility.android.services.handler.ActivityTrackingHandler;
import eu.aldedor.mobility.android.services.handler.cluster.ActivityClusterDetector;
import eu.aldedor.mobility.android.services.handler.cluster.Cluster;
import eu.aldedor.mobility.android.services.handler.location.LocationCallback;
import eu.aldedor.mobility.android.services.heartbeat.HeartbeatHandler;
import eu.aldedor.mobility.android.util.LocalizationManager;
import eu.aldedor.mobility.android.util.Logger;
import eu.aldedor.mobility.android.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.MultiValuedMap;
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;

/**
 * This service runs in background. It handles all core functionalities of this SDK.<br>
 * All of this services controlls is done through Android Intents. See {@link MobilityActions}
 * for possible commands.<br><br>
 *
 * Here is the list of functionality this service provides:
 * <ul>
 *     <li>drive tracking</li>
 *     <li>activity tracking</li>
 *     <li>activity transitions</li>
 *     <li>upload drive data</li>
 *     <li>call start and end tracking</li>
 *     <li>track if a bluetooth car kit is present</li>
 *     <li>track the user is near a beacon</li>
 *     <li>display a notification (button)</li>
 *  </ul>
 *
 * @see MobilityActions
 */
public class MobilityService extends Service implements LocationCallback {
    /**
     * Interface for all of MobilityServices handlers. This handlers are used to handle all types of actions.
     */
    public interface IntentHandler {
        /**
         * Receives each intent whose action this handler was registered for in onCreate. Several
         * handlers can get the same intent object one after another, in registration order, so a
         * handler should not rely on running alone.
         */
        void handleIntent(Intent intent);
    }

    /**
     * Log tag used by every log call in this class; it is derived from the class's simple name.
     */
    static final String TAG = MobilityService.class.getSimpleName();
    public static final int NO_ERROR_CODE = 0;
    /**
     * Binder returned from onBind. Each method reads the service's fields at call time, so answers
     * follow whatever the handlers currently report. Methods with a null check return null when
     * the bluetooth or beacon handler is absent; the rest call their handler directly.
     */
    private final IMobilityService.Stub binder = new IMobilityService.Stub() {

        @Override
        public List<BluetoothDevice> getAvailableBluetoothDevices() throws RemoteException {
            // bluetoothHandler is assigned in onCreate. Until then the caller gets null rather
            // than an empty list.
            if(bluetoothHandler != null) {
                return bluetoothHandler.getFoundDevices();
            }
            return null;
        }

        @Override
        public List<BluetoothDevice> getConnectedBluetoothDevices() throws RemoteException {
            if(bluetoothHandler != null) {
                return bluetoothHandler.getPairedDevices();
            }
            return null;
        }

        @Override
        public Notification getCurrentNotification() throws RemoteException {
            // Returns the notification last built by updateNotification. It is null before the
            // first build and whenever building returned null.
            return notification;
        }

        @Override
        public List<DetectedBeacon> getDetectedBeacons() throws RemoteException {
            // beaconHandler is only created in startBeaconDetection, so this returns null until
            // beacon detection has been enabled once.
            if(beaconHandler != null) {
                return beaconHandler.getDetectedBeacons();
            }
            return null;
        }

        @Override
        public Drive getDrive() throws RemoteException {
            // No null check: Android runs onCreate, which creates recordingHandler, before any
            // client can bind.
            return recordingHandler.getCurrentOrLastDrive();
        }

        @Override
        public ActivityContextsResult getLastActivityContext() throws RemoteException {
            return lastActivityContext;
        }

        @Override
        public GPSLoggerPoint getLastPoint() throws RemoteException {
            // Prefers the drive being recorded. Otherwise, if the sensing queue is monitoring and
            // has a current block, that block's last point is used; in any other case the result
            // is null.
            GPSLoggerPoint lastPoint = null;
            if(recordingHandler.isCurrentlyRecording()) {
                lastPoint = recordingHandler.getCurrentOrLastDrive().getLastPoint();
            } else if(DriveSensingQueue.getSensingQueue().getIsMonitoring() && DriveSensingQueue.getSensingQueue().getCurrentSensingBlock() != null) {
                lastPoint = DriveSensingQueue.getSensingQueue().getCurrentSensingBlock().getLastPoint();
            }

            return lastPoint;
        }

        @Override
        public boolean isActivityTracking() throws RemoteException {
            // The field is declared as MobilityMarker, so every use of the activity tracking API
            // needs this cast to ActivityTrackingHandler.
            return ((ActivityTrackingHandler)activityTrackingHandler).isActivityTrackingEnabled();
        }

        @Override
        public boolean isBluetoothDeviceConnected() throws RemoteException {
            return bluetoothHandler.isCarDeviceConnected();
        }

        @Override
        public boolean isBluetoothEnabled() throws RemoteException {
            return bluetoothHandler.isBluetoothEnabled();
        }

        @Override
        public boolean isBluetoothPairedDeviceNear() throws RemoteException {
            return bluetoothHandler.isCarDeviceFound();
        }

        @Override
        public boolean isDriving() throws RemoteException {
            // Only a user mode of exactly 1 counts as driving here; every other value returns
            // false.
            return ((ActivityTrackingHandler)activityTrackingHandler).getUserMode() == 1;
        }

        @Override
        public boolean isRecording() throws RemoteException {
            return recordingHandler.isCurrentlyRecording();
        }

        @Override
        public void setBluetoothPairedDeviceNear(boolean enabled) throws RemoteException {
            // Passes the flag straight to the bluetooth handler, overriding whatever it found by
            // scanning.
            bluetoothHandler.setCarDeviceFound(enabled);
        }
    };

    /**
     * Set in onCreate and cleared in onDestroy. isRunning reads only this, so it tells whether a
     * live service object exists in this process.
     */
    private static MobilityService instance = null;
    private NotificationHandler notificationHandler;
    private MobilityMarker activityTrackingHandler;
    private PhoneCallHandler transitionHandler;
    private AudioOutputReceiver stoppedRecordingHandler;
    private BatteryStatusMonitor locationHandler;
    private RecordingHandler recordingHandler;
    private ConnectivityHandler sensorHandler;
    private UploadTripHandler uploadHandler;
    private BluetoothHandler bluetoothHandler;
    private BeaconTracker beaconHandler;
    private HeartbeatHandler heartbeatHandler;
    private Notification notification;
    private AppPreferences preferences;
    private ActivityClusterDetector clusterHandler;
    /**
     * Maps action strings to handlers. ArrayListValuedHashMap keeps every value put under a key,
     * in insertion order, so one action reaches all its handlers in the order of the put calls in
     * onCreate. For an action with no mapping, get returns an empty collection, not null.
     */
    private MultiValuedMap<String, IntentHandler> handlers = new ArrayListValuedHashMap<>();
    /**
     * At most one timer exists at a time: startStopServiceTimer does nothing while this is
     * non-null, and cancelStopServiceTimer resets it to null.
     */
    private CountDownTimer stopServiceTimer;
    /**
     * True once bindService to the extension's connection has succeeded. It stops a second bind
     * and tells stopMobilityService to unbind.
     */
    private boolean bound = false;
    /**
     * Set as soon as the transition request is sent, before its result arrives, so a second start
     * is refused while one is pending. It is cleared on failure and in stopTransitionTracking.
     */
    private boolean transitionTrackingRunning = false;
    /**
     * Set to true only in the success listener of the sleep request. It is cleared as soon as
     * removal is requested.
     */
    boolean sleepTrackingRunning = false;
    /**
     * Latest contexts and time stamp from onActivityContextsResult, returned to bound clients. It
     * stays null until the first callback arrives.
     */
    private ActivityContextsResult lastActivityContext;

    /**
     * Returns true if this service is running, false if not.
     */
    public static boolean isRunning()
    {
        // True from onCreate until onDestroy, whether or not the service is in the foreground.
        return instance != null;
    }

    /**
     * Turns a cluster verdict into a recording action. DRIVING sends drivingStarted only when the
     * preferences show no recording, and STOP sends drivingStopped only when one is running, so
     * repeated verdicts do not send duplicate actions. Other contexts are ignored. Both actions
     * carry the CLUSTER reason.
     */
    public static void handleClusterContext(MobilityService service, Cluster.ClusterContext context) {
        switch (context) {
            case DRIVING:
                if (!service.preferences.getIsRecording()) {
                    MobilityActions.drivingStarted(service.getApplicationContext(), RecordingHandler.RECORDING_EVENT_REASON.CLUSTER, false);
                }
                break;
            case STOP:
                if (service.preferences.getIsRecording()) {
                    MobilityActions.drivingStopped(service.getApplicationContext(), RecordingHandler.RECORDING_EVENT_REASON.CLUSTER, false);
                }
                break;
        }
    }

    /**
     * Launches the start activity named by the stored package path in a new task. If ServiceHelper
     * finds no such start activity, it logs the reason and returns without launching. The intent
     * argument is not read.
     */
    public static void bringAppToForeground(MobilityService service, Intent intent) {
        String packagePath = service.preferences.getPackageNameWithStartActivity();

        // check if package path is available, so that a package with a start activity is required
        if(!ServiceHelper.hasStartActivity(service, packagePath)) {
            String reason = String.format("The provided package: %s path cannot be found! A valid package path with an existing start activity is required to run MobilityService!", packagePath);
            Logger.log(TAG, reason);
            return;
        }

        Context context = service.getApplicationContext();

        Intent resultIntent = new Intent();
        // On Android 12 and later every PendingIntent must declare FLAG_MUTABLE or FLAG_IMMUTABLE,
        // so the flag is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            TaskStackBuilder.create(context)
                    .addNextIntentWithParentStack(resultIntent)
                    .getPendingIntent(0,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        } else {
            TaskStackBuilder.create(context)
                    .addNextIntentWithParentStack(resultIntent)
                    .getPendingIntent(0,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // launchIntent is the same object as resultIntent, not a copy. It becomes a MAIN/LAUNCHER
        // intent for the class at packagePath. FLAG_ACTIVITY_NEW_TASK is required because the
        // start comes from a non-activity context.
        Intent launchIntent = resultIntent;
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setClassName(context, packagePath);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(launchIntent);
    }

    /**
     * Registers for enter and exit transitions of six activity types with the Activity Recognition
     * client; results arrive as broadcasts to MobilityBroadcastReceiver. It returns early if a
     * request is already running. On success it stores that transition tracking is enabled and,
     * unless high power sensing is on, arms a three minute stop timer. On failure it stops the
     * service and clears the running flag.
     */
    @SuppressLint("MissingPermission")
    private void startActivityTransitionTracking() {
        if(transitionTrackingRunning) {
            Logger.log(TAG, "Cant start transition. Already running");
            return;
        }

        // Moves the service into the foreground before registering, with notification text chosen
        // from the current preferences.
        updateNotification();

        // stopTransitionTracking builds the same receiver class, action and request code 0. Its
        // pending intent therefore matches this one, and removal targets this registration.
        Intent intent = new Intent(getApplicationContext(), MobilityBroadcastReceiver.class);
        intent.setAction("eu.aldedor.mobility.android.ACTIVITY_TRANSITION");

        PendingIntent pendingIntent;
        // Below Android 12 no mutability flag is needed, so 0 is passed and any existing matching
        // pending intent is reused unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        }

        ActivityRecognitionClient client = ActivityRecognition.getClient(getApplicationContext());

        // Twelve entries in total: ENTER and EXIT for each of IN_VEHICLE, WALKING, STILL, ON_FOOT,
        // ON_BICYCLE and RUNNING.
        List<ActivityTransition> transitions = new ArrayList<>();

        ActivityTransition.Builder aT = new ActivityTransition.Builder();
        aT.setActivityType(DetectedActivity.IN_VEHICLE);
        aT.setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER);
        transitions.add(aT.build());

        aT = new ActivityTransition.Builder();
        aT.setActivityType(DetectedActivity.IN_VEHICLE);
        aT.setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT);
        transitions.add(aT.build());

        aT = new ActivityTransition.Builder();
        aT.setActivityType(DetectedActivity.WALKING);
        aT.setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER);
        transitions.add(aT.build());

        aT = new ActivityTransition.Builder();
        aT.setActivityType(DetectedActivity.WALKING);
        aT.setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT);
        transitions.add(aT.build());

        aT = new ActivityTransition.Builder();
        aT.setActivityType(DetectedActivity.STILL);
        aT.setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER);
        transitions.add(aT.build());

        aT = new ActivityTransition.Builder();
        aT.setActivityType(DetectedActivity.STILL);
        aT.setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT);
        transitions.add(aT.build());

        aT = new ActivityTransition.Builder();
        aT.setActivityType(DetectedActivity.ON_FOOT);
        aT.setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER);
        transitions.add(aT.build());

        aT = new ActivityTransition.Builder();
        aT.setActivityType(DetectedActivity.ON_FOOT);
        aT.setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT);
        transitions.add(aT.build());

        aT = new ActivityTransition.Builder();
        aT.setActivityType(DetectedActivity.ON_BICYCLE);
        aT.setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER);
        transitions.add(aT.build());

        aT = new ActivityTransition.Builder();
        aT.setActivityType(DetectedActivity.ON_BICYCLE);
        aT.setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT);
        transitions.add(aT.build());

        aT = new ActivityTransition.Builder();
        aT.setActivityType(DetectedActivity.RUNNING);
        aT.setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER);
        transitions.add(aT.build());

        aT = new ActivityTransition.Builder();
        aT.setActivityType(DetectedActivity.RUNNING);
        aT.setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT);
        transitions.add(aT.build());

        ActivityTransitionRequest request = new ActivityTransitionRequest(transitions);
        com.google.android.gms.tasks.Task<Void> job = client.requestActivityTransitionUpdates(request, pendingIntent);
        // Marked as running before the task completes, so the guard at the top refuses a start
        // that arrives while the request is still pending.
        transitionTrackingRunning = true;

        job.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Logger.logWithToast(getApplicationContext(), TAG, "Transition API successfull");

                // In high power sensing mode no stop timer is armed, so the service stays up even
                // without activity.
                if(!preferences.getHighPowerSensingEnabled()) {
                    // after no sign of activity the service will stop
                    startStopServiceTimer(180000);
                }

                // A local AppPreferences instance shadows the field inside this callback; the
                // enabled flag is written through it.
                AppPreferences preferences = new AppPreferences(getApplicationContext());
                preferences.setActivityTransitionTrackingEnabled(true);
            }
        });

        job.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.log(TAG, "Transition API fail " + e.getMessage());
                // Stops the service and then clears the running flag, so a later start command can
                // register again.
                stopSelf();
                transitionTrackingRunning = false;
            }
        });
    }

    /**
     * Tears down in a fixed order: activity tracking, battery status tracking, the beacon binding,
     * the connectivity handler's listening, the current recording and its location and sensor
     * updates, and the cluster detector. It then leaves the foreground, stops itself, fires the
     * stopped event and unbinds the extension if it was bound. Because the method is synchronized,
     * calls from the timer, the transition removal callback and the stop_service handler never
     * overlap.
     */
    private synchronized void stopMobilityService()
    {
        Logger.log(TAG, "stopService()");

        if(activityTrackingHandler != null) {
            ((ActivityTrackingHandler)activityTrackingHandler).stopActivityTracking();
        }

        if(locationHandler != null) {
            locationHandler.stopBatteryStatusTracking();
        }

        if(beaconHandler != null) {
            beaconHandler.unbindBeaconService();
        }

        if(sensorHandler != null) {
            sensorHandler.stopListening();
        }

        if(recordingHandler != null) {
            // The stop intent goes straight to recordingHandler rather than through handleCommand,
            // so the other handlers registered for stop_recording do not receive it.
            recordingHandler.handleIntent(new Intent("eu.aldedor.mobility.android.stop_recording"));
            recordingHandler.stopLocationAndSensorUpdates();
        }

        if(clusterHandler != null) {
            clusterHandler.clear();
            // Nulled so that the cluster handlers registered in onCreate, which check for null,
            // skip their work after shutdown.
            clusterHandler = null;
        }

        // Passing true also removes the foreground notification.
        stopForeground(true);
        stopSelf();

        MobilityActions.fireMobilityEvent(getApplicationContext(), "eu.aldedor.mobility.stopped");

        // Only unbinds when an earlier bindService succeeded; bound is then reset so a later start
        // can bind again.
        if(bound) {
            MobilityExtension.getInstance(this).unbindService();
            bound = false;
        }
    }

    /**
     * Cancelling stops both further ticks and onFinish. The field is nulled so the next
     * startStopServiceTimer call can create a new timer.
     */
    private void cancelStopServiceTimer() {
        if(stopServiceTimer != null) {
            stopServiceTimer.cancel();
            stopServiceTimer = null;
        }
    }

    /**
     * Arms a single countdown and ignores the call while one already exists, so the first duration
     * wins. Every 10000 ms a tick cancels the timer if a recording has started. At the end the
     * service is stopped unless a recording is running. For example, with 180000 ms there are
     * about 18 ticks before onFinish fires three minutes later.
     */
    private void startStopServiceTimer(long millis) {
        if(stopServiceTimer == null) {
            stopServiceTimer = new CountDownTimer(millis, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if(preferences.getIsRecording()) {
                        // A recording that starts during the countdown cancels it at the next
                        // tick, at most 10 seconds later.
                        cancelStopServiceTimer();
                    }
                }

                @Override
                public void onFinish() {
                    if(!preferences.getIsRecording()) {
                        stopMobilityService();
                    }

                    // Clears the field even when the service was not stopped, so a later call can
                    // arm a fresh timer.
                    cancelStopServiceTimer();
                }
            }.start();
        }
    }

    /**
     * Dispatches an intent to the handlers registered for its action. First it requires that the
     * stored package path names a start activity; if not, it stops a running service and drops the
     * intent. Intents that carry an activity recognition or transition result are rerouted to the
     * activity_track_action key whatever their own action. An intent with no action and no such
     * result is ignored.
     */
    private void handleCommand(Intent intent) {
        //-- check if package path is available, so that a package with a start activity is required
        String errorCodeMessage = "no_error";
        Context context = getApplicationContext();
        // A local AppPreferences shadows the field here and is only used to read the package path.
        AppPreferences preferences = new AppPreferences(getApplicationContext());
        if(!ServiceHelper.hasStartActivity(context, preferences.getPackageNameWithStartActivity()))
        {
            errorCodeMessage = "The provided package: %s path cannot be found! A valid package path with an existing start activity is required to run MobilityService!";
            String reason = String.format("The provided package: %s path cannot be found! A valid package path with an existing start activity is required to run MobilityService!", preferences.getPackageNameWithStartActivity());
            Logger.log(TAG, reason);
        }

        // errorCodeMessage keeps the value no_error unless the start activity check above failed.
        if(!errorCodeMessage.equalsIgnoreCase("no_error")) {
            // isRunning is true whenever onCreate has run, so a service that is alive is torn down
            // fully before returning.
            if(isRunning()) {
                stopMobilityService();
            }

            return;
        }

        //-- recreate the foreground notification if the notification handler has none
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.log(TAG, "handleCommand() notificationHandler.hasServiceNotification(): " + notificationHandler.hasActiveServiceNotification());
            // The notification is rebuilt only when the handler reports no active service
            // notification and the required permissions are granted. Which permissions are
            // required depends on whether activity tracking is enabled.
            if (notificationHandler != null && !notificationHandler.hasActiveServiceNotification()) {
                if (PermissionUtils.checkPermissions(getApplicationContext(), PermissionUtils.requiredPermissions(this.preferences.isActivityTrackingEnabled()))) {
                    updateNotification();
                }
            }
        }

        //--
        String intentAction = intent.getAction();
        Logger.log(TAG, "handleCommand() intent.action: " + intentAction);

        // Recognition and transition results override any action the intent carries, so they
        // always reach the activity_track_action handlers.
        if(ActivityRecognitionResult.hasResult(intent) || ActivityTransitionResult.hasResult(intent)){
            intentAction = "activity_track_action";
        }

        if(intentAction == null) {
            if(ActivityRecognitionResult.hasResult(intent) || ActivityTransitionResult.hasResult(intent)) {
                intentAction = "activity_track_action";
            } else {
                return;
            }
        }

        String mobilityEvent = intent.getStringExtra("eu.aldedor.mobility.android.mobility_event");

        // For an unregistered action the collection is empty, so unknown actions are dropped
        // without logging.
        for(IntentHandler handler: handlers.get(intentAction)) {
            if(handler != null) {
                handler.handleIntent(intent);
            } else {
                Logger.log(TAG, "handler not available");
            }
        }
    }

    /**
     * Switches the BootCompletedIntentReceiver component on or off through the package manager.
     * DONT_KILL_APP keeps the app process alive while the component state changes.
     */
    private void setBootReceiverEnabled(boolean enabled) {
        ComponentName receiver = new ComponentName(getApplicationContext(), BootCompletedIntentReceiver.class);

        PackageManager pm = getApplicationContext().getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * With enabled true, it creates the tracker on first use, binds the beacon service unless it
     * is already foreground-active, and records the preference. With false, and if a tracker
     * exists and is foreground-active, it stops monitoring when a beacon UUID is stored and then
     * unbinds. In both cases of false the close-to-beacon and beacon detection preferences are
     * cleared.
     */
    private void startBeaconDetection(boolean enabled)
    {
        Logger.log(TAG, "startBeaconDetection() enabled:" + enabled);
        if(enabled) {
            if(beaconHandler == null) {
                beaconHandler = new BeaconTracker(getApplicationContext());
            }

            if (!beaconHandler.isForegroundActive()) {
                beaconHandler.bindBeaconService();
            }

            preferences.setBeaconDetection(true);
        } else {
            if(beaconHandler != null) {
                if(beaconHandler.isForegroundActive()) {
                    // Monitoring is stopped only when a UUID is stored, which matches
                    // start_monitoring_paired_beacon starting it only in that case.
                    if (!preferences.getBeaconUuid().isEmpty()) {
                        beaconHandler.stopBeaconMonitoring();
                    }

                    beaconHandler.unbindBeaconService();
                }
            }

            preferences.setCloseToBeacon(false);
            preferences.setBeaconDetection(false);
        }
    }

    /**
     * Removes the transition registration, using a pending intent built the same way as in
     * startActivityTransitionTracking. The preference, the stop timer and the running flag are
     * cleared at once, not on completion. Only the optional service stop waits for the removal
     * task, and it runs whether the task succeeded or failed.
     */
    @SuppressLint("MissingPermission")
    private void stopTransitionTracking(boolean stopService)
    {
        Intent intent = new Intent(getApplicationContext(), MobilityBroadcastReceiver.class);
        intent.setAction("eu.aldedor.mobility.android.ACTIVITY_TRANSITION");

        PendingIntent pendingIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        }
        ActivityRecognitionClient client = ActivityRecognition.getClient(getApplicationContext());

        com.google.android.gms.tasks.Task<Void> job = client.removeActivityTransitionUpdates(pendingIntent);

        AppPreferences preferences = new AppPreferences(getApplicationContext());
        preferences.setActivityTransitionTrackingEnabled(false);

        cancelStopServiceTimer();
        transitionTrackingRunning = false;

        job.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                Logger.log(TAG, "stopTransitionTracking() task.onComplete()");
                // The stop action passes true. The restart action passes false so the service
                // stays up and can register again right away.
                if(stopService) {
                    stopMobilityService();
                }
            }
        });
    }

    /**
     * Chooses the notification text by state: recording first, then activity tracking, otherwise
     * the default; title and ticker are the same in all three. It then calls startForeground with
     * id 1. On Android 12 and later, ServiceStartNotAllowedException is caught and logged, which
     * leaves the service out of the foreground.
     */
    private void updateNotification() {
        Logger.log(TAG, "setNotification()");

        // Cleared first, so if building returns null the binder does not hand out an older
        // notification.
        notification = null;

        if(preferences.getIsRecording()) {
             notification = notificationHandler.buildServiceNotification(LocalizationManager.getInstance(getApplicationContext()).getString("title"), LocalizationManager.getInstance(getApplicationContext()).getString("service_description_TICKER"), LocalizationManager.getInstance(getApplicationContext()).getString("recording_state_description"));
        } else if(preferences.isActivityTrackingEnabled()) {
            notification = notificationHandler.buildServiceNotification(LocalizationManager.getInstance(getApplicationContext()).getString("title"), LocalizationManager.getInstance(getApplicationContext()).getString("service_description_TICKER"), LocalizationManager.getInstance(getApplicationContext()).getString("activity_tracking_state_description"));
        } else {
            notification = notificationHandler.buildServiceNotification(LocalizationManager.getInstance(getApplicationContext()).getString("title"), LocalizationManager.getInstance(getApplicationContext()).getString("service_description_TICKER"), LocalizationManager.getInstance(getApplicationContext()).getString("default_state_description"));
        }

        Logger.log(TAG, "setNotification() notification:" + notification);
        if(notification != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    // Id 1 is fixed, so each call replaces the same foreground notification
                    // instead of adding another.
                    startForeground(1, notification);
                } catch (ServiceStartNotAllowedException ex) {
                    Logger.log(TAG, "Service start not allowed");
                }
            } else {
                startForeground(1, notification);
            }
        }
    }

    /**
     * Stores the priority extra, which defaults to 0 when missing, then sends update_notification.
     * The rebuild therefore goes through the normal intent path and its permission check.
     */
    public static void changeNotificationPriority(MobilityService service, Intent intent) {
        int priority = intent.getIntExtra("eu.aldedor.mobiltiy.android.notification_priority", 0);
        service.preferences.setNotificationPriority(priority);

        MobilityActions.updateNotification(service.getApplicationContext());
    }

    @Override
    public void onActivityContextsResult(List<ActivityContext> activityContexts, long timeStamp) {
        lastActivityContext = new ActivityContextsResult(activityContexts, timeStamp);

        recordingHandler.onActivityContextChanged(activityContexts);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(TAG,"onBind()");
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds all handlers, registers them by action, puts the service in the foreground and
     * schedules the restoration of earlier state. The order of the put calls sets the order in
     * which handlers that share an action run, so reordering them changes behaviour for actions
     * such as started_recording and stop_recording.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        Logger.init(getApplicationContext());
        Logger.log(TAG, "On Create()");

        preferences = new AppPreferences(getApplicationContext());

        MobilityService service = this;

        // The cluster detector exists only when GPS clustering is enabled at creation time. Every
        // later cluster registration depends on that.
        if(clusterHandler == null && preferences.isGPSClusteringEnabled()) {
            clusterHandler = new ActivityClusterDetector(new MobilityServiceClusterListener(this));
            GPSLoggerPoint lastLoc = preferences.getLastLocation();
            if(lastLoc != null) {
                Location cachedLoc = ServiceHelper.toLocation(lastLoc, "Cache");
                long times = System.currentTimeMillis();
                // The cached location is fed in only if it is under 1000 * 60 * 4 = 240000 ms old.
                // A fix taken 200000 ms ago is used; one taken 300000 ms ago is dropped.
                if(times - cachedLoc.getTime() < 1000 * 60 * 4) {
                    clusterHandler.onPositionUpdate(cachedLoc);
                }
            }
        }

        // Activity tracking is enabled on the handler here, but actual tracking starts only when
        // its start action arrives.
        activityTrackingHandler = new ActivityTrackingHandler(getApplicationContext(), this);
        ((ActivityTrackingHandler)activityTrackingHandler).setTrackingEnabled(true);

        if(clusterHandler != null) {
            ((ActivityTrackingHandler)activityTrackingHandler).setClusterListener(clusterHandler);
        }

        // The activity tracking handler is registered first for each of these actions, so it runs
        // before any handler added later under the same key.
        handlers.put("eu.aldedor.mobility.android.start_activity_tracking", (IntentHandler) activityTrackingHandler);
        handlers.put("eu.aldedor.mobility.android.restart_activity_tracking", (IntentHandler) activityTrackingHandler);
        handlers.put("eu.aldedor.mobility.android.stop_activity_tracking", (IntentHandler) activityTrackingHandler);
        handlers.put("activity_track_action", (IntentHandler) activityTrackingHandler);
        handlers.put("eu.aldedor.mobility.android.set_user_mode", (IntentHandler) activityTrackingHandler);
        handlers.put("eu.aldedor.mobility.android.started_recording", (IntentHandler) activityTrackingHandler);
        handlers.put("eu.aldedor.mobility.android.stop_recording", (IntentHandler) activityTrackingHandler);
        handlers.put("eu.aldedor.mobility.android.action_enable_geofence", (IntentHandler) activityTrackingHandler);
        handlers.put("eu.aldedor.mobility.android.action_disable_geofence", (IntentHandler) activityTrackingHandler);
        handlers.put("eu.aldedor.mobility.android.start_high_sensing_mode", (IntentHandler) activityTrackingHandler);
        handlers.put("eu.aldedor.mobility.android.action_add_metadata_event", (IntentHandler) activityTrackingHandler);
        handlers.put("eu.aldedor.mobility.android.recording_handler_audio_output_changed", (IntentHandler) activityTrackingHandler);
        handlers.put("eu.aldedor.mobility.android.sensor_configuration_changed", (IntentHandler) activityTrackingHandler);
        handlers.put("eu.aldedor.mobility.android.start_monitor_screen_state_events", (IntentHandler) activityTrackingHandler);
        handlers.put("eu.aldedor.mobility.android.stop_monitor_screen_state_events", (IntentHandler) activityTrackingHandler);
        handlers.put("eu.aldedor.mobility.android.start_still_timer", (IntentHandler) activityTrackingHandler);
        handlers.put("eu.aldedor.mobility.android.stop_still_timer", (IntentHandler) activityTrackingHandler);

        // transitionHandler holds a PhoneCallHandler and runs for start_recording and
        // stop_recording, before recordingHandler for those same actions.
        transitionHandler = new PhoneCallHandler(getApplicationContext());
        handlers.put("eu.aldedor.mobility.android.start_recording", transitionHandler);
        handlers.put("eu.aldedor.mobility.android.stop_recording", transitionHandler);

        // The handlers registered from here to the connectivity handler share the recording and
        // activity tracking lifecycle actions, and each receives the same intent in turn.
        stoppedRecordingHandler = new AudioOutputReceiver(getApplicationContext());
        handlers.put("eu.aldedor.mobility.android.started_recording", stoppedRecordingHandler);
        handlers.put("eu.aldedor.mobility.android.stoped_recording", stoppedRecordingHandler);
        handlers.put("eu.aldedor.mobility.android.start_activity_tracking", stoppedRecordingHandler);
        handlers.put("eu.aldedor.mobility.android.stop_activity_tracking", stoppedRecordingHandler);

        bluetoothHandler = new BluetoothHandler(getApplicationContext());
        handlers.put("eu.aldedor.mobility.android.started_recording", bluetoothHandler);
        handlers.put("eu.aldedor.mobility.android.start_activity_tracking", bluetoothHandler);
        handlers.put("eu.aldedor.mobility.android.stop_activity_tracking", bluetoothHandler);
        handlers.put("eu.aldedor.mobility.android.star_bluetooth_scan_of_available_devices", bluetoothHandler);
        handlers.put("eu.aldedor.mobility.android.star_bluetooth_scan_of_connected_devices", bluetoothHandler);
        handlers.put("eu.aldedor.mobility.android.disconnect_from_bluetooth", bluetoothHandler);

        // locationHandler holds a BatteryStatusMonitor; stopMobilityService ends it through
        // stopBatteryStatusTracking.
        locationHandler =  new BatteryStatusMonitor(getApplicationContext());
        handlers.put("eu.aldedor.mobility.android.started_recording", locationHandler);
        handlers.put("eu.aldedor.mobility.android.stoped_recording", locationHandler);
        handlers.put("eu.aldedor.mobility.android.start_activity_tracking", locationHandler);
        handlers.put("eu.aldedor.mobility.android.stop_activity_tracking", locationHandler);

        // sensorHandler holds a ConnectivityHandler; stopMobilityService ends it through
        // stopListening.
        sensorHandler = new  ConnectivityHandler(getApplicationContext());
        handlers.put("eu.aldedor.mobility.android.started_recording", sensorHandler);
        handlers.put("eu.aldedor.mobility.android.stoped_recording", sensorHandler);
        handlers.put("eu.aldedor.mobility.android.start_activity_tracking", sensorHandler);
        handlers.put("eu.aldedor.mobility.android.stop_activity_tracking", sensorHandler);

        // Must exist before the updateNotification call near the end of onCreate, because the
        // notification is built through it.
        notificationHandler = new NotificationHandler(this.getApplicationContext());
        handlers.put("eu.aldedor.mobility.android.show_notification", notificationHandler);
        handlers.put("eu.aldedor.mobility.android.show_notification_button", notificationHandler);
        handlers.put("eu.aldedor.mobility.android.clear_notification", notificationHandler);
        handlers.put("eu.aldedor.mobility.android.set_notification_priority", notificationHandler);

        // When clustering is on, the recording handler reports to the same detector as the
        // activity tracking handler.
        recordingHandler = new RecordingHandler(this.getApplicationContext());
        if(clusterHandler != null) {
            recordingHandler.setClusterListener(clusterHandler);
        }

        // listen for incoming intents
        handlers.put("eu.aldedor.mobility.android.driving_started", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.driving_stopped", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.start_recording", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.stop_recording", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.stop_recording_after_restart", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.cancel_recording", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.resume_or_stop_recording_after_restart", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.clear_current_drive", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.clear_all_unsynced_drives", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.clear_all_drives", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.clear_drive", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.set_gps_settings", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.recording_handler_audio_output_changed", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.action_add_metadata_event", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.set_last_or_current_drive_name" , recordingHandler);
        handlers.put("eu.aldedor.mobility.android.action_battery_low", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.end_call", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.call_answered", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.call_incoming_received", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.call_incoming_ended", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.call_missed", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.call_outgoing_started", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.call_outgoing_ended", recordingHandler);
        handlers.put("eu.aldedor.mobility.android.sensor_configuration_changed", recordingHandler);

        // The upload handler also gets clear_all_drives and cancel_recording, after
        // recordingHandler has handled them.
        uploadHandler = new UploadTripHandler(getApplicationContext());
        handlers.put("eu.aldedor.mobility.android.upload_drive", uploadHandler);
        handlers.put("eu.aldedor.mobility.android.upload_all", uploadHandler);
        handlers.put("eu.aldedor.mobility.android.force_upload_all", uploadHandler);
        handlers.put("eu.aldedor.mobility.android.upload_done", uploadHandler);
        handlers.put("eu.aldedor.mobility.android.upload_error", uploadHandler);
        handlers.put("eu.aldedor.mobility.android.upload_all_done", uploadHandler);
        handlers.put("eu.aldedor.mobility.android.upload_all_error", uploadHandler);
        handlers.put("eu.aldedor.mobility.android.upload_criteria_chanegd", uploadHandler);
        handlers.put("eu.aldedor.mobility.android.clear_all_drives", uploadHandler);
        handlers.put("eu.aldedor.mobility.android.cancel_recording", uploadHandler);


        // Registered after recordingHandler, so for driving_started the recording handler runs
        // first and this then cancels any pending stop timer.
        handlers.put("eu.aldedor.mobility.android.driving_started", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                // cancel the stop service timer
                cancelStopServiceTimer();
            }
        });

        // Runs after every handler registered earlier for start_activity_tracking. It matches the
        // boot receiver to the wake-on-boot preference, binds the extension's connection once
        // using the incoming intent, and cancels the stop timer.
        handlers.put("eu.aldedor.mobility.android.start_activity_tracking", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                setBootReceiverEnabled(preferences.getWakeOnBoot());

                if(!bound) {
                    Logger.log(TAG, "Binding service");
                    // bindService returns false when binding fails. bound then stays false and the
                    // next start retries.
                    bound = getApplicationContext().bindService(intent, MobilityExtension.getInstance(getApplicationContext()).connection, Context.BIND_AUTO_CREATE);
                }

                cancelStopServiceTimer();
            }
        });

        // The boot receiver is always disabled when activity tracking stops, whatever the
        // wake-on-boot preference says.
        handlers.put("eu.aldedor.mobility.android.stop_activity_tracking", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                setBootReceiverEnabled(false);
            }
        });

        handlers.put("eu.aldedor.mobility.android.toggle_beacon_detection", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                // A missing extra reads as false, so a toggle intent without it disables
                // detection.
                boolean enabled = intent.getBooleanExtra("eu.aldedor.mobility.android.beacon_detection_enabled", false);
                startBeaconDetection(enabled);
            }
        });

        // Scanning starts only when a tracker exists, detection is enabled in the preferences and
        // the beacon service is foreground-active; in every other case nothing happens.
        handlers.put("eu.aldedor.mobility.android.start_beacon_scanning", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                if (beaconHandler != null) {
                    if (!preferences.isBeaconDetectionEnabled()) {
                        return;
                    }

                    // only start scanning while the beacon service is active
                    if(!beaconHandler.isForegroundActive()) {

                    }
                    else {
                        beaconHandler.startBeaconScanning();
                    }
                }
            }
        });

        // Same conditions as starting: without a foreground-active beacon service the stop request
        // is ignored.
        handlers.put("eu.aldedor.mobility.android.stop_beacon_scanning", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                if (beaconHandler != null) {
                    if(!preferences.isBeaconDetectionEnabled()) {
                        return;
                    }

                    // only stop scanning while the beacon service is active
                    if(!beaconHandler.isForegroundActive()) {

                    }
                    else {
                        beaconHandler.stopBeaconScanning();
                    }
                }
            }
        });

        // Bluetooth turning off runs the full disable path of startBeaconDetection, which also
        // clears the beacon detection and close-to-beacon preferences.
        handlers.put("eu.aldedor.mobility.android.bluetooth_state_off", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                if(preferences.isBeaconDetectionEnabled()) {
                    startBeaconDetection(false);
                }
            }
        });

        // Rebinds only when a tracker exists, detection is still enabled and the beacon service is
        // not foreground-active.
        handlers.put("eu.aldedor.mobility.android.bluetooth_state_on", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                if (beaconHandler != null) {
                    if(!preferences.isBeaconDetectionEnabled()) {
                        return;
                    }

                    // restart beacon scanning
                    if(!beaconHandler.isForegroundActive()) {
                        startBeaconDetection(true);
                    }
                }
            }
        });

        // Monitoring needs a stored beacon UUID; with an empty UUID the intent is ignored.
        handlers.put("eu.aldedor.mobility.android.start_monitoring_paired_beacon", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                if(beaconHandler != null && preferences.isBeaconDetectionEnabled() && !preferences.getBeaconUuid().isEmpty()) {
                    // start monitoring for beacon uuid
                    beaconHandler.startBeaconMonitoring();
                }
            }
        });

        handlers.put("eu.aldedor.mobility.android.stop_monitoring_paired_beacon", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                if(beaconHandler != null && preferences.isBeaconDetectionEnabled()) {
                    beaconHandler.stopBeaconMonitoring();
                }
            }
        });

        handlers.put("eu.amaodo.mobility.android.open_gps_settings", new LocationSettingsLauncher(this));

        // The first start binds the extension's connection. Later starts fire the initialized
        // event again, but only if the extension reports it is connected.
        handlers.put("eu.aldedor.mobility.android.start_service", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                if(!bound) {
                    bound = getApplicationContext().bindService(intent, MobilityExtension.getInstance(getApplicationContext()).connection, Context.BIND_AUTO_CREATE);
                } else {
                    if(MobilityExtension.getInstance(getApplicationContext()).connected) {
                        MobilityActions.fireMobilityEvent(getApplicationContext(), "eu.aldedor.mobility.initialized");
                    }
                }
            }
        });

        // service refers to this instance and is captured in the anonymous handler, because inside
        // it this means the handler.
        handlers.put("eu.aldedor.mobility.android.bring_app_to_foreground", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                bringAppToForeground(service, intent);
            }
        });

        handlers.put("eu.aldedor.mobility.android.stop_service", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                stopMobilityService();
            }
        });

        // Rebuilds the notification only when the required permissions are granted; otherwise the
        // current foreground state is left as it is.
        handlers.put("eu.aldedor.mobility.android.update_notification", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                if(PermissionUtils.checkPermissions(getApplicationContext(), PermissionUtils.requiredPermissions(preferences.isActivityTrackingEnabled()))) {
                    updateNotification();
                }
            }
        });

        handlers.put("eu.aldedor.mobility.android.change_notification_priority", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                changeNotificationPriority(service, intent);
            }
        });

        // Keeps a foreground notification while activity tracking or recording is on, or while
        // low-priority notifications are off. Only when all three conditions say otherwise does it
        // leave the foreground and remove the notification.
        handlers.put("eu.aldedor.mobility.android.stop_foreground_service", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                AppPreferences preferences = new AppPreferences(getApplicationContext());
                if(preferences.isActivityTrackingEnabled() || preferences.getIsRecording() || !preferences.getNotificationLowPriority()) {
                    if(PermissionUtils.checkPermissions(getApplicationContext(), PermissionUtils.requiredPermissions(preferences.isActivityTrackingEnabled()))) {
                        updateNotification();
                    }
                } else {
                    stopForeground(true);
                }
            }
        });

        // These two handlers exist only if clustering was enabled at creation; enabling it later
        // does not add them.
        if(clusterHandler != null) {
            // update cluster state when a recording is started
            handlers.put("eu.aldedor.mobility.android.started_recording", new IntentHandler() {
                @Override
                public void handleIntent(Intent intent) {
                    if(clusterHandler != null) {
                        // The detector is reset and forced to DRIVING only when it is not already
                        // driving, so a repeated started_recording keeps the existing cluster
                        // state.
                        if(clusterHandler.getClusterContext() != Cluster.ClusterContext.DRIVING) {
                            clusterHandler.reset();
                            clusterHandler.setClusterContext(Cluster.ClusterContext.DRIVING, true);
                        }
                    }
                }
            });
            // reset cluster detection when recording is stopped
            handlers.put("eu.aldedor.mobility.android.stop_recording", new IntentHandler() {
                @Override
                public void handleIntent(Intent intent) {
                    if(clusterHandler != null) {
                        clusterHandler.reset();
                    }
                }
            });
        }

        // The heartbeat handler comes from getInstance and is registered last, so it runs after
        // every other handler for its actions.
        heartbeatHandler = HeartbeatHandler.getInstance(getApplicationContext());
        handlers.put("eu.aldedor.mobility.android.started_recording", heartbeatHandler);
        handlers.put("eu.aldedor.mobility.android.stoped_recording", heartbeatHandler);
        handlers.put("eu.aldedor.mobility.android.activity_tracking_started", heartbeatHandler);
        handlers.put("eu.aldedor.mobility.android.stop_activity_tracking", heartbeatHandler);

        // start foreground when service start
        updateNotification();

        //-- restore last state
        Logger.log(TAG, "restoreState()");

        // Fresh preferences are read for the restore step; this local shadows the field for the
        // rest of onCreate.
        AppPreferences preferences = new AppPreferences(getApplicationContext());

        // continue with current recording if necessary
        if(preferences.getIsRecording()) {
            // The delay of 3000 ms is posted to a Handler on the thread running onCreate, which
            // for a service is the main thread. That lets the foreground start above complete
            // first.
            new Handler().postDelayed(new ResumeRecordingTask(this), 3000);
        }

        // restart activity tracking if needed
        PermissionMonitor monitor = new PermissionMonitor(getApplicationContext());
        // Activity tracking is restored only if it is enabled and permission monitoring starts
        // successfully.
        if(preferences.isActivityTrackingEnabled() && monitor.startPermissionMonitoring()) {
            new Handler().postDelayed(new StartActivityTrackingTask(this), 3000);
        }

        // restart beacon scanning
        if(preferences.isBeaconDetectionEnabled()) {
            // Beacon detection is re-enabled through the normal enable path, with the same three
            // second delay.
            new Handler().postDelayed(() -> startBeaconDetection(true), 3000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared so isRunning reports false once the system has destroyed the service.
        instance = null;

        Logger.log(TAG, "onDestroy()");
        Logger.log(TAG, String.format("%s destroyed", MobilityService.class.getSimpleName()));
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.log(TAG,"onRebind()");
        super.onRebind(intent);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "onStartCommand()");

        if(intent != null) {
            Logger.log(TAG, "onStartCommand()" + intent.getAction());
            if(intent.getAction() != null && intent.getAction().equals("eu.aldedor.mobility.android.start_activity_transition_tracking")) {
                startActivityTransitionTracking();

                // After requesting transitions, the intent also goes through handleCommand, but
                // only while preferences.isTransitionTrackingEnabled() is false.
                if(!preferences.isTransitionTrackingEnabled()) {
                    handleCommand(intent);
                }
            } else if(intent.getAction() != null && intent.getAction().equals("eu.aldedor.mobility.android.restart_activity_transition_tracking")) {
                Logger.log(TAG, "Restarting activity transition tracking");
                // stopTransitionTracking clears transitionTrackingRunning at once, so the start
                // that follows is not refused by its guard.
                stopTransitionTracking(false);
                startActivityTransitionTracking();
            } else if(intent.getAction() != null && intent.getAction().equals("eu.aldedor.mobility.android.stop_activity_transition_tracking")) {
                stopTransitionTracking(true);
            } else if(intent.getAction() != null && intent.getAction().equals("eu.aldedor.mobility.android.start_sleep_tracking")) {
                // The sleep request is only made on Android 10 and later; below that it is just
                // logged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Logger.log(TAG, "SleepAPI not supported because of OS version");
                } else {
                    if(sleepTrackingRunning) {
                        Logger.log(TAG, "Can't start sleepAPI. Already running");
                    } else {
                        Intent sleepIntent = new Intent(getApplicationContext(), SleepApiBroadcastReceiver.class);

                        PendingIntent pendingIntent;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                            // FLAG_CANCEL_CURRENT cancels any existing matching pending intent
                            // before creating a new one.
                            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, sleepIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                        } else {
                            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, sleepIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        }
                        ActivityRecognitionClient locationSettingsClient = ActivityRecognition.getClient(getApplicationContext());
                        // SEGMENT_AND_CLASSIFY_EVENTS asks for both sleep segment events and
                        // classify events.
                        SleepSegmentRequest sleepRequest = new SleepSegmentRequest(SleepSegmentRequest.SEGMENT_AND_CLASSIFY_EVENTS);
                        com.google.android.gms.tasks.Task<Void> task = locationSettingsClient.requestSleepSegmentUpdates(pendingIntent, sleepRequest);

                        task.addOnSuccessListener(
                                new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        Logger.log(TAG, "SleepAPI initialised successfully");
                                        // The running flag is set only on success. A failure goes
                                        // to MobilityServiceSleepApiListener, which is given this
                                        // service.
                                        sleepTrackingRunning = true;
                                    }
                                });

                        task.addOnFailureListener(new MobilityServiceSleepApiListener(this));
                    }
                }
            } else if(intent.getAction() != null && intent.getAction().equals("eu.aldedor.mobility.android.stop_sleep_tracking")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Logger.log(TAG, "SleepAPI not supported because of OS version");
                } else {
                    // Uses the same receiver class and request code 0 as the start branch.
                    Intent sleepIntent = new Intent(getApplicationContext(), SleepApiBroadcastReceiver.class);

                    PendingIntent pendingIntent;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                        pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, sleepIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                    } else {
                        pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, sleepIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                    ActivityRecognitionClient locationSettingsClient = ActivityRecognition.getClient(getApplicationContext());

                    com.google.android.gms.tasks.Task<Void> task = locationSettingsClient.removeSleepSegmentUpdates(pendingIntent);
                    // Cleared as soon as removal is requested, not when the task finishes, so a
                    // new start is accepted right away.
                    sleepTrackingRunning = false;

                    // Only cancellation of the removal task is logged; success and failure produce
                    // no log entry.
                    task.addOnCanceledListener(
                            new com.google.android.gms.tasks.OnCanceledListener() {
                                @Override
                                public void onCanceled() {
                                    Logger.log(TAG, "SleepAPI canceled");
                                }
                            });
                }
            } else if(intent.getAction() != null && intent.getAction().equals("eu.aldedor.mobility.android.start_stop_service_timer")) {
                // 180000 ms is three minutes. A call while a timer is already running keeps the
                // existing one.
                startStopServiceTimer(180000);
            } else if(intent.getAction() != null && intent.getAction().equals("eu.aldedor.mobility.android.stop_stop_service_timer")) {
                cancelStopServiceTimer();
            }
            else {
                handleCommand(intent);
            }
        }

        // Checked after every start command, null intents included, against the permission set
        // chosen by the activity tracking preference.
        if(!PermissionUtils.checkPermissions(getApplicationContext(), PermissionUtils.requiredPermissions(preferences.isActivityTrackingEnabled()))) {
            stopSelf();
        }
        
        // Starting or stopping transition tracking returns START_NOT_STICKY, so the system does
        // not recreate the service for those commands; every other command returns START_STICKY.
        if(intent!=null && (intent.getAction()!=null && intent.getAction().equals("eu.aldedor.mobility.android.start_activity_transition_tracking")) || (intent!=null && intent.getAction()!=null && intent.getAction().equals("eu.aldedor.mobility.android.stop_activity_transition_tracking"))) {
            return Service.START_NOT_STICKY;
        }
        
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        Logger.log(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }
}
