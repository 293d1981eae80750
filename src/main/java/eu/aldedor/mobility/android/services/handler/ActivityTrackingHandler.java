/*
 * Runs activity and location tracking for the mobility service. handleIntent receives both
 * activity recognition results and control actions, turns the ActivityHistory prediction into a
 * user mode of 1 (driving) or 0 (not driving), and broadcasts drive start/stop and vehicle score
 * events. Location updates switch between high-accuracy updates, which start a three-minute timer,
 * and balanced updates. Every location flows through onLocationChanged into the cluster detector,
 * the drive sensing queue, the heartbeat, SpeedCalculator and the still timer, while raw motion
 * sensor readings reach the sensing queue through the SensorCallback methods.
 * startActivityTracking sets trackingInProgress, requests recognition updates, acquires the wake
 * lock and creates the reconnect timer, and stopActivityTracking tears all of these down.
 */
package eu.aldedor.mobility.android.services.handler;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.SystemClock;

import com.arshell.ActivityHistory;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.MobilityConfigurations;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.models.ActivityContext;
import eu.aldedor.mobility.android.models.DriveSensingQueue;
import eu.aldedor.mobility.android.models.GPSLoggerPoint;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.models.sensors.AccelerometerReading;
import eu.aldedor.mobility.android.models.sensors.GyroscopeReading;
import eu.aldedor.mobility.android.models.sensors.MagnetometerReading;
import eu.aldedor.mobility.android.services.GeofenceManager;
import eu.aldedor.mobility.android.services.GPSPollingBroadcastReceiver;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.services.MobilityService;
import eu.aldedor.mobility.android.services.ScreenStateReceiver;
import eu.aldedor.mobility.android.services.ServiceHelper;
import eu.aldedor.mobility.android.services.handler.cluster.ActivityClusterDetector;
import eu.aldedor.mobility.android.services.handler.cluster.ClusterDetector;
import eu.aldedor.mobility.android.services.heartbeat.HeartbeatHandler;
import eu.aldedor.mobility.android.services.handler.location.LocationCallback;
import eu.aldedor.mobility.android.util.LocalizationManager;
import eu.aldedor.mobility.android.util.Logger;
import eu.aldedor.mobility.android.util.NotificationHelper;
import eu.aldedor.mobility.android.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * State is changed from intent handling, CountDownTimer callbacks and location callbacks.
 * trackingInProgress (start/stop state) and trackingEnabled (whether recognition results are
 * processed) are read throughout but not declared in this class.
 */
public class ActivityTrackingHandler extends BaseHandler implements MobilityMarker, MobilityService.IntentHandler, SensorEventListener, SensorHandler.SensorCallback {
    static final String TAG = ActivityTrackingHandler.class.getSimpleName();

    // intent and pending intent that deliver activity recognition results to the service
    static Intent serviceIntent;
    /**
     * Both are static so CancelListener can clear them. Each requestActivityUpdates call replaces
     * them, and cancelActivityUpdates removes the updates registered with the current
     * pendingIntent.
     */
    static PendingIntent pendingIntent;

    private ActivityRecognitionClient activityClient;
    /**
     * Accumulates recognition results through update(). Its predicted type and prediction
     * confidence, not the single most probable activity of one result, decide when userMode
     * changes.
     */
    private ActivityHistory activityHistory;
    /**
     * Non-null only while the still countdown exists. startStillActivityTimer treats null as "not
     * running", so a second start does not reset a running timer.
     */
    private CountDownTimer stillActivityTimer;
    Context context;
    AppPreferences preferences;
    private LocationCallback locationHandler;
    private ClusterDetector clusterListener;
    /**
     * Recognition and the recording actions set this to 1 for driving or 0 for not driving.
     * set_user_mode stores whatever value the intent extra holds.
     */
    private int userMode;

    private CountDownTimer highSensingTimer;
    /**
     * Created in startActivityTracking but not started there. The first recognition result starts
     * it through restartReconnectTimer, and every later result restarts it.
     */
    private CountDownTimer reconnectTimer;

    /**
     * Created on every startActivityTracking call. stop_activity_tracking sets it to null, after
     * which requestActivityUpdates no longer posts the missing-permission notification.
     */
    private PermissionMonitor activityRecognitionHelper;
    /**
     * Stays false until the first recognition result of a sensing block is written. It is reset
     * whenever the sensing queue stops recording, so the next block again starts with initial
     * contexts.
     */
    private boolean initialContextsAdded = false;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor gyroscope;
    private Sensor magnetometer;
    /**
     * A single thread runs HeartbeatTask every 60 seconds while sensing data is collected.
     * rawSensorFuture holds that schedule so the stop paths can cancel it.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> rawSensorFuture;

    /**
     * Wall-clock time of the last onActivityContextsResult call. The value 0 means no report has
     * been sent yet, which lets the first result pass the 30-second throttle.
     */
    private long lastActivityReportTime;
    /**
     * Makes startLocationUpdates register geofences only on its first call after geofence sensing
     * is enabled. The enable and disable geofence actions set and clear it.
     */
    private boolean geofenceSensingStarted = false;
    // activities of the previous recognition result
    private List<DetectedActivity> previousActivities;
    /**
     * Holds the SensorHandler from the latest startSensorRecording call. It is null when raw
     * sensors are not subscribed.
     */
    private SensorHandler sensorListener;

    @Override
    public void onProximity(float value) {
        // don't do anything
    }

    /**
     * Only prepares state. The wake lock is created but not acquired, and no recognition or
     * location updates are requested until start_activity_tracking arrives.
     */
    public ActivityTrackingHandler(Context context, LocationCallback locationHandler) {
        activityHistory = new ActivityHistory();

        this.context = context;
        this.locationHandler = locationHandler;

        preferences = new AppPreferences(context);

        PowerManager powerManager = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));

        if (powerManager != null) {
            Logger.log(TAG, "Setup wake lock!");
            // The wake lock tag depends on Build.MANUFACTURER. PARTIAL_WAKE_LOCK keeps the CPU
            // running while the screen is off.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    (Build.MANUFACTURER.equals("Huawei") ? "LocationManagerService" : "mobility:tag"));

        }

        this.sensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));

        activityClient = ActivityRecognition.getClient(context);
    }

    int stillCount = 0;

    // restarts the re-connect timer
    final void restartReconnectTimer() {
        Logger.log(TAG, "restartReconnectTimer()");
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer.start();
        }
    }

    // initial creation step - sets up the request for activity updates and the pending intent to receive those
    @SuppressLint("MissingPermission")
    final void requestActivityUpdates() {
        Logger.log(TAG, "requestActivityUpdates()");

        // Without the permission, no updates are requested. Instead the permission notification is
        // posted (if a monitor exists) and tracking_stopped is fired.
        if (!PermissionUtils.isActivityRecognitionGranted(context)) {
            Logger.log(TAG, "Can't Missing permission");

            if (activityRecognitionHelper != null) {
                activityRecognitionHelper.showMissingPermissionNotification(true, Arrays.asList(Manifest.permission.ACTIVITY_RECOGNITION));
            }

            MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.tracking_stopped");
            return;
        }

        Logger.log(TAG, "initActivityDetectionPendingIntent()");
        serviceIntent = new Intent(context, MobilityService.class);

        // From Android 12 (API 31) a PendingIntent must declare its mutability. FLAG_MUTABLE lets
        // the recognition service add the result extras, and FLAG_CANCEL_CURRENT replaces any
        // earlier intent with request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = PendingIntent.getService(context, 0, serviceIntent, 0);
        }

        // 5000 ms is the requested detection interval. Results come to MobilityService as intents
        // and are recognised in handleIntent by ActivityRecognitionResult.hasResult. The listeners
        // run later and asynchronously, so tracking_started fires only once the request has
        // succeeded.
        Task<Void> task = activityClient.requestActivityUpdates(5000L, pendingIntent);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Logger.log(TAG, "requestActivityUpdates -> task.onSuccess()");
                preferences.setActivityTrackingEnabled(true);
                MobilityActions.updateNotification(context);
                MobilityActions.activityTrackingStarted(context);
                MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.tracking_started");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.log(TAG, "requestActivityUpdates -> task.onFailure()");
                Logger.log(TAG, e.getMessage());
                // trackingInProgress is cleared before stopActivityTracking runs, so a later
                // start_activity_tracking is not rejected as already in progress.
                trackingInProgress = false;
                stopActivityTracking();

                MobilityActions.activityTrackingStopped(context);
                MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.tracking_stopped");
            }
        });
    }

    // removes the activity updates; the intents are cleared when the task is canceled
    @SuppressLint("MissingPermission")
    final void cancelActivityUpdates() {
        Logger.logWithToast(context, TAG, "cancelActivityUpdates()");

        // Reads the static field, so this removes the updates registered by the most recent
        // requestActivityUpdates call.
        PendingIntent pendingIntent = ActivityTrackingHandler.pendingIntent;
        Task<?> task = activityClient.removeActivityUpdates(pendingIntent);

        if (task != null) {
            // Only a canceled task clears the static intents, through CancelListener. No success
            // or failure listener is attached here.
            task.addOnCanceledListener(new CancelListener());
        }
    }

    // stops high sensing and returns to balanced location updates
    static void stopHighSensing(ActivityTrackingHandler handler) {
        Logger.log(TAG, "Stopping high sensing");
        handler.stopLocationClient();

        // Balanced updates resume only when tracking is enabled and no recording is running.
        // During a recording, location updates from this handler stay off.
        if (handler.preferences.isActivityTrackingEnabled() && !handler.preferences.getIsRecording()) {
            // resume balanced location updates
            handler.startLocationUpdates(false);
        }

        // The drop back to normal sensing is logged into the current sensing block, if the queue
        // has one.
        if (DriveSensingQueue.getSensingQueue().getCurrentSensingBlock() != null) {
            DriveSensingQueue.getSensingQueue().getCurrentSensingBlock().addSensingEvent(
                    new MetaDataEvent("SDK_STATE_SENSING", "SENSING_LEVEL_NORMAL"));
        }
    }

    // fires a broadcast informing clients whether the user is currently probably driving
    private void sendVehicleScoreEvent() {
        // For example, userMode 1 sends "vehicleScore:100\nDRIVING". Any other value sends
        // "vehicleScore:0\nNOT DRIVING".
        int vehicleScore = (userMode == 1) ? 100 : 0;

        if (userMode == 1) {
            MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.activity_tracking", "vehicleScore:" + vehicleScore + "\nDRIVING");
        } else {
            MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.activity_tracking", "vehicleScore:" + vehicleScore + "\nNOT DRIVING");
        }
    }

    // switches location updates to high accuracy and starts the high sensing timer
    private void startHighSensing(boolean autoStop) {
        // There are three preconditions: tracking is running, the battery is not low, and no
        // recording is in progress. If any of them fails, the current location request is left
        // untouched.
        if (!trackingInProgress) {
            Logger.log(TAG, "Cant start high sensing tracking disabled");
            return;
        }

        if (MobilityApi.isBatteryLow(context)) {
            Logger.log(TAG, "Cant start high sensing battery low");
            return;
        }

        if (preferences.getIsRecording()) {
            Logger.log(TAG, "Cant start high sensing during recording");
            return;
        }

        Logger.log(TAG, "Starting high sensing");

        // The existing request is removed before the high-accuracy one is made, so only the new
        // configuration stays active on locationCallback.
        stopLocationClient();
        startLocationUpdates(true);

        // Any running high sensing timer is cancelled first. Repeated starts therefore restart the
        // countdown instead of leaving two timers running.
        if (highSensingTimer != null) {
            stopHighSensingTimer();
        }

        Logger.log(TAG, "starting high sensing timer");

        // 3 * 60 * 1000 = 180000 ms of high sensing, with a tick every 10 s.
        highSensingTimer = new HighPowerSensingTimer(this, 3 * 60 * 1000, 10 * 1000);
        highSensingTimer.start();

        // autoStop is true when tracking starts, which skips the SENSING_LEVEL_HIGH event. The
        // start_high_sensing_mode action passes false and logs the event.
        if (DriveSensingQueue.getSensingQueue().getCurrentSensingBlock() != null && !autoStop) {
            DriveSensingQueue.getSensingQueue().getCurrentSensingBlock().addSensingEvent(
                    new MetaDataEvent("SDK_STATE_SENSING", "SENSING_LEVEL_HIGH"));
        }
    }

    // stops/nullifies the high sensing timer
    final void stopHighSensingTimer() {
        Logger.log(TAG, "Stopping highSensingTimer");

        if (highSensingTimer != null) {
            highSensingTimer.cancel();
            highSensingTimer = null;
        }
    }

    /**
     * Subscribes whichever of the accelerometer, gyroscope and magnetometer the device has;
     * getDefaultSensor returns null for missing sensors, and those are skipped. The handler passes
     * itself as the SensorHandler callback, so readings come back through onAccelerometer,
     * onGyroscope and onMagnetometer.
     */
    private void startSensorRecording() {
        Logger.log(TAG, "StartSensorRecording");

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        MobilityConfigurations.SENSOR_CONFIGURATION configuration = preferences.getSensorConfiguration();
        // A new SensorHandler is created on every call. sensor_configuration_changed stops the
        // previous one before calling this.
        sensorListener = new SensorHandler(configuration, this);

        if ((accelerometer != null) & (sensorListener != null)) {
            // All three sensors use the subscription delay from the stored configuration.
            sensorManager.registerListener(this.sensorListener, accelerometer, configuration.getSubscriptionDelay());
        }

        if ((gyroscope != null) && (sensorListener != null)) {
            sensorManager.registerListener(sensorListener, gyroscope, configuration.getSubscriptionDelay());
        }

        if ((magnetometer != null) && (sensorListener != null)) {
            sensorManager.registerListener(sensorListener, magnetometer, configuration.getSubscriptionDelay());
        }
    }

    /**
     * unregisterListener with only the listener argument removes it from every sensor. Setting
     * sensorListener to null afterwards makes repeated calls do nothing.
     */
    private void stopSensorRecording() {
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }

        if (sensorListener != null) {
            sensorListener.stop();
            sensorListener = null;
        }

        Logger.log(TAG, "StopSensorRecording");
    }

    // creates and starts the still activity timer. the still activity timer fires after 8 minutes of "still" activity
    private void startStillActivityTimer() {
        if (stillActivityTimer == null) {
            Logger.log(TAG, "startStillActivityTimer()");

            stillActivityTimer = new CountDownTimer(8 * 60 * 1000, 10 * 1000) { // 5000 = 5 sek, 60000 = 1 min
                public void onTick(long millisUntilFinished) {
                    Logger.log(TAG, "stillActivityTimer.onTick() seconds until finish: " + millisUntilFinished / 1000L);
                }

                public void onFinish() {
                    Logger.log(TAG, "stillActivityTimer.onFinish()");
                    // When the countdown ends, the user is set to not driving with reason TIMER.
                    // processUserModes fires drivingStopped only if the mode was 1 before.
                    int previousUserMode = userMode;
                    userMode = 0;
                    processUserModes(userMode, previousUserMode, RecordingHandler.RECORDING_EVENT_REASON.TIMER);

                    // Setting the field back to null lets the next confident still prediction
                    // create a fresh timer.
                    stopStillActivityTimer();
                }
            }.start();
        }
    }

    // stops and nullifies the still activity timer
    final void stopStillActivityTimer() {
        if (stillActivityTimer != null) {
            Logger.log(TAG, "stopStillActivityTimer()");

            stillActivityTimer.cancel();
            stillActivityTimer = null;
        }

        stillCount = 0;
    }

    // processes a new detected activity and appropriately fires broadcast events
    private void processUserModes(int userMode, int previousUserMode, RecordingHandler.RECORDING_EVENT_REASON reason) {
        Logger.log(TAG, "processUserModes() userMode: " + userMode + ", oldUserMode:" + previousUserMode);

        if (userMode != previousUserMode) {
            if (userMode == 1) {
                MobilityActions.drivingStarted(context, reason, false);
            } else {
                MobilityActions.drivingStopped(context, reason, false);
            }
        }

        // These confidences come from the accumulated ActivityHistory, not from the latest single
        // result.
        String eventData = "vehicleScore:" + activityHistory.getConfidence(DetectedActivity.IN_VEHICLE) + ", " +
                "\nwalkingConfidence:" + activityHistory.getConfidence(DetectedActivity.WALKING) + ", " +
                "\nrunningConfidence:" + activityHistory.getConfidence(DetectedActivity.RUNNING) + ", " +
                "\nstillConfidence:" + activityHistory.getConfidence((DetectedActivity.STILL));

        if (this.userMode == 1) {
            MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.activity_tracking", eventData += "\nDRIVING");
        } else {
            MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.activity_tracking", eventData += "\nNOT DRIVING");
        }
    }

    // stops the location updates
    private void stopLocationClient() {
        Logger.log(TAG, "Stopping location client");
        LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(locationCallback);
    }


    @Override
    public void onAccelerometer(float x, float y, float z, long timestamp) {
        if (DriveSensingQueue.getSensingQueue().getIsMonitoring()) {

            // Dividing by SensorManager.GRAVITY_EARTH (9.80665 m/s²) and multiplying by 1000 gives
            // milli-g; for example, 4.903 m/s² becomes about 500. The current sensing block is
            // used only after getIsMonitoring has been checked.
            DriveSensingQueue.getSensingQueue().getCurrentSensingBlock().addSensingEvent(new AccelerometerReading(
                    (x * 1000 / SensorManager.GRAVITY_EARTH),
                    (y * 1000 / SensorManager.GRAVITY_EARTH),
                    (z * 1000 / SensorManager.GRAVITY_EARTH),
                    timestamp));
        }
    }

    @Override
    public void onGyroscope(float x, float y, float z, long timestamp) {
        if (DriveSensingQueue.getSensingQueue().getIsMonitoring()) {
            // Gyroscope and magnetometer values are stored unscaled, in the units SensorManager
            // reports.
            DriveSensingQueue.getSensingQueue().getCurrentSensingBlock().addSensingEvent(new GyroscopeReading(x, y, z, timestamp));
        }
    }

    @Override
    public void onMagnetometer(float x, float y, float z, long timestamp) {
        if (DriveSensingQueue.getSensingQueue().getIsMonitoring()) {
            DriveSensingQueue.getSensingQueue().getCurrentSensingBlock().addSensingEvent(new MagnetometerReading(x, y, z, timestamp));
        }
    }

    // get the current detected user mode
    public int getUserMode() {
        return this.userMode;
    }

    // called when a new location is detected
    public void onLocationChanged(Location location) {
        Logger.log(TAG, "onLocationChanged() raw location:" + location.toString());

        Logger.log(TAG, "onLocationChanged() location: " + location.getLatitude() + ";" + location.getLongitude() +
                ", accuracy:" + location.getAccuracy() +
                ", time:" + location.getTime() +
                ", speed:" + location.getSpeed() +
                ", altitude:" + location.getAltitude() +
                ", bearing:" + location.getBearing() +
                ", isMock:" + location.isFromMockProvider());

        if (clusterListener != null) {
            ((ActivityClusterDetector) clusterListener).onPositionUpdate(location);
        }

        if (DriveSensingQueue.getSensingQueue().getIsMonitoring()) {
            GPSLoggerPoint loggerPoint = new GPSLoggerPoint(
                    location.getLatitude(),
                    location.getLongitude(),
                    location.getAccuracy(),
                    location.getTime(),
                    location.getSpeed(),
                    location.getAltitude(),
                    location.getBearing(),
                    location.isFromMockProvider());

            // getSpeed returns 0 when a location carries no speed, so hasSpeed separates a real
            // standstill from a missing value. Missing or NaN fields are stored as -1.
            if (!location.hasSpeed() || Float.isNaN(location.getSpeed())) {
                loggerPoint.speed = -1;
            }

            if (Float.isNaN(location.getBearing())) {
                loggerPoint.bearing = -1;
            }

            if (Double.isNaN(location.getAltitude())) {
                loggerPoint.altitude = -1;
            }

            if (Float.isNaN(location.getAccuracy())) {
                loggerPoint.accuracy = -1;
            }

            DriveSensingQueue.getSensingQueue().getCurrentSensingBlock().addSensingEvent(loggerPoint);
        }

        if (preferences.isHeartbeatEnabled()) {
            HeartbeatHandler.getInstance(context).addLocation(location);
        }

        // Calling cancel() and then start() restarts the 8-minute still countdown from the
        // beginning, so every new location postpones the switch to not driving.
        if (stillActivityTimer != null) {
            Logger.log(TAG, "restartStillActivityTimer()");
            stillActivityTimer.cancel();
            stillActivityTimer.start();
        }

        SpeedCalculator.getInstance(context).addLocation(location);

        MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.gps_point_updated");
    }

    /**
     * Sensors are registered with sensorListener and never with this object, so these two
     * callbacks get nothing from this class's registrations.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }

    /**
     * Registered for ACTION_POWER_SAVE_MODE_CHANGED in startActivityTracking. Entering power
     * saving shows the notification once; leaving it clears the notification only if it was shown.
     */
    BroadcastReceiver powerSaveReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MobilityApi.isPowerSavingMode(context)) {
                showPowerSaveNotification();
            } else if (!MobilityApi.isPowerSavingMode(context) && powerSaveNotificationShown) {
                clearPowerSaveNotification(ActivityTrackingHandler.this);
            }
        }
    };

    /**
     * Lets stopActivityTracking unregister the power save receiver only after it has been
     * registered.
     */
    private boolean powerSaveReceiverRegistered = false;
    /**
     * Keeps the notification from being posted again on every mode-change broadcast. Clearing the
     * notification resets it.
     */
    private boolean powerSaveNotificationShown = false;

    // shows a notification for power-save mode once
    private void showPowerSaveNotification() {
        if (!powerSaveNotificationShown) {
            String powerSavingNotificationTitle = LocalizationManager.getInstance(context).getString("power_saving_mode_notification_title");
            String powerSavingNotificationMessage = LocalizationManager.getInstance(context).getString("power_saving_mode_notification_message");
            String powerSavingNotificationTicker = LocalizationManager.getInstance(context).getString("power_saving_mode_notification_ticker");

            // Localized strings that are null or empty fall back to built-in English text.
            powerSavingNotificationTitle = (powerSavingNotificationTitle == null || powerSavingNotificationTitle.length() == 0) ? "Power saving mode" : powerSavingNotificationTitle;
            powerSavingNotificationMessage = (powerSavingNotificationMessage == null || powerSavingNotificationMessage.length() == 0) ? "The application can not record while in power saving mode due to accuracy issues." : powerSavingNotificationMessage;
            powerSavingNotificationTicker = (powerSavingNotificationTicker == null || powerSavingNotificationTicker.length() == 0) ? "Performance warning" : powerSavingNotificationTicker;

            // clearPowerSaveNotification removes the notification using this same id, 433.
            MobilityActions.showNotification(context, 433, powerSavingNotificationTitle, powerSavingNotificationMessage, powerSavingNotificationTicker);

            powerSaveNotificationShown = true;
        }
    }

    // clears the power save notification
    static void clearPowerSaveNotification(ActivityTrackingHandler handler) {
        MobilityActions.clearNotification(handler.context, 433);
        handler.powerSaveNotificationShown = false;
    }

    // setup the location request and start the location updates from the location client
    private void startLocationUpdates(boolean isHighSensing) {
        // Either fine or coarse location permission is enough. Only when both are denied does the
        // method return, leaving the current request and the high-sensing preference unchanged.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            Logger.log(TAG, "Missing location permission ");
            return;
        }

        Logger.log(TAG, "Starting location client");

        // The high-sensing flag is stored before the request is made, so it always matches the
        // most recent request configuration.
        preferences.setHighSensingInProgress(isHighSensing);

        LocationRequest request = LocationRequest.create();

        // High sensing asks for a location every 5 s (at most every 1 s) after 10 m of movement.
        // Balanced mode asks every 10 s (at most every 5 s) after 25 m.
        if (isHighSensing) {
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            request.setInterval(5000);
            request.setFastestInterval(1000);
            request.setSmallestDisplacement(10);
        } else {
            request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            request.setInterval(10000);
            request.setFastestInterval(5000);
            request.setSmallestDisplacement(25);
        }

        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(request, locationCallback, null);

        // Geofences are registered on the first location start after geofence sensing is enabled.
        // geofenceSensingStarted blocks repeats until action_disable_geofence clears it.
        if (preferences.isGeofenceSensingEnabled() && !geofenceSensingStarted) {
            GeofenceManager.getInstance(context).registerGeofenceAtLastLocation(true);
            GeofenceManager.getInstance(context).registerMovingGeofenceAtCurrentLocation();
            geofenceSensingStarted = true;
        }
    }

    // starts the activity detection
    private void startActivityTracking() {

        activityRecognitionHelper = new PermissionMonitor(context);
        if (!activityRecognitionHelper.startPermissionMonitoring()) {
            return;
        }

        Logger.log(TAG, "startActivityTracking()");

        // The vehicle score event, the power save receiver and the power save check run even when
        // tracking is already in progress, because they come before that check.
        sendVehicleScoreEvent();

        IntentFilter filter = new IntentFilter();
        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        context.registerReceiver(powerSaveReceiver, filter);
        powerSaveReceiverRegistered = true;

        if (MobilityApi.isPowerSavingMode(context)) {
            showPowerSaveNotification();
        }

        // nothing more to do if tracking is already running
        if (trackingInProgress) {
            Logger.log(TAG, "Attempted to start tracking, but tracking already in progress");
            return;
        }

        // During a recording the user mode is kept, so starting tracking in the middle of a drive
        // does not report not driving.
        if (!preferences.getIsRecording()) {
            userMode = 0;
        }

        if (preferences.isScreenMonitoringEnabled()) {
            registerScreenReceiver();
        }

        preferences.setActivityTrackingInProgress(true);
        trackingInProgress = true;

        Logger.log(TAG, "startActivityTracking userMode:" + userMode);

        // first step of activity tracking
        requestActivityUpdates();

        // Tracking begins with high-accuracy updates and the 180 s high sensing timer. Passing
        // true means no SENSING_LEVEL_HIGH event is logged.
        startHighSensing(true);

        // keep the CPU awake while tracking
        if (wakeLock != null && !wakeLock.isHeld()) {
            Logger.log(TAG, "aquireWakeLock() acquire");
            wakeLock.acquire();
        } else {
            Logger.log(TAG, "aquireWakeLock() Couldn't acquire wake lock.");
        }

        // Collecting sensing data opens a new sensing block. Raw sensors are added only if they
        // are also enabled in preferences, and HeartbeatTask runs at once and then every 60 s.
        if (MobilityApi.getCollectingDataInSensingEnabled(context)) {
            DriveSensingQueue.getSensingQueue().startRecordingSensingData(NotificationHelper.getSensingInfo(context));

            if (preferences.getRawSensorDataCollectionEnabled()) {
                startSensorRecording();
            }

            rawSensorFuture = scheduler.scheduleAtFixedRate(new HeartbeatTask(), 0, 60, TimeUnit.SECONDS);
        }

        Logger.log(TAG, "setupReconnectTimer()");

        // one minute reconnect timer, restarted on every activity recognition result
        reconnectTimer = new ReconnectTimer(this, 10 * 1000 * 6, 10 * 1000);

        //process the last read GPSPoint to immediately make available a speed
        //value to clients
        GPSLoggerPoint lastLocation = preferences.getLastLocation();
        if (lastLocation != null) {
            SpeedCalculator.getInstance(context).addLocation(ServiceHelper.toLocation(lastLocation, "Cache"));
        }
    }

    // disables the requesting of activity and location updates
    public void stopActivityTracking() {
        Logger.log(TAG, "stopActivityTracking userMode:" + userMode);

        if (powerSaveReceiverRegistered) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The exception is only logged, and the flag then stays true.
            try {
                context.unregisterReceiver(powerSaveReceiver);
                powerSaveReceiverRegistered = false;
            } catch (IllegalArgumentException e) {
                Logger.log(TAG, e.getMessage());
            }
        }

        if (MobilityApi.getCollectingDataInSensingEnabled(context)) {
            // The sensing queue is stopped only if it is actually monitoring. initialContextsAdded
            // is reset so the next block starts with initial contexts.
            if (DriveSensingQueue.getSensingQueue().getIsMonitoring()) {
                DriveSensingQueue.getSensingQueue().stopRecordingSensingData();
                initialContextsAdded = false;
            }
        }

        stopLocationClient();

        // Raw sensor listeners are stopped only if raw collection is still enabled in preferences
        // at this moment.
        if (preferences.getRawSensorDataCollectionEnabled()) {
            stopSensorRecording();
        }

        // cancel(true) also interrupts a HeartbeatTask run that is in progress.
        if (rawSensorFuture != null) {
            rawSensorFuture.cancel(true);
        }

        preferences.setActivityTrackingInProgress(false);

        trackingInProgress = false;

        unregisterScreenReceiver();

        MobilityActions.updateNotification(context);
        MobilityActions.stopForegroundService(context);

        cancelActivityUpdates();

        sendVehicleScoreEvent();

        // The isHeld check comes first because releasing a wake lock that is not held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            Logger.log(TAG, "releaseWakeLock() release");
            wakeLock.release();
        } else {
            if (wakeLock != null) {
                Logger.log(TAG, "releaseWakeLock() Couldn't release wake lock. Wake lock is not acquired.");
            } else {
                Logger.log(TAG, "releaseWakeLock() Couldn't release wake lock. Wake lock is null.");
            }
        }

        // The timers are cancelled last. All three fields end up null, so later start calls create
        // new timers.
        stopStillActivityTimer();
        stopHighSensingTimer();

        Logger.log(TAG, "stopReconnectTimer()");

        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    // checks if the application is currently tracking the activity/location of the user
    public boolean isActivityTrackingEnabled() {
        return preferences.isActivityTrackingEnabled();
    }

    // enables processing of activity recognition results
    public void setTrackingEnabled(boolean enabled) {
        this.trackingEnabled = enabled;
    }

    // registers the cluster detector that receives location updates
    public void setClusterListener(ClusterDetector listener) {
        this.clusterListener = listener;
    }

    // switch on the action of the intent and process
    @Override
    public void handleIntent(Intent intent) {
        String action = intent.getAction();

        // an activity recognition result restarts the reconnect timer
        if (ActivityRecognitionResult.hasResult(intent)) {
            // This runs before the trackingEnabled check, so results keep the reconnect timer from
            // finishing even while their processing is turned off.
            restartReconnectTimer();

            if (trackingEnabled) {
                Logger.log(TAG, "track()");
                ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

                // The delay is the current elapsedRealtime minus the result's elapsed-realtime
                // stamp; for example, 1250000 − 1248500 = 1500 ms.
                Logger.log(TAG, String.format("Activity recognition result arrived with delay of: %d milis",
                        SystemClock.elapsedRealtime() - result.getElapsedRealtimeMillis()));

                DetectedActivity mostProbableActivity = result.getMostProbableActivity();
                if (MobilityApi.getCollectingDataInSensingEnabled(context)) {
                    if (DriveSensingQueue.getSensingQueue().getIsMonitoring()) {
                        // The first result in a sensing block is stored as its initial contexts,
                        // and every later result as a context event.
                        if (!initialContextsAdded) {
                            DriveSensingQueue.getSensingQueue().getCurrentSensingBlock().addInitialActivityContexts(result.getProbableActivities());
                            initialContextsAdded = true;
                        } else {
                            DriveSensingQueue.getSensingQueue().getCurrentSensingBlock().addActivityContextEvent(result.getProbableActivities());
                        }
                    }
                }

                int mostProbableActivityConfidence = mostProbableActivity.getConfidence();
                int mostProbableActivityType = mostProbableActivity.getType();

                ArrayList<ActivityContext> activityContexts = new ArrayList<>();
                Logger.log(TAG, "Activity recognition result - most probable activities:");
                String message = "[";

                for (int i = 0; i < result.getProbableActivities().size(); i++) {
                    DetectedActivity activity = result.getProbableActivities().get(i);
                    ActivityContext mobilityActivityContext = new ActivityContext();

                    // Maps each detected type to an ActivityContext type. ON_FOOT keeps the
                    // object's default contextType, and any type not listed becomes UNKNOWN.
                    switch (activity.getType()) {
                        case DetectedActivity.IN_VEHICLE: {
                            mobilityActivityContext.contextType = ActivityContext.ContextType.AUTOMOTIVE;
                            break;
                        }
                        case DetectedActivity.ON_BICYCLE: {
                            mobilityActivityContext.contextType = ActivityContext.ContextType.CYCLING;
                            break;
                        }
                        case DetectedActivity.ON_FOOT: {
                            // the context type is left unset
                            break;
                        }
                        case DetectedActivity.STILL: {
                            mobilityActivityContext.contextType = ActivityContext.ContextType.STILL;
                            break;
                        }
                        case DetectedActivity.TILTING: {
                            mobilityActivityContext.contextType = ActivityContext.ContextType.TILTING;
                            break;
                        }
                        case DetectedActivity.WALKING: {
                            mobilityActivityContext.contextType = ActivityContext.ContextType.WALKING;
                            break;
                        }
                        case DetectedActivity.RUNNING: {
                            mobilityActivityContext.contextType = ActivityContext.ContextType.RUNNING;
                            break;
                        }
                        default: {
                            mobilityActivityContext.contextType = ActivityContext.ContextType.UNKNOWN;
                        }
                    }

                    mobilityActivityContext.confidence = activity.getConfidence();

                    activityContexts.add(mobilityActivityContext);

                    message += "\n[type=" + activityTypeToString(activity.getType()) + ",confidence=" + activity.getConfidence() + "]";
                    // Adds a comma only between entries, not after the last one.
                    if (i < result.getProbableActivities().size() - 1) message += ",";
                }
                message += "]";

                // Limits reports to MobilityService to one per 30 s: after a report at t = 0, a
                // result at t = 20 s is skipped and one at t = 35 s is sent. locationHandler must
                // be a MobilityService for this cast to work.
                if (lastActivityReportTime == 0 || (System.currentTimeMillis() - lastActivityReportTime) > 30 * 1000) {
                    ((MobilityService) locationHandler).onActivityContextsResult(activityContexts, result.getElapsedRealtimeMillis());
                    lastActivityReportTime = System.currentTimeMillis();
                }

                if (preferences.isHeartbeatEnabled()) {
                    // The heartbeat gets its own copy because activityContexts is cleared right
                    // after this.
                    HeartbeatHandler.getInstance(context).addActivityContexts(new ArrayList<>(activityContexts), result.getTime());
                }

                activityContexts.clear();
                Logger.log(TAG, message);

                // Whichever branch runs, previousActivities ends up holding this result's probable
                // activities for the next call.
                boolean lastActivityDetected = (previousActivities != null && userMode == 0);

                // keep the activities of this result for the next one

                if (lastActivityDetected) {

                    for (int i = 0; i < result.getProbableActivities().size(); i++) {
                        DetectedActivity activity = result.getProbableActivities().get(i);
                        activity.getType();
                    }

                    for (int i = 0; i < previousActivities.size(); i++) {
                        DetectedActivity activity = previousActivities.get(i);
                        activity.getType();
                    }

                    previousActivities = new ArrayList<>();
                    for (int i = 0; i < result.getProbableActivities().size(); i++) {
                        DetectedActivity activity = result.getProbableActivities().get(i);
                        previousActivities.add(activity);
                    }

                } else {
                    previousActivities = new ArrayList<>();
                    for (int i = 0; i < result.getProbableActivities().size(); i++) {
                        DetectedActivity activity = result.getProbableActivities().get(i);
                        previousActivities.add(activity);
                    }
                }

                // append the most recent activity detection to the activity list, for prediction
                activityHistory.update(result);

                // Captured before the mode rules below, so processUserModes can tell whether the
                // mode changed.
                int previousUserMode = userMode;

                Logger.log(TAG, "mostProbableActivityType: " + activityTypeToString(mostProbableActivityType) +
                        ", mostProbableActivityConfidence: " + mostProbableActivityConfidence +
                        ", mostProbableActivityPrediction: " + activityTypeToString(activityHistory.getPredictedActivityType()) +
                        ", mostProbableActivityPredictionConfidence:" + activityHistory.getPredictionConfidence() + ", userMode:" + userMode);

                Logger.log(TAG, "appPreferences.getPreviousActivityType(): " + preferences.getPreviousActivityType());

                // store the first activity type; afterwards derive the user mode from the prediction
                if (preferences.getPreviousActivityType() == -1) {
                    // A stored previous type of -1 means no result has been seen yet. The first
                    // result only records its most probable type and leaves userMode unchanged.
                    preferences.setPreviousActivityType(mostProbableActivityType);
                } else {
                    // The prediction confidence must be above 60: a predicted IN_VEHICLE at 75
                    // sets mode 1, but at exactly 60 it changes nothing. Walking or running above
                    // 60 sets mode 0, and both of these cases cancel a running still timer.
                    if (activityHistory.getPredictedActivityType() == DetectedActivity.IN_VEHICLE && activityHistory.getPredictionConfidence() > 60) {
                        userMode = 1;

                        Logger.log(TAG, "Activity recognition detected driving");
                        Logger.log(TAG, "setting userMode to DRIVING");

                        stopStillActivityTimer();
                    } else if ((activityHistory.getPredictedActivityType() == DetectedActivity.WALKING || activityHistory.getPredictedActivityType() == DetectedActivity.RUNNING) && activityHistory.getPredictionConfidence() > 60) {
                        userMode = 0;

                        Logger.log(TAG, "Activity recognition detected walking or running");
                        Logger.log(TAG, "setting userMode to NOT_DRIVING");

                        stopStillActivityTimer();
                    } else if (activityHistory.getPredictedActivityType() == DetectedActivity.STILL && activityHistory.getPredictionConfidence() > 60 && userMode == 1) {
                        // A confident STILL starts the 8-minute timer only while driving. An
                        // existing timer is left running, so repeated still results do not
                        // postpone it.
                        startStillActivityTimer();
                    }
                }

                // report the new user mode
                processUserModes(userMode, previousUserMode, RecordingHandler.RECORDING_EVENT_REASON.CONTEXT);
            }
        }

        switch (action != null ? action : "") {
            case "eu.aldedor.mobility.android.start_still_timer": {
                startStillActivityTimer();
                break;
            }
            case "eu.aldedor.mobility.android.stop_still_timer": {
                stopStillActivityTimer();
                break;
            }
            case "eu.aldedor.mobility.android.start_activity_tracking": {
                startActivityTracking();
                break;
            }
            case "eu.aldedor.mobility.android.restart_activity_tracking": {
                Logger.log(TAG, "Restarting activity tracking");

                // Removes the current updates, requests new ones with a fresh PendingIntent, and
                // restarts the reconnect countdown.
                cancelActivityUpdates();
                requestActivityUpdates();
                restartReconnectTimer();
                break;
            }
            case "eu.aldedor.mobility.android.stop_activity_tracking": {
                // Dropping the permission monitor stops requestActivityUpdates from posting the
                // missing-permission notification until tracking is started again.
                activityRecognitionHelper = null;
                stopActivityTracking();

                // After tracking stops, a geofence is registered at the last location and the
                // speed history is cleared.
                GeofenceManager.getInstance(context).registerGeofenceAtLastLocation(true);
                SpeedCalculator.getInstance(context).clearHistory();
                break;
            }
            case "eu.aldedor.mobility.android.start_high_sensing_mode": {
                startHighSensing(false);
                break;
            }
            case "eu.aldedor.mobility.android.action_enable_geofence": {
                // Enabling registers geofences directly, passing false where startLocationUpdates
                // passes true. It marks them as started so startLocationUpdates does not register
                // them again.
                preferences.setGeofenceSensingEnabled(true);

                GeofenceManager.getInstance(context).registerGeofenceAtLastLocation(false);
                GeofenceManager.getInstance(context).registerMovingGeofenceAtCurrentLocation();

                if (preferences.isGpsPollingEnabled()) {
                    // Polling is scheduled with the current recording state.
                    GPSPollingBroadcastReceiver.schedulePolling(context, preferences.getIsRecording());
                }
                geofenceSensingStarted = true;
                break;
            }
            case "eu.aldedor.mobility.android.action_disable_geofence": {
                // Disabling cancels polling, removes every geofence and clears the started flag,
                // so a later startLocationUpdates may register geofences again.
                preferences.setGeofenceSensingEnabled(false);

                GPSPollingBroadcastReceiver.cancelPolling(context);

                GeofenceManager.getInstance(context).removeAllGeofences();
                geofenceSensingStarted = false;
                break;
            }
            case "eu.aldedor.mobility.android.set_user_mode": {
                // The extra defaults to 0 (not driving). This local userMode shadows the field,
                // which is written through this.userMode.
                int userMode = intent.getIntExtra("eu.aldedor.mobility.android.user_mode", 0);
                // The reason extra is an ordinal index into RECORDING_EVENT_REASON.values(), so it
                // must be in range. It defaults to MANUAL.
                RecordingHandler.RECORDING_EVENT_REASON recordingEventReason =
                        RecordingHandler.RECORDING_EVENT_REASON.values()[intent.getIntExtra("eu.aldedor.android.recording_event_reason", RecordingHandler.RECORDING_EVENT_REASON.MANUAL.ordinal())];

                // The mode is stored on any change, but drive start/stop fires only when
                // trackingEnabled is true. The vehicle score event is sent even when nothing
                // changed.
                if (userMode != this.userMode) {
                    if (userMode == 1) {
                        if (trackingEnabled) {
                            MobilityActions.drivingStarted(context, recordingEventReason, false);
                        }
                    } else {
                        if (trackingEnabled) {
                            MobilityActions.drivingStopped(context, recordingEventReason, false);
                        }
                    }

                    this.userMode = userMode;
                }

                sendVehicleScoreEvent();
                break;
            }
            case "eu.aldedor.mobility.android.started_recording": {
                // Only a manual start with recognition turned off forces the mode to driving.
                // Auto-started recordings leave userMode to recognition.
                if (!intent.getBooleanExtra("eu.aldedor.mobility.android.auto_start_param", false)) {
                    // manual started

                    if (!trackingEnabled) {
                        userMode = 1;
                        sendVehicleScoreEvent();
                    }
                }

                // While a recording runs, location updates, the still timer, the screen receiver
                // and the sensing queue are all stopped here. stop_recording restarts them.
                stopLocationClient();
                stopStillActivityTimer();

                if (preferences.isScreenMonitoringEnabled()) {
                    unregisterScreenReceiver();
                }

                if (DriveSensingQueue.getSensingQueue().getIsMonitoring()) {
                    DriveSensingQueue.getSensingQueue().stopRecordingSensingData();
                    initialContextsAdded = false;

                    if (preferences.getRawSensorDataCollectionEnabled()) {
                        stopSensorRecording();
                    }

                    if (rawSensorFuture != null) {
                        rawSensorFuture.cancel(true);
                    }
                }

                // With geofences and GPS polling both enabled, polling is scheduled with recording
                // set to true.
                if (preferences.isGeofenceSensingEnabled()) {
                    if (preferences.isGpsPollingEnabled()) {
                        GPSPollingBroadcastReceiver.schedulePolling(context, true);
                    }
                }

                break;
            }
            case "eu.aldedor.mobility.android.stop_recording": {

                // Mirrors started_recording: a manual stop with recognition turned off forces not
                // driving.
                if (!intent.getBooleanExtra("eu.aldedor.mobility.android.auto_stop_param", false)) {
                    // manual stopped

                    if (!trackingEnabled) {
                        userMode = 0;
                        sendVehicleScoreEvent();
                    }
                }

                // Geofences are placed at the current location, where the recording ended, and
                // polling switches back to non-recording.
                if (preferences.isGeofenceSensingEnabled()) {
                    GeofenceManager.getInstance(context).registerGeofenceAtCurrentLocation();
                    GeofenceManager.getInstance(context).registerMovingGeofenceAtCurrentLocation();

                    if (preferences.isGpsPollingEnabled()) {
                        GPSPollingBroadcastReceiver.schedulePolling(context, false);
                    }
                }

                SpeedCalculator.getInstance(context).clearHistory();

                // Resumes balanced updates. High sensing is not restarted here.
                startLocationUpdates(false);

                if (preferences.isScreenMonitoringEnabled()) {
                    registerScreenReceiver();
                }

                stopStillActivityTimer();

                // Opens a new sensing block and starts a new 60-second HeartbeatTask schedule,
                // replacing rawSensorFuture.
                if (MobilityApi.getCollectingDataInSensingEnabled(context)) {
                    DriveSensingQueue.getSensingQueue().startRecordingSensingData(NotificationHelper.getSensingInfo(context));

                    if (preferences.getRawSensorDataCollectionEnabled()) {
                        startSensorRecording();
                    }

                    rawSensorFuture = scheduler.scheduleAtFixedRate(new HeartbeatTask(), 0, 60, TimeUnit.SECONDS);
                }
                break;
            }
            case "eu.aldedor.mobility.android.sensor_configuration_changed": {
                // Sensors are re-subscribed with the new configuration only while tracking runs.
                // Stopping first unregisters and stops the old SensorHandler.
                if (trackingInProgress) {
                    stopSensorRecording();
                    if (preferences.getRawSensorDataCollectionEnabled()) {
                        startSensorRecording();
                    }
                }

                break;
            }
            case "eu.aldedor.mobility.android.start_monitor_screen_state_events": {
                // The preference is stored so that later tracking starts and recording stops
                // register the receiver again.
                preferences.setScreenMonitoringEnabled(true);
                registerScreenReceiver();
                break;
            }
            case "eu.aldedor.mobility.android.stop_monitor_screen_state_events": {
                preferences.setScreenMonitoringEnabled(false);
                unregisterScreenReceiver();

                break;
            }
            case "eu.aldedor.mobility.android.action_add_metadata_event": {
                if (MobilityApi.getCollectingDataInSensingEnabled(context)) {
                    // The metadata event is added only when sensing collection is enabled, the
                    // extra is present and the queue is monitoring. Otherwise it is dropped.
                    MetaDataEvent eventData = intent.getParcelableExtra("eu.aldedor.mobility.android.action_add_metadata_event_data");

                    if (eventData != null) {
                        if (DriveSensingQueue.getSensingQueue().getIsMonitoring()) {
                            DriveSensingQueue.getSensingQueue().getCurrentSensingBlock().addSensingEvent(eventData);
                        }
                    }
                }

                break;
            }
            case "eu.aldedor.mobility.android.recording_handler_audio_output_changed": {
                if (MobilityApi.getCollectingDataInSensingEnabled(context)) {
                    String audioOutputDevice = intent.getStringExtra("eu.aldedor.mobility.android.recording_handler_audio_output_device");

                    if (audioOutputDevice != null) {
                        if (DriveSensingQueue.getSensingQueue().getIsMonitoring()) {

                            // The audio output device name becomes the value of a
                            // CALL_AUDIO_OUTPUT_EVENT.
                            MetaDataEvent audioOutputEvent = new MetaDataEvent("CALL_AUDIO_OUTPUT_EVENT", audioOutputDevice);
                            DriveSensingQueue.getSensingQueue().getCurrentSensingBlock().addSensingEvent(audioOutputEvent);
                        }
                    }
                }

                break;
            }
        }
    }

    private ScreenStateReceiver screenStateReceiver;

    // unregisters the screen state receiver
    private void unregisterScreenReceiver() {
        try {
            if (screenStateReceiver != null) {
                context.unregisterReceiver(screenStateReceiver);
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    // enables and registers the screen state observer
    private void registerScreenReceiver() {
        screenStateReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenStateReceiver, filter);
    }

    /**
     * Created in the constructor. It is null only if PowerManager was unavailable, which the start
     * and stop paths check.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * The one callback shared by every location request and removal in this class. Each batch of
     * locations is handled in order through onLocationChanged; availability changes are only
     * logged.
     */
    private com.google.android.gms.location.LocationCallback locationCallback =
            new com.google.android.gms.location.LocationCallback() {
                @Override
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                    if (locationAvailability.isLocationAvailable()) {
                        Logger.log(TAG, "Location available");
                    } else {
                        Logger.log(TAG, "Location not available");
                    }
                }

                @Override
                public void onLocationResult(LocationResult locationResult) {
                    for (int i = 0; i < locationResult.getLocations().size(); i++) {
                        onLocationChanged(locationResult.getLocations().get(i));
                    }
                }
            };
}
