/*
 * Runs the trip-recording lifecycle for the mobility service. handleIntent dispatches action
 * strings to start, resume, stop, cancel or clear recordings, and to attach call, audio and custom
 * metadata events to the current Drive. While recording, the fused location callback passes each
 * fix to handleLocation, which stores it as a GPSLoggerPoint and can also post supervision and
 * geofence data. Sensor callbacks add accelerometer, gyroscope, magnetometer and proximity
 * readings, and two Handler runnables periodically save the drive and add heartbeats. The shared
 * currentDrive field is read and replaced by all of these paths, while AppPreferences keeps the
 * recording flag, drive filenames and start times across process restarts.
 */
package eu.aldedor.mobility.android.services.handler;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationResult;
import com.loopj.android.http.RequestParams;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.MobilityConfigurations;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.concurrency.LoggingExecutor;
import eu.aldedor.mobility.android.database.DatabaseAccess;
import eu.aldedor.mobility.android.database.dao.DriveDao;
import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.database.entities.DriveEvent;
import eu.aldedor.mobility.android.database.entities.DriveEvent_;
import eu.aldedor.mobility.android.database.entities.SensorEvent;
import eu.aldedor.mobility.android.database.entities.SensorEvent_;
import eu.aldedor.mobility.android.models.ActivityContext;
import eu.aldedor.mobility.android.models.DriveSensingQueue;
import eu.aldedor.mobility.android.models.GPSLoggerPoint;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.models.sensors.AccelerometerAlert;
import eu.aldedor.mobility.android.models.sensors.AccelerometerReading;
import eu.aldedor.mobility.android.models.sensors.GyroscopeReading;
import eu.aldedor.mobility.android.models.sensors.HeartbeatReading;
import eu.aldedor.mobility.android.models.sensors.MagnetometerReading;
import eu.aldedor.mobility.android.network.ApiClient;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.services.MobilityService;
import eu.aldedor.mobility.android.services.ScreenStateReceiver;
import eu.aldedor.mobility.android.services.handler.cluster.ActivityClusterDetector;
import eu.aldedor.mobility.android.services.handler.cluster.ClusterDetector;
import eu.aldedor.mobility.android.services.heartbeat.HeartbeatHandler;
import eu.aldedor.mobility.android.util.LocalizationManager;
import eu.aldedor.mobility.android.util.Logger;
import eu.aldedor.mobility.android.util.MotionDetector;
import eu.aldedor.mobility.android.util.NtpClock;
import eu.aldedor.mobility.android.util.ObjectFileStore;
import eu.aldedor.mobility.android.util.PermissionUtils;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the service's intent handler, as the raw SensorHandler's callback target and as the
 * MotionDetector's listener. One instance keeps a single currentDrive, so every callback and
 * intent writes into the same drive object.
 */
public class RecordingHandler implements MobilityService.IntentHandler, SensorHandler.SensorCallback, MotionDetector.MotionListener {

    /**
     * Renames a drive off the calling thread via LoggingExecutor. The rename target is chosen in
     * this order: the drive loaded from the DAO by driver id and the stored last drive filename
     * when that filename is non-empty, otherwise the in-memory currentDrive. The renamed drive is
     * then serialized through ObjectFileStore under lastDriveFile, or under currentDriveFile when
     * no last file is stored.
     */
    private class SetDriveNameTask implements Callable {
        private String driveName;

        public SetDriveNameTask(String driveName) {
            this.driveName = driveName;
        }

        @Override
        public Object call() throws Exception {
            AppPreferences preferences = new AppPreferences(context);
            String lastDriveFile = preferences.getLastDriveFile();
            String currentDriveFile = preferences.getCurrentDriveFile();

            Drive currentDrive;

            // The outer field is copied once. Without an in-memory drive the current filename is
            // blanked, so it can only become the write target when a drive exists.
            if (RecordingHandler.this.currentDrive != null) {
                currentDrive = RecordingHandler.this.currentDrive;
            } else {
                currentDrive = null;
                currentDriveFile = "";
            }

            // A stored last drive filename wins over the in-memory drive: the drive is reloaded
            // synchronously and replaces the snapshot. Without one, the current drive filename
            // becomes the file that is written.
            if(context != null && !lastDriveFile.isEmpty()) {
                currentDrive = DriveDao.getInstance(context).getCurrentDriveSync2(preferences.getDriverId(), lastDriveFile);
            } else {
                lastDriveFile = currentDriveFile;
            }

            // If no drive is resolved, nothing is written. The task always returns null, because
            // callers only need the side effect.
            if (currentDrive != null) {
                currentDrive.setName(this.driveName);
                ObjectFileStore.writeObjectToFile(context, lastDriveFile, currentDrive);
            }

            return null;

        }
    }

    /**
     * Reasons carried by start and stop intents. Senders put the ordinal into the intent extra and
     * handleIntent decodes it with values()[ordinal], so reordering or inserting constants changes
     * what existing ordinals mean. In this file the reason string only appears in log lines.
     */
    public enum RECORDING_EVENT_REASON {
        MANUAL("manual"),
        CONTEXT("context"),
        GPS_SPEED("gps_speed"),
        CALCULATED_SPEED("calculated_speed"),
        TRANSITION_API("transition_api"),
        RESTART("restart"),
        TIMER("timer"),
        LOW_BATTERY("low_battery"),
        CLEAR_ALL_DRIVES("clear_all_drives"),
        PERMISSION_DENIED("permission_denied"),
        CLUSTER("cluster");

        public final String reason;

        RECORDING_EVENT_REASON(String reason) {
            this.reason = reason;
        }
    }

    /**
     * Counts accepted fixes for handleLocation. It is reset to 0 once it passes 10, and a value of
     * 0 at the start of a fix triggers the periodic supervision record, so that record goes out
     * once every 11 accepted fixes. stopRecording does not reset it, so the count carries over
     * between drives.
     */
    private int pointCounter = 0;

    /**
     * In-memory recording flag of this instance. The persisted flag in AppPreferences is separate
     * and survives restarts; stopRecording clears this one before it checks the persisted one.
     */
    private boolean isRecording = false;
    /**
     * Both are read from the start and stop intent extras and copied onto the drive as its
     * auto-started and auto-stopped flags.
     */
    private boolean autoStopped, autoStarted;
    /**
     * Last proximity state, so that onProximity only emits an event when the reading crosses the
     * threshold.
     */
    private boolean proximityNear = false;
    /**
     * Taken from the start intent. When a stored drive is resumed with metadata sensing on, true
     * adds an APP_OPENED event.
     */
    private boolean serviceRestarted = false;
    /**
     * Last known GPS provider state. The constructor sets it and providersReceiver compares
     * against it, so only real changes produce events.
     */
    private boolean gpsEnabled = false;

    /**
     * The drive being recorded, or null when none is active. It is set on start and by DAO
     * callbacks, and it is nulled by finish, clear, cancel and the NTP stop callback, so readers
     * check it for null before adding events.
     */
    Drive currentDrive;

    /**
     * Assigned only when location updates are requested. A null value tells the stop paths that no
     * updates need removing.
     */
    private FusedLocationProviderClient locationClient;
    /**
     * Built on each start. set_gps_settings updates its intervals in place when it exists.
     */
    private LocationRequest locationRequest;

    /**
     * Present only while raw sensor collection is enabled. It is built with this handler as its
     * callback, so its readings come back through onAccelerometer, onGyroscope, onMagnetometer and
     * onProximity.
     */
    private SensorHandler rawSensorRecorder;
    /**
     * Registered on the accelerometer and gyroscope at every start, whether or not raw collection
     * is enabled.
     */
    private MotionDetector sensorDataListener;
    /**
     * Set through setClusterListener. handleLocation casts it to ActivityClusterDetector, so it
     * must be that type or each fix throws ClassCastException.
     */
    private ClusterDetector clusterListener;
    /**
     * A new thread is started on each recording start and stopRecording quits it.
     */
    private HandlerThread handlerThread;
    private ScreenStateReceiver screenReceiver;

    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private Sensor gyroscopeSensor;
    /**
     * Looked up only when metadata sensing is enabled; while it is null, proximity is not
     * registered.
     */
    private Sensor proximitySensor;
    private Sensor magnetometerSensor;

    /**
     * Watches location provider changes for the whole life of the handler, independent of
     * recording. With metadata sensing off, broadcasts are ignored and gpsEnabled is not
     * refreshed, so the first broadcast after sensing is turned on compares against an older
     * value. A GPS state change adds a GPS_STATUS_EVENT to the current drive, if there is one.
     */
    private BroadcastReceiver providersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppPreferences preferences = new AppPreferences(context);
            if (!preferences.getMetaDataSensingEnabled()) {
                return;
            }
            if ("android.location.PROVIDERS_CHANGED".equals(intent.getAction())) {
                boolean isGpsEnabled = ((LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE))
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);

                // Repeated broadcasts with an unchanged GPS state are ignored, so each on/off
                // switch yields one event.
                if (gpsEnabled != isGpsEnabled) {
                    gpsEnabled = isGpsEnabled;
                    Logger.log("RecordingHandler", "GPS status: " + gpsEnabled);
                    // The timestamp is relative to the drive while one exists and is wall clock
                    // otherwise. Without a drive the event is built but dropped below.
                    long timestamp = currentDrive != null ?
                            currentDrive.calculateTimeStampForNow() :
                            System.currentTimeMillis();

                    MetaDataEvent event;
                    if (gpsEnabled) {
                        event = new MetaDataEvent("GPS_STATUS_EVENT", "TURNED_ON", timestamp);
                    } else {
                        event = new MetaDataEvent("GPS_STATUS_EVENT", "TURNED_OFF", timestamp);
                    }

                    if (currentDrive != null) {
                        currentDrive.addEvent(event);
                    }
                }
            }
        }
    };

    private Context context;

    /**
     * Reads the initial GPS state so the first provider broadcast can be compared. It registers
     * providersReceiver once on the given context, separate from the per-recording receivers.
     */
    public RecordingHandler(Context context) {
        this.context = context;

        LocationManager manager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        context.registerReceiver(
                this.providersReceiver,
                new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    /**
     * Notification id 433 is shared with clearPowerSavingWarning, which cancels exactly this
     * notification, so both methods must use the same id.
     */
    static void showPowerSavingWarning(RecordingHandler handler) {
        MobilityActions.showNotification(
                handler.context,
                433,
                "Power saving mode",
                "The application can not record while in power saving mode due to accuracy issues.",
                "Performance warning");
    }

    static void clearPowerSavingWarning(RecordingHandler handler) {
        MobilityActions.clearNotification(handler.context, 433);
    }

    /**
     * Clears the three preferences that mark a drive as in progress. With an empty current drive
     * file, the resume-after-restart action does nothing and the next start takes fresh start
     * times instead of restoring old ones.
     */
    private void resetCurrentDriveFilename() {
        if (context != null) {
            Logger.log("RecordingHandler", "resetCurrentDriveFilename()");

            AppPreferences preferences = new AppPreferences(context);
            preferences.setCurrentDriveFile("");
            preferences.setCurrentDriveStartTime(0);
            preferences.setCurrentDriveElapsedBootTimeOnStart(0);
        }
    }

    /**
     * Saves the drive through the DAO's async call. Without a context or a drive it does nothing.
     * The start path, the periodic runnable and every stop path call it.
     */
    private void persistCurrentDrive() {
        if (context != null && currentDrive != null) {
            DriveDao.getInstance(context).saveDriveAsync(currentDrive);
        }
    }

    /**
     * Subscribes listeners to the sensors present on the device. The MotionDetector always gets
     * the accelerometer and gyroscope at the MEDIUM delay. The raw SensorHandler, when enabled and
     * the configuration is not OFF, gets the accelerometer, gyroscope and magnetometer at the
     * configured delay. It also gets proximity at a sampling period of 1 000 000 µs (one second),
     * whatever the configuration.
     */
    private void startSensorRecording() {
        Logger.log("RecordingHandler", "StartSensorRecording");

        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        this.accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        this.magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        AppPreferences appPreferences = new AppPreferences(context);
        Logger.log("RecordingHandler", "startSensorRecording() appPreferences.getMetaDataSensingEnabled():"+appPreferences.getMetaDataSensingEnabled());
        if (appPreferences.getMetaDataSensingEnabled()) {
            //listen to proximity sensor
            this.proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }

        // The configuration drives both the raw recorder's construction and its subscription delay
        // below.
        MobilityConfigurations.SENSOR_CONFIGURATION configuration = appPreferences.getSensorConfiguration();

        // A new SensorHandler is made on each call, so stopSensorRecording must run first;
        // otherwise the previous one stays registered. The sensor_configuration_changed branch
        // keeps this order.
        if (appPreferences.getRawSensorDataCollectionEnabled()) {
            rawSensorRecorder = new SensorHandler(configuration, this);
        }
        sensorDataListener = new MotionDetector(this);

        // A sensor missing on the device (null from getDefaultSensor) is skipped without error.
        if(accelerometerSensor != null){
            if(rawSensorRecorder != null && configuration != MobilityConfigurations.SENSOR_CONFIGURATION.OFF){
                sensorManager.registerListener(
                        rawSensorRecorder,
                        this.accelerometerSensor,
                        configuration.getSubscriptionDelay());
            }

            sensorManager.registerListener(
                sensorDataListener,
                this.accelerometerSensor,
                MobilityConfigurations.SENSOR_CONFIGURATION.MEDIUM.getSubscriptionDelay());
        }

        if(gyroscopeSensor != null){
            if(rawSensorRecorder != null && configuration != MobilityConfigurations.SENSOR_CONFIGURATION.OFF){
                sensorManager.registerListener(
                        rawSensorRecorder,
                        this.gyroscopeSensor,
                        configuration.getSubscriptionDelay());
            }
            sensorManager.registerListener(
                    sensorDataListener,
                    this.gyroscopeSensor,
                    MobilityConfigurations.SENSOR_CONFIGURATION.MEDIUM.getSubscriptionDelay());
        }

        // The magnetometer goes only to the raw recorder; the MotionDetector does not receive it.
        if (magnetometerSensor != null) {
            if (rawSensorRecorder != null && configuration != MobilityConfigurations.SENSOR_CONFIGURATION.OFF) {
                sensorManager.registerListener(
                        rawSensorRecorder,
                        magnetometerSensor,
                        configuration.getSubscriptionDelay());
            }
        }

        // Proximity needs both metadata sensing (to look up the sensor) and raw collection (to own
        // a listener); it does not check the OFF configuration.
        if (proximitySensor != null) {
            if (rawSensorRecorder != null) {
                sensorManager.registerListener(rawSensorRecorder, proximitySensor, 1000000);
            }
        }
    }

    /**
     * Ends a recording left over from before a process restart without resuming it. It clears the
     * persisted flag, unregisters the power and screen receivers and leaves foreground mode. If a
     * drive file is still stored, it loads that drive asynchronously and closes it through
     * finishDrive. Unlike stopRecording, it does not touch location updates, sensor listeners, the
     * periodic handlers or networkReceiver.
     */
    private void stopRecordingAfterServiceRestart() {
        Logger.log("RecordingHandler", "Recording stoped due to service restart to prevent timestamp issue");
        isRecording = false;

        AppPreferences preferences = new AppPreferences(context);
        preferences.setIsRecording(false);

        unregisterPowerModeChangeReceiver();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so that case is swallowed.
        if (preferences.isScreenMonitoringEnabled()) {
            try {
                if (screenReceiver != null) {
                    context.unregisterReceiver(screenReceiver);
                }
            } catch (IllegalArgumentException ex) {
                //already unregistered
            }
        }

        MobilityActions.stopForegroundService(context);

        // Notification 2 is cleared only when auto-stop is off; updateNotification then refreshes
        // whatever notification remains.
        if (!preferences.getAutoStopRecording()) {
            MobilityActions.clearNotification(context, 2);
        }
        MobilityActions.updateNotification(context);

        if (preferences.getParentalControlTracking()) {
            if (currentDrive != null && currentDrive.getPoints() > 0) {
                currentDrive.getLastPoint();
            }
        }

        if (context != null) {
            String currentDriveFilename = preferences.getCurrentDriveFile();
            if (!currentDriveFilename.isEmpty()) {
                // Loading is asynchronous; the loaded drive d becomes currentDrive and is finished.
                DriveDao.getInstance(context).getCurrentDriveAsync(preferences.getDriverId(), currentDriveFilename, (Drive d) -> {
                    // When no drive is found, the stored filename and start-time preferences are
                    // left as they are, because only finishDrive resets them.
                    if (d != null) {
                        currentDrive = d;
                        finishDrive(false);
                    }
                });
            }
        }
    }

    /**
     * Flushes the raw recorder so that batched samples are delivered before it is unregistered,
     * then stops and drops both listeners. Every step is null-guarded, so calling it with nothing
     * started only logs.
     */
    private void stopSensorRecording() {
        if(sensorManager != null){
            if(rawSensorRecorder != null) {
                sensorManager.flush(rawSensorRecorder);
                sensorManager.unregisterListener(rawSensorRecorder);
            }

            if(this.sensorDataListener != null)
                sensorManager.unregisterListener(sensorDataListener);
        }

        if(rawSensorRecorder != null) {
            rawSensorRecorder.stop();
            rawSensorRecorder = null;
        }

        if(sensorDataListener != null) {
            sensorDataListener.stop();
            sensorDataListener = null;
        }

        sensorDataListener = null;

        Logger.log("RecordingHandler", "StopSensorRecording");
    }

    /**
     * Tracks whether powerModeReceiver is registered, so unregisterPowerModeChangeReceiver only
     * calls unregister once per registration.
     */
    private boolean powerModeReceiverRegistered = false;

    /**
     * On each power-save-mode broadcast, shows or clears the warning according to the mode at that
     * moment, so the notification follows the current mode.
     */
    BroadcastReceiver powerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MobilityApi.isPowerSavingMode(context)) {
                showPowerSavingWarning(RecordingHandler.this);
            } else if (!MobilityApi.isPowerSavingMode(context)) {
                clearPowerSavingWarning(RecordingHandler.this);
            }
        }
    };

    /**
     * Registered on every start and unregistered in stopRecording. It maps the type string from
     * MobilityApi to a NETWORK_TYPE event; any value other than 2G, 3G or 4G adds nothing. These
     * events carry no explicit timestamp, unlike the drive-relative events elsewhere.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String networkType = MobilityApi.getNetworkType(context);
            Logger.log("RecordingHandler", "networkChange - onReceive()");

            if (currentDrive != null) {
                switch (networkType) {
                    case "2G":
                        Logger.log("RecordingHandler", "networkChange - onReceive() - 2G");
                        currentDrive.addEvent(new MetaDataEvent("NETWORK_TYPE", "TYPE_2G"));
                        break;

                    case "3G":
                        Logger.log("RecordingHandler", "networkChange - onReceive() - 3G");
                        currentDrive.addEvent(new MetaDataEvent("NETWORK_TYPE", "TYPE_3G"));
                        break;

                    case "4G":
                        Logger.log("RecordingHandler", "networkChange - onReceive() - 4G");
                        currentDrive.addEvent(new MetaDataEvent("NETWORK_TYPE", "TYPE_4G"));
                        break;
                }
            }
        }
    };

    /**
     * A failing unregister is logged and the flag stays true, so the next call tries again.
     */
    private void unregisterPowerModeChangeReceiver() {
        if (powerModeReceiverRegistered) {
            Logger.log("RecordingHandler", "unregisterPowerModeChangeReceiver");
            try {
                context.unregisterReceiver(powerModeReceiver);
                powerModeReceiverRegistered = false;
            } catch (IllegalArgumentException ex) {
                Logger.log("RecordingHandler", "unregisterPowerModeChangeReceiver error");
            }
        }
    }

    /**
     * The fused provider can batch several fixes into one result. They are handled in list order,
     * so point counts and the counter logic in handleLocation advance one fix at a time.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            // Losing location is only logged; nothing is added to the drive.
            if(!locationAvailability.isLocationAvailable()) Logger.log("RecordingHandler", "Location not avaliable");
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (int i = 0; i < locationResult.getLocations().size(); i++) {
                handleLocation(RecordingHandler.this, locationResult.getLocations().get(i));
            }
        }
    };


    /**
     * Turns one fix into a drive point. The order is fixed: the cluster detector, the start-time
     * filter, the optional heartbeat handler, building the point with -1 for unknown fields, the
     * clock delta on the first point, optional supervision and geofence posts, adding the point,
     * mock and NTP bookkeeping, and a final gps_point_updated broadcast. It is static and takes
     * the handler explicitly, so all state goes through handler fields.
     */
    static void handleLocation(RecordingHandler handler,Location location){
        if(handler.currentDrive == null){
            Logger.log("RecordingHandler", "onLocationChanged() CurrentDrive is null");
            return;
        }

        Logger.log("RecordingHandler", "onLocationChanged() raw location:" + location.toString());
        Logger.log("RecordingHandler", "onLocationChanged() location: " +
                location.getLatitude() + ";" + location.getLongitude() +
                ", accuracy:" + location.getAccuracy() +
                ", time:" + location.getTime() +
                ", speed:" + location.getSpeed() +
                ", altitude:" + location.getAltitude() +
                ", bearing:" + location.getBearing() +
                ", isMock:" + location.isFromMockProvider());
        // The cluster detector sees every fix, including ones the start-time check below discards.
        if(handler.clusterListener != null)
            ((ActivityClusterDetector) handler.clusterListener).onPositionUpdate(location);

        // Timestamp of the point relative to the drive, derived from the fix by the Drive entity.
        long timeStamp = handler.currentDrive.calculateDeltaBetweenStartAndGPSPoint(location);

        // A fix whose derived timestamp is below the drive's start time ends processing here. No
        // point is stored, no counter is incremented, nothing is posted and no broadcast is sent.
        if(timeStamp < handler.currentDrive.getStartTime()) return;

        if(new AppPreferences(handler.context).isHeartbeatEnabled()) {
            HeartbeatHandler.getInstance(handler.context).onLocationChanged(location);
        }

        GPSLoggerPoint gpsLoggerPoint = new GPSLoggerPoint(
                location.getLatitude(),
                location.getLongitude(),
                location.getAccuracy(),
                timeStamp,
                location.getSpeed(),
                location.getAltitude(),
                location.getBearing(),
                location.isFromMockProvider());

        // -1 marks an unknown value in the stored point. Speed also uses it when the fix has no
        // speed at all, because Location.getSpeed returns 0.0 in that case and 0 would read as
        // standing still.
        if(!location.hasSpeed() || Float.isNaN(location.getSpeed())) {
            gpsLoggerPoint.speed = -1;
        }
        if(Float.isNaN(location.getBearing())) {
            gpsLoggerPoint.bearing = -1;
        }
        if(Double.isNaN(location.getAltitude())) {
            gpsLoggerPoint.altitude = -1;
        }
        if(Float.isNaN(location.getAccuracy())) {
            gpsLoggerPoint.accuracy = -1;
        }

        // Vertical and bearing accuracy exist only from API 26 (O); on older devices they are not
        // set on the point.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(location.hasVerticalAccuracy()){
                gpsLoggerPoint.setAltitudeAccuracy(location.getVerticalAccuracyMeters());
            }
            if(location.hasBearingAccuracy()) {
                gpsLoggerPoint.setBearingAccuracy(location.getBearingAccuracyDegrees());
            }
        }

        // This runs before the point is added further down, so it fires only for the first
        // accepted fix of a drive. It stores device wall clock minus fix time, e.g. 1 700 000 002
        // 000 − 1 700 000 000 500 = 1500 ms.
        if(handler.currentDrive != null && handler.currentDrive.getPoints() == 0) {

            handler.currentDrive.setDeltaTime(System.currentTimeMillis() - location.getTime());
        }

        AppPreferences appPreferences = new AppPreferences(handler.context);

        // The first point of a drive sends a trip_start record. Later points send a plain record
        // whenever pointCounter is 0, which with the reset after 10 means accepted fixes 1, 12, 23
        // and so on.
        if(appPreferences.getParentalControlTracking()){
            if(handler.currentDrive != null && handler.currentDrive.getPoints() == 0){
                handler.sendSupervisionRecord(
                    gpsLoggerPoint.latitude,
                    gpsLoggerPoint.longitude,
                    gpsLoggerPoint.speed,
                    true,
                    false);
            }else if(handler.pointCounter == 0){
                handler.sendSupervisionRecord(
                        gpsLoggerPoint.latitude,
                        gpsLoggerPoint.longitude,
                        gpsLoggerPoint.speed,
                        false,
                        false);
            }


        }

        if(handler.currentDrive != null) {
            Logger.log("RecordingHandler", "gpsLoggerPoint addEvent");
                handler.currentDrive.addEvent(gpsLoggerPoint);
        }

        // Posts each accepted fix with the fix time and the vehicle id. The location is a Point
        // geometry whose coordinates array holds latitude, then longitude. A JSONException stops
        // filling the object but the post still goes out with whatever was added.
        if (appPreferences.getGeofenceTracking())
        {
            appPreferences = new AppPreferences(handler.context);

            JSONObject object = new JSONObject();
            try {
                JSONArray coordinates = new JSONArray();
                coordinates.put(location.getLatitude());
                coordinates.put(location.getLongitude());

                JSONObject geometry = new JSONObject();
                geometry.put("type", "Point");
                geometry.put("coordinates", coordinates);

                try {
                    // The formatter is set to UTC so the literal Z matches the formatted time.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Location.getTime is epoch milliseconds in UTC, matching the UTC formatter
                    // above.
                    Date date = new Date(location.getTime());

                    object.put("recorded_at",
                            simpleDateFormat.format(date));
                } catch (Exception ex) {
                    Logger.log("RecordingHandler",
                            "sendUserStatus() Couldn't parse timestamp. ex: " + ex.toString());
                }

                object.put("vehicle_id", appPreferences.getVehicleId());
                object.put("location", geometry);
            } catch (JSONException jsonExc) {
                jsonExc.printStackTrace();
            }
            // The headers are added to the shared ApiClient.syncClient, so they stay on that
            // client for later requests as well, not only this post.
            String driverToken = appPreferences.getDriverToken();
            if (!driverToken.isEmpty())
            {
                ApiClient.syncClient.addHeader("Authorization",
                        "Token " + driverToken);
                ApiClient.syncClient.addHeader("Accept","application/json");
            }

            ApiClient.postJsonObject(handler.context, appPreferences
                    .getTripUploadURLPrefix(), "geofence/segmentation/location/", object,
                    new UserStatusResponseHandler());
        }

        // Every 10 points, fetch the NTP time if the drive has none yet
        handler.pointCounter++;
        // Mock fixes are stored like any other point; they are also counted on the drive and
        // flagged on the point itself.
        if (location.isFromMockProvider()) {
            handler.currentDrive.setMockPoints(handler.currentDrive.getMockPoints() + 1);
        }

        // The reset happens on the increment that makes the counter 11. The NTP fetch starts only
        // while the drive has neither an NTP start timestamp (0) nor an NTP start point index
        // (-1), and NtpTimestampListener receives the result.
        if(handler.pointCounter > 10){
            handler.pointCounter = 0;
            if(handler.currentDrive.getStartNtpTimestamp() == 0 && handler.currentDrive.getStartNtpTimestampPoint() == -1) {
                NtpClock.fetchNtpTime(new NtpTimestampListener(handler));
            }

        }

        if(handler.currentDrive != null) {
            Logger.log("RecordingHandler", String.format("onLocationChanged() " +
                    "currentDrive.getDistance():%.4f, " +
                    "currentDrive.getPoints():%d", handler.currentDrive.getDistance(), handler.currentDrive.getPoints()));
        }

        // Broadcast after every accepted fix, whether or not the supervision or geofence posts
        // ran.
        MobilityActions.fireMobilityEvent(handler.context, "eu.aldedor.mobility.gps_point_updated");
    }

    /**
     * Sends one position sample as form parameters. handleLocation passes start=true for the first
     * point of a drive, and stopRecording passes end=true with the last point. Failures are only
     * logged by SlaveStatusResponseHandler.
     */
    private void sendSupervisionRecord(Double lat, Double lng, float speed, boolean start, boolean end) {
        AppPreferences appPreferences = new AppPreferences(context);
        RequestParams params = new RequestParams();
        params.put("lat", Double.toString(lat));
        params.put("lng", Double.toString(lng));
        params.put("speed", Float.toString(speed));
        params.put("trip_start", start);
        params.put("trip_end", end);

        String driverToken = appPreferences.getDriverToken();
        if (!driverToken.isEmpty())
        {
            ApiClient.syncClient.addHeader("Authorization",
                    "Token " + driverToken);
            ApiClient.syncClient.addHeader("Accept","application/json");
        }

        ApiClient.postRequest(appPreferences
                .getTripUploadURLPrefix(), "supervision/record/", params,
                new SlaveStatusResponseHandler());
    }


    /**
     * Closes a drive that is loaded rather than being recorded: a stale unfinished drive found at
     * start, or one left over after a restart. The end time is the timestamp of the last entry in
     * the event list right after the STOP_RECORDING event is added. The drive is saved, then
     * either removed as too short or released, with the in-progress preferences cleared and an
     * upload scheduled.
     */
    private void finishDrive(boolean autoStopped) {
        Logger.log("RecordingHandler", "FinishDrive()");

        AppPreferences preferences = new AppPreferences(context);

        currentDrive.addEvent(new MetaDataEvent("SDK_STATE_CHANGE", "STOP_RECORDING"));
        currentDrive.setRecordingAutoStopped(autoStopped);
        currentDrive.setEndTime(
                currentDrive.getEvents().get(currentDrive.getEvents().size() - 1).getTimestamp());
        currentDrive.setDriveRecordingFinished(true);
        // A close-to-beacon stop is only recorded when the stop was automatic; finishDrive callers
        // pass false.
        currentDrive.setCloseToBeaconStopped(autoStopped && preferences.isCloseToBeaconStopped());
        persistCurrentDrive();

        // The too-short path goes through clearLastDrive. That method does nothing while
        // isRecording is true, and it deletes by the stored last drive filename rather than by
        // this drive. When called from the start path it returns early, and currentDrive stays set
        // with its finished flag on.
        if (currentDrive.getDistance() < preferences.getMinTripDistanceInKm() && preferences.getAutoUpload()) {
            Logger.log("RecordingHandler", "stopRecording() Trip too short!");
            clearLastDrive();
        }
        else
        {
            // Clearing the filename and start times stops a later resume-after-restart from
            // picking up this drive again.
            preferences.setCurrentDriveFile("");
            preferences.setCurrentDriveStartTime(0);
            preferences.setCurrentDriveElapsedBootTimeOnStart(0);
            currentDrive = null;

            // The upload is delayed 2 s after the drive is closed; finishDrive may run on a DAO
            // callback thread, which has no Looper.
            if (preferences.getAutoUpload()) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MobilityActions.uploadAll(context);
                    }
                }, 2000);
            }
        }

    }

    /**
     * Removes every stored drive matching the driver id and the last drive filename, together with
     * its DriveEvent and SensorEvent rows, inside the DAO callback. The in-progress preferences
     * and currentDrive are reset here without waiting for that callback. While recording, or
     * without a context, nothing happens.
     */
    private void clearLastDrive() {
        Logger.log("RecordingHandler", "clearLastDrive()");

        if (isRecording || context == null) {
            return;
        }

        DriveDao.getInstance(context).getDrivesByFilenameAsync(new AppPreferences(context).getDriverId(), new AppPreferences(context).getLastDriveFile(), (List<Drive> drives) -> {
                        for (Drive drive : drives) {
                            {

                                // Child rows are removed by drive id before the drive itself, so
                                // no events stay behind that point at a removed drive id.
                                QueryBuilder<DriveEvent> builder = DatabaseAccess.getBoxStore(context).boxFor(DriveEvent.class).query();
                                builder.equal(DriveEvent_.driveId, drive.getId());
                                builder.build().remove();

                                QueryBuilder<SensorEvent> sensorbuilder = DatabaseAccess.getBoxStore(context).boxFor(SensorEvent.class).query();
                                sensorbuilder.equal(SensorEvent_.driveId, drive.getId());
                                sensorbuilder.build().remove();

                                DatabaseAccess.getBoxStore(context).boxFor(Drive.class).remove(drive);
                            }
                        }
                    });

        resetCurrentDriveFilename();
        currentDrive = null;
    }

    /**
     * Full stop path. It clears the in-memory flag and then returns unless the persisted flag is
     * set, so a repeated stop does nothing. It removes receivers, foreground mode, location and
     * sensor updates and both periodic tasks. It then closes the drive with a stop event for the
     * given reason, saves it, and may delete it as too short. When a drive file is stored, the
     * remaining cleanup and the upload wait for an NTP end time.
     */
    private void stopRecording(RECORDING_EVENT_REASON reason) {
        Logger.log("RecordingHandler", "stopRecording() recordingAutoStopped:" + autoStopped + " reason " + reason.reason);

        isRecording = false;

        AppPreferences preferences = new AppPreferences(context);

        // This return leaves listeners, timers and currentDrive untouched. A caller that needs the
        // stop despite a cleared preference must set the persisted flag to true first, as the
        // permission-denied branch of handleIntent does.
        if (!preferences.getIsRecording()) {
            return;
        }

        preferences.setIsRecording(false);

        unregisterPowerModeChangeReceiver();

        // networkReceiver has no registration flag, so the exception for an already-unregistered
        // receiver is caught instead.
        try {
            context.unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException ex) {
            //already unregistered
        }

        if (preferences.isScreenMonitoringEnabled()) {
            try {
                if (screenReceiver != null) {
                    context.unregisterReceiver(screenReceiver);
                }
            } catch (IllegalArgumentException ex) {
                //already unregistered
            }
        }

        MobilityActions.stopForegroundService(context);
        // Pairs with setUserMode(context, 1) on a successful start.
        MobilityActions.setUserMode(context, 0);

        if (!preferences.getAutoStopRecording()) {
            MobilityActions.clearNotification(context, 2);
        }
        MobilityActions.updateNotification(context);

        // The last stored point is sent with end=true, closing the supervision trip that the first
        // point opened.
        if (preferences.getParentalControlTracking()) {
            if(currentDrive != null && currentDrive.getPoints() > 0){
                GPSLoggerPoint lastPoint = currentDrive.getLastPoint();
                sendSupervisionRecord(
                        lastPoint.latitude,
                        lastPoint.longitude,
                        lastPoint.speed,
                        false,
                        true);
            }

        }

        if (locationClient != null) {
            locationClient.removeLocationUpdates(this.locationCallback);
        }

        stopSensorRecording();

        // removeCallbacksAndMessages(null) drops the pending self-rescheduling runnable. New
        // Handlers are then created on the current thread's looper for the next start.
        this.locationHandler.removeCallbacksAndMessages(null);

        if (this.locationHandler != null) {
            this.locationHandler = new Handler();
        }

        this.heartbeatHandler.removeCallbacksAndMessages(null);

        if (this.heartbeatHandler != null) {
            this.heartbeatHandler = new Handler();
        }

        if (currentDrive != null) {

            Logger.log("RecordingHandler", "stopRecording() currentDrive not null");

            currentDrive.setRecordingAutoStopped(autoStopped);
            currentDrive.calculateAndSetTripEndTimestamp();
            currentDrive.setDriveRecordingFinished(true);
            currentDrive.setCloseToBeaconStopped(autoStopped && preferences.isCloseToBeaconStopped() ? true : false);

            MetaDataEvent metaDataEvent;

            // Reasons without their own case (MANUAL, GPS_SPEED, CALCULATED_SPEED) fall through to
            // the generic STOP_RECORDING event.
            switch (reason) {
                case CONTEXT:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "SDK_STATE_STOP_RECORDING_CONTEXT");
                    break;
                case TRANSITION_API:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "SDK_STATE_STOP_RECORDING_TRANSITION_API");
                    break;
                case RESTART:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "SDK_STATE_STOP_RECORDING_RESTART");
                    break;
                case TIMER:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "SDK_STATE_STOP_RECORDING_TIMER");
                    break;
                case LOW_BATTERY:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "SDK_STATE_STOP_RECORDING_LOW_BATTERY");
                    break;
                case CLEAR_ALL_DRIVES:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "SDK_STATE_STOP_RECORDING_CLEAR_ALL_DRIVES");
                    break;
                case PERMISSION_DENIED:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "SDK_STATE_STOP_RECORDING_PERMISSION_DENIED");
                    break;
                case CLUSTER:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "SDK_STATE_STOP_RECORDING_CLUSTER");
                    break;
                default:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "STOP_RECORDING");
                    break;
            }

            Logger.log("RecordingHandler", "Adding metadataEvent " + metaDataEvent.getType() + " " + metaDataEvent.getEvent());
            currentDrive.addEvent(metaDataEvent);

            persistCurrentDrive();

            // clearLastDrive returns early because isRecording is already false only after the
            // check; it runs since isRecording was cleared above.
            if (currentDrive.getDistance() < preferences.getMinTripDistanceInKm() && preferences.getAutoUpload()) {
                Logger.log("RecordingHandler", "stopRecording() Trip too short!");
                clearLastDrive();
            }

            // A stored drive file means the drive was registered at start. After the too-short
            // branch above has cleared it, the preference is empty and the else branch runs
            // instead. Otherwise the end NTP time is fetched first and all cleanup waits for that
            // callback, so currentDrive stays set until then. uploadHandler is created on the
            // calling thread, so the delayed upload runs there.
            if (!preferences.getCurrentDriveFile().isEmpty()) {
                Logger.log("RecordingHandler", "stopRecording() currentDriveFilename not empty");
                final Handler uploadHandler = new Handler();

                NtpClock.fetchNtpTime(new NtpClock.TimeCallback() {
                    @Override
                    public void onTimeReceived(long ntpTime) {
                        // The drive may have been replaced or cleared while the NTP fetch was
                        // pending. persistCurrentDrive then skips the save, but the preferences
                        // are still reset.
                        if (currentDrive != null) {
                            currentDrive.setEndNtpTimestamp(ntpTime);
                        }
                        persistCurrentDrive();

                        preferences.setCurrentDriveFile("");
                        preferences.setCurrentDriveStartTime(0);
                        preferences.setCurrentDriveElapsedBootTimeOnStart(0);
                        currentDrive = null;

                        MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.recording_stopped");
                        MobilityActions.stoppedRecording(context);
                        if (preferences.getAutoUpload()) {
                            uploadHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MobilityActions.uploadAll(context);
                                }
                            }, 2000);
                        }
                    }
                });

            }
            else {

                // With no drive file there is no NTP stamp and no upload; listeners are only told
                // that recording stopped.
                Logger.log("RecordingHandler", "stopRecording() currentDriveFilename empty");
                MobilityActions.stoppedRecording(context);
                MobilityActions.fireMobilityEvent(
                        context, "eu.aldedor.mobility.recording_stopped");
            }

        }

        // quitSafely lets messages that are already due finish before the thread's looper exits.
        if (handlerThread != null) {
            if (handlerThread.isAlive()) {
                handlerThread.quitSafely();
            }
        }

    }

    /**
     * The first save happens 5000 ms after start and later saves every 5000 ms.
     */
    private int locationIntervalMs = 5000;
    private int locationStartDelayMs = 5000;

    private Handler locationHandler = new Handler();

    /**
     * Saves the current drive and posts itself again. Clearing the handler queue first keeps a
     * single pending copy, so saves run about every 5 s until stopRecording clears the handler.
     */
    private Runnable locationRunnable = new Runnable() {
        @Override
        public void run() {
            persistCurrentDrive();

            locationHandler.removeCallbacksAndMessages(null);
            locationHandler.postDelayed(locationRunnable, locationIntervalMs);
        }
    };

    /**
     * One heartbeat per 60 000 ms (one minute).
     */
    private int heartbeatIntervalMs = 60000;

    private Handler heartbeatHandler = new Handler();

    /**
     * Adds a HeartbeatReading with a drive-relative timestamp. It keeps rescheduling itself even
     * while no drive exists, until stopRecording clears heartbeatHandler.
     */
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentDrive != null) {
                currentDrive.addEvent(new HeartbeatReading(currentDrive.calculateTimeStampForNow()));
            }

            heartbeatHandler.removeCallbacksAndMessages(null);
            heartbeatHandler.postDelayed(heartbeatRunnable, heartbeatIntervalMs);
        }
    };

    /**
     * Reads the persisted flag instead of isRecording, so it reports a recording that began before
     * a process restart.
     */
    public boolean isCurrentlyRecording() {
        return new AppPreferences(context).getIsRecording();
    }

    /**
     * Sensors are stopped only when a location client exists; the start path creates the client
     * right after startSensorRecording. locationClient itself is kept.
     */
    public void stopLocationAndSensorUpdates() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(this.locationCallback);
            stopSensorRecording();
        }
    }

    @Override
    public void handleIntent(Intent intent) {

        String action = intent.getAction();

        MetaDataEvent metaDataEvent = null;

        long timeStamp;

        if (currentDrive != null) {
            timeStamp = currentDrive.calculateTimeStampForNow();
        } else {
            timeStamp = System.currentTimeMillis();
            Logger.log("RecordingHandler", "Current drive is null, timestamp might be wrong");
        }

        // Driving was detected. If this instance is already recording, it returns before even
        // setting the driving flag. Otherwise the flag is set, and unless the persisted flag shows
        // recording, driving_started is broadcast and, with auto-start on, recording is started
        // through MobilityActions.
        if (action.equals("eu.aldedor.mobility.android.driving_started")) {
            if (isRecording) {
                return;
            }

            // A missing extra decodes as MANUAL; an ordinal outside the enum throws
            // ArrayIndexOutOfBoundsException.
            RECORDING_EVENT_REASON reason = RECORDING_EVENT_REASON.values()[intent.getIntExtra(
                    "eu.aldedor.android.recording_event_reason",
                    RECORDING_EVENT_REASON.MANUAL.ordinal())];

            Logger.log("RecordingHandler", "drivingStarted()");

            AppPreferences preferences = new AppPreferences(context);
            preferences.setIsDriving(true);

            if (preferences.getIsRecording()) {
                Logger.log("RecordingHandler", "Already recording, skipping");
                return;
            }

            MobilityActions.fireMobilityEvent(
                    context,
                    "eu.aldedor.mobility.driving_started");

            if (preferences.getAutoStartRecording()) {
                MobilityActions.startRecording(context, reason, false);
            } else {
                Logger.log("RecordingHandler", "Not starting recoding auto start disabled");
            }

        }
        else if(action.equals("eu.aldedor.mobility.android.driving_stopped")){
            // Always clears the driving flag and broadcasts driving_stopped. A running recording
            // is stopped only when auto-stop is enabled, and then through MobilityActions with
            // true as the auto-stop argument. Without a recording, notification 2 is cleared
            // instead.
            RECORDING_EVENT_REASON reason = RECORDING_EVENT_REASON.values()[intent.getIntExtra(
                    "eu.aldedor.android.recording_event_reason",
                    RECORDING_EVENT_REASON.MANUAL.ordinal())];

            Logger.log("RecordingHandler", "drivingStopped()");

            AppPreferences preferences = new AppPreferences(context);
            preferences.setIsDriving(false);

            MobilityActions.fireMobilityEvent(
                    context,
                    "eu.aldedor.mobility.driving_stopped");

            if (!preferences.getIsRecording()) {
                MobilityActions.clearNotification(context, 2);
            } else {
                if (preferences.getAutoStopRecording()) {
                    MobilityActions.stopRecording(context, true, reason);
                }
            }

        }
        else if (action.equals("eu.aldedor.mobility.android.start_recording")) {
            // Both flags are read before any early return, so even a repeated start overwrites
            // them.
            autoStarted = intent.getBooleanExtra("eu.aldedor.mobility.android.auto_start_param", false);
            serviceRestarted = intent.getBooleanExtra("eu.aldedor.mobility.android.service_restarted", false);
            RECORDING_EVENT_REASON reason = RECORDING_EVENT_REASON.values()[intent.getIntExtra(
                    "eu.aldedor.android.recording_event_reason",
                    RECORDING_EVENT_REASON.MANUAL.ordinal())];

            // Reasons without a case (TIMER, LOW_BATTERY, CLEAR_ALL_DRIVES, PERMISSION_DENIED)
            // leave metaDataEvent null, so no start event is recorded for them.
            switch (reason) {
                case CONTEXT:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "SDK_STATE_START_RECORDING_CONTEXT");
                    break;
                case TRANSITION_API:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "SDK_STATE_START_RECORDING_TRANSITION_API");
                    break;
                case RESTART:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "SDK_STATE_START_RECORDING_RESTART");
                    break;
                case CLUSTER:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "SDK_STATE_START_RECORDING_CLUSTER");
                    break;
                case MANUAL:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "START_RECORDING");
                    break;
                case GPS_SPEED:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "SDK_STATE_START_RECORDING_GPS_SPEED");
                    break;
                case CALCULATED_SPEED:
                    metaDataEvent = new MetaDataEvent("SDK_STATE_CHANGE", "SDK_STATE_START_RECORDING_CALCULATED_SPEED");
                    break;
            }

            // A start while already recording only records the new start reason on the running
            // drive.
            if (isRecording) {
                if (metaDataEvent != null && currentDrive != null) {
                    currentDrive.addEvent(metaDataEvent);
                }
                return;
            }

            Logger.log("RecordingHandler", "startRecording() reason:" + reason.reason);

            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

            // With GPS off, recording does not start. A notification with a settings button is
            // shown, user mode is reset, and the start event still goes onto an existing drive.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                MobilityActions.showNotificationWithButton(
                        context,
                        3,
                        LocalizationManager.getInstance(context).getString("title"),
                        LocalizationManager.getInstance(context).getString("enable_gps_description"),
                        LocalizationManager.getInstance(context).getString("enable_gps_ticker"),
                        "eu.amaodo.mobility.android.open_gps_settings",
                        LocalizationManager.getInstance(context).getString("enable_gps_button_text"));

                MobilityActions.setUserMode(context, 0);

                if (metaDataEvent != null && currentDrive != null) {
                    currentDrive.addEvent(metaDataEvent);
                }
                return;
            }

            // From here on the handler counts as recording in memory; the persisted flag is only
            // set once a drive is ensured, further below.
            isRecording = true;

            handlerThread = new HandlerThread("RecordingHandler");
            handlerThread.start();

            IntentFilter powerIntentFilter = new IntentFilter();
            powerIntentFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
            context.registerReceiver(powerModeReceiver, powerIntentFilter);

            powerModeReceiverRegistered = true;

            IntentFilter networkIntentFilter = new IntentFilter();
            networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, networkIntentFilter);

            AppPreferences preferences = new AppPreferences(context);
            if (!preferences.getAutoStartRecording()) {
                MobilityActions.clearNotification(context, 2);
            }

            // The last drive from the DAO query for this driver becomes the candidate. If it is
            // stale, detectIfExistingDriveShouldBeContinued finishes it, which leaves currentDrive
            // either null or marked finished. Either way the next check creates a new drive with a
            // random UUID filename and stores it at once, so ObjectBox assigns it an id.
            if (currentDrive == null) {
                List<Drive> drives = DriveDao.getInstance(context).getFinishedOrUnfinishedDrivesSync2(new AppPreferences(context).getDriverId(), false);
                if(drives.size() > 0) {
                    currentDrive = drives.get(drives.size() - 1);
                    Logger.log("RecordingHandler", "Selecting unfinished drive from database");
                }
                detectIfExistingDriveShouldBeContinued(currentDrive);

                if(currentDrive == null || currentDrive.isDriveRecordingFinished()) {
                    Logger.log("RecordingHandler", "Creating new drive");
                    currentDrive = new Drive();
                    currentDrive.setFilename(UUID.randomUUID().toString() + ".txt");
                    currentDrive.setDriverId(new AppPreferences(context).getDriverId());
                    DatabaseAccess.getBoxStore(context).boxFor(Drive.class).put(currentDrive);
                }
            }
            persistCurrentDrive();

            if (locationHandler == null) {
                locationHandler = new Handler();
            }
            // The first save comes after locationStartDelayMs, while the first heartbeat waits a
            // full heartbeat interval.
            locationHandler.postDelayed(locationRunnable, locationStartDelayMs);

            if (heartbeatHandler == null) {
                heartbeatHandler = new Handler();
            }
            heartbeatHandler.postDelayed(heartbeatRunnable, heartbeatIntervalMs);

            //Save the beginning of DriveEvent and sensor data queues to the db
            if (currentDrive != null && MobilityApi.getCollectingDataInSensingEnabled(context) && reason != RECORDING_EVENT_REASON.RESTART) {
                List<DriveEvent> driveEventQueueBeginning = DriveSensingQueue.getSensingQueue().getAllDriveEventsFromQueue();
                List<SensorEvent> sensorDataQueueBeginning = DriveSensingQueue.getSensingQueue().getAllSensorEventsFromQueue();
                DriveDao.getInstance(context).saveDriveWithEvents(currentDrive, driveEventQueueBeginning, sensorDataQueueBeginning);
            }

            // A stored drive file means this start continues a drive begun earlier, as on a resume
            // after restart. The original start times are restored from preferences rather than
            // taken fresh, and the event timestamp is computed only after that restore.
            if (currentDrive != null && !preferences.getCurrentDriveFile().isEmpty()) {
                currentDrive.setStartTime(preferences.getCurrentDriveStartTime());
                currentDrive.setElapsedBootTimeOnStart(preferences.getCurrentDriveElapsedBootTimeOnStart());
                currentDrive.setStartSystemTime(preferences.getCurrentDriveStartTime());
                long currentTimestamp = currentDrive.calculateTimeStampForNow();
                if (preferences.getMetaDataSensingEnabled()) {
                    MetaDataEvent sensingEvent = null;
                    if (serviceRestarted) {
                        sensingEvent = new MetaDataEvent("APP_STATE_EVENT", "APP_OPENED", currentTimestamp);
                        if (currentDrive != null) {
                            currentDrive.addEvent(sensingEvent);
                        }
                    }

                    // Walks metadata events from newest to oldest and acts only on the most recent
                    // LOCATION_PERMISSION_EVENT, breaking after it. A permission that changed
                    // since that event adds a matching event; one that was revoked stops recording
                    // with PERMISSION_DENIED.
                    List<MetaDataEvent> metaDataEvents = currentDrive.filterMetaDataEvents();
                    for (int i = (metaDataEvents.size() - 1); i >= 0; i--)
                    {
                        if (metaDataEvents.get(i).type.equals("LOCATION_PERMISSION_EVENT")) {
                            boolean lastPermissionGranted = PermissionUtils.checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION);
                            if (metaDataEvents.get(i).event.equals("PERMISSION_ALLWAYS") && lastPermissionGranted == false) {
                                sensingEvent =
                                        new MetaDataEvent(
                                                "LOCATION_PERMISSION_EVENT",
                                                "PERMISSION_DENIED",
                                                currentTimestamp);
                            }
                            else if (metaDataEvents.get(i).event.equals("PERMISSION_DENIED") && lastPermissionGranted == true)
                            {
                                sensingEvent =
                                        new MetaDataEvent(
                                                "LOCATION_PERMISSION_EVENT",
                                                "PERMISSION_ALLWAYS",
                                                currentTimestamp);
                            }
                            if (sensingEvent != null) {
                                if (currentDrive != null) {
                                    currentDrive.addEvent(sensingEvent);
                                }
                            }

                            if (sensingEvent != null && sensingEvent.event.equals("PERMISSION_DENIED"))
                            {
                                // stopRecording returns early unless the persisted flag is true,
                                // so it is set here to make the stop path run.
                                preferences.setIsRecording(true);
                                stopRecording(RECORDING_EVENT_REASON.PERMISSION_DENIED);
                                return;
                            }
                            break;
                        }
                    }

                }
            }

            // A new receiver is made on each start; both stop paths unregister the latest
            // instance.
            if (preferences.isScreenMonitoringEnabled()) {
                screenReceiver = new ScreenStateReceiver();
                IntentFilter screenfilter = new IntentFilter();
                screenfilter.addAction(Intent.ACTION_SCREEN_OFF);
                screenfilter.addAction(Intent.ACTION_SCREEN_ON);
                context.registerReceiver(screenReceiver, screenfilter);
            }

            Logger.log("RecordingHandler", "recordingStarted()");

            // With no drive, the start ends here before the persisted flag is set, so
            // isCurrentlyRecording stays false.
            if (currentDrive == null) {
                Logger.log("RecordingHandler", "Drive object is null, aborting!");
                return;
            }

            preferences = new AppPreferences(context);
            preferences.setIsRecording(true);

            MobilityActions.updateNotification(context);
            MobilityActions.setUserMode(context, 1);

            // A fresh drive gets wall-clock and elapsed-since-boot start times, stored both in
            // preferences and on the drive. Its filename becomes both the current and the last
            // drive file, so restarts, renames and clearing can find it.
            if ( currentDrive != null && preferences.getCurrentDriveFile().isEmpty()) {
                preferences.setCurrentDriveStartTime(System.currentTimeMillis());
                // elapsedRealtime counts from boot and keeps running during sleep. The resume
                // branch compares it with this stored value to tell whether the device rebooted
                // since the start.
                preferences.setCurrentDriveElapsedBootTimeOnStart(SystemClock.elapsedRealtime());

                if(currentDrive != null) {
                    currentDrive.setStartTime(preferences.getCurrentDriveStartTime());
                    currentDrive.setElapsedBootTimeOnStart(preferences.getCurrentDriveElapsedBootTimeOnStart());
                    currentDrive.setStartSystemTime(preferences.getCurrentDriveStartTime());
                    currentDrive.setRecordingAutoStarted(autoStarted);
                }

                Logger.log("RecordingHandler", "TIMESTAMP:CurrentDrive.startTime: " + currentDrive.getStartTime());
                Logger.log("RecordingHandler", "TIMESTAMP:CurrentDrive.elapsedBootTimeOnStart: " + currentDrive.getElapsedBootTimeOnStart());
                long curTimeStamp = currentDrive.calculateTimeStampForNow();

                if (currentDrive != null) {
                    String currentDriveFilename = currentDrive.getFilename();
                    preferences.setCurrentDriveFile(currentDriveFilename);
                    preferences.setLastDriveFile(currentDriveFilename);
                }

                // Records the permission state at start; the continuation branch above compares
                // later starts against the newest such event.
                if (preferences.getMetaDataSensingEnabled()) {
                    MetaDataEvent permissionEvent;
                    if (PermissionUtils.checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        permissionEvent =
                        new MetaDataEvent(
                                "LOCATION_PERMISSION_EVENT",
                                "PERMISSION_ALLWAYS",
                                curTimeStamp);
                    } else {
                        permissionEvent =
                                new MetaDataEvent(
                                        "LOCATION_PERMISSION_EVENT",
                                        "PERMISSION_DENIED",
                                        curTimeStamp);
                    }
                    currentDrive.addEvent(permissionEvent);
                    MobilityActions.audioOutputChanged(context);
                }
            }

            Logger.log("RecordingHandler", "is close to beacon: " + preferences.isCloseToBeacon());
            // The beacon flag is only sampled at start; later beacon changes are not recorded
            // here.
            if (preferences.isCloseToBeacon()) {
                Logger.log("RecordingHandler", "Adding beacon in range event");
                MetaDataEvent beaconEvent = new MetaDataEvent(
                        "CAR_BLUETOOTH_EVENT",
                        "BLUETOOTH_SENSOR_DEVICE_CONNECTED");
                if (currentDrive != null) {
                    currentDrive.addEvent(beaconEvent);
                }
            }

            preferences = new AppPreferences(context);

            this.locationRequest = LocationRequest.create();
            this.locationRequest.setPriority(100);
            // Interval and fastest interval both take the configured GPS frequency in
            // milliseconds, so fixes are not delivered faster than the configured rate.
            this.locationRequest.setInterval(preferences.getGPSInterval().getFrequency());
            this.locationRequest.setFastestInterval(preferences.getGPSInterval().getFrequency());

            Logger.log("RecordingHandler", "Location request created with interval "
                    + preferences.getGPSInterval().getFrequency() + "ms");

            // Without fine or coarse location permission the start ends here. The persisted flag
            // and notification are already set, but no sensors or location updates start; only the
            // start event is recorded.
            if(ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)  != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)  != PackageManager.PERMISSION_GRANTED){
                if (metaDataEvent != null && currentDrive != null) {
                    currentDrive.addEvent(metaDataEvent);
                }
                return;
            }

            startSensorRecording();

            FusedLocationProviderClient fusedClient = LocationServices.getFusedLocationProviderClient(context);
            locationClient = fusedClient;
            // A null looper makes the fused client deliver callbacks on the calling thread's
            // looper.
            fusedClient.requestLocationUpdates(this.locationRequest, this.locationCallback, null);
            MobilityActions.startedRecording(context);
            MobilityActions.fireMobilityEvent(
                    context,
                    "eu.aldedor.mobility.recording_started");
        }  else if (action.equals("eu.aldedor.mobility.android.stop_recording_after_restart")) {
            stopRecordingAfterServiceRestart();
        } else if ("eu.aldedor.mobility.android.resume_or_stop_recording_after_restart".equals(action)) {
            AppPreferences preferences = new AppPreferences(context);

            String currentDriveFilename = preferences.getCurrentDriveFile();
            if (!currentDriveFilename.isEmpty()) {
                Logger.log("RecordingHandler", "Resume deserializing object " + currentDriveFilename);
                DriveDao.getInstance(context).getCurrentDriveAsync(preferences.getDriverId(), currentDriveFilename, (Drive d) -> {
                    if (d != null) {
                        Logger.log("RecordingHandler", "Resume currentDrive not null");
                        if (d.getLastPoint() != null) {
                            Logger.log("RecordingHandler", "Resume last point not null");
                            if (preferences.getCurrentDriveElapsedBootTimeOnStart() > 0
                                    && SystemClock.elapsedRealtime() > preferences.getCurrentDriveElapsedBootTimeOnStart()
                                    && System.currentTimeMillis() - d.getLastPoint().timestamp < (5*60*1000)) { //last point time diff less than 5 min
                                Logger.log("RecordingHandler", "Resuming trip after restart");
                                MobilityActions.startRecording(context, RecordingHandler.RECORDING_EVENT_REASON.RESTART, true, false);
                                return;
                            } else {
                                Logger.log("RecordingHandler", "Resume condition not satisfied");
                            }
                        } else {
                            Logger.log("RecordingHandler", "Resume lastPoint null");
                        }
                    } else {
                        Logger.log("RecordingHandler", "Resume currentDrive null");
                    }
                    Logger.log("RecordingHandler", "Not Resuming trip after restart");
                    stopRecordingAfterServiceRestart();
                });
            }
        } else if (action.equals("eu.aldedor.mobility.android.stop_recording")) {
            // The auto-stop flag is stored on the handler before stopRecording copies it onto the
            // drive.
            autoStopped = intent.getBooleanExtra("eu.aldedor.mobility.android.auto_stop_param", false);
            RECORDING_EVENT_REASON reason = RECORDING_EVENT_REASON.values()[intent.getIntExtra(
                    "eu.aldedor.android.recording_event_reason",
                    RECORDING_EVENT_REASON.MANUAL.ordinal())];

            stopRecording(reason);
        } else if(action.equals("eu.aldedor.mobility.android.cancel_recording")){
            Logger.log("RecordingHandler", "cancelRecording()");
            // Dropping the drive first means stopRecording stores nothing for the cancelled
            // recording.
            currentDrive = null;

            stopRecording(RECORDING_EVENT_REASON.CLEAR_ALL_DRIVES);
        } else if (action.equals("eu.aldedor.mobility.android.clear_current_drive")) {
            // Does nothing while recording, because clearLastDrive checks isRecording.
            clearLastDrive();
        } else if(action.equals("eu.aldedor.mobility.android.clear_drive")) {
            // Deletes an app-private file by name, then resets the in-progress preferences and
            // currentDrive if it was the last drive file. Ignored while recording or for an empty
            // name.
            String driveFile = intent.getStringExtra("eu.aldedor.mobility.android.drive_filename");

            if (isRecording || context == null || driveFile.equals("")) {
                return;
            }

            Logger.log("RecordingHandler", "clearDrive(" + driveFile + ")");
            AppPreferences preferences = new AppPreferences(context);
            String lastDriveFile = preferences.getLastDriveFile();
            context.deleteFile(driveFile);
            if (driveFile.equals(lastDriveFile)) {
                resetCurrentDriveFilename();
                currentDrive = null;
            }
        } else if(action.equals("eu.aldedor.mobility.android.clear_all_unsynced_drives")) {
                // The three boxes go to DriveCleanupHandler, which receives the DAO's list of
                // drives to sync; this branch leaves currentDrive and the preferences alone.
                if (context != null) {
                    Logger.log("RecordingHandler", "clearAllUnsyncedDrives()");
                    Box<Drive> driveBox = DatabaseAccess.getBoxStore(context).boxFor(Drive.class);
                    Box<DriveEvent> driveEventBox = DatabaseAccess.getBoxStore(context).boxFor(DriveEvent.class);
                    Box<SensorEvent> sensorEventBox = DatabaseAccess.getBoxStore(context).boxFor(SensorEvent.class);
                    DriveDao.getInstance(context).getDrivesToSyncAsync(
                            new AppPreferences(context).getDriverId(),
                            true,
                            new DriveCleanupHandler(driveEventBox, sensorEventBox, driveBox));
            }
        } else if(action.equals("eu.aldedor.mobility.android.clear_all_drives")){
            // driver_id defaults to -1 when absent. The in-progress state is reset before a
            // running recording is stopped, so stopRecording finds no drive to close or upload.
            int driverId = intent.getIntExtra("eu.aldedor.mobility.android.driver_id", -1);
            if (context != null) {
                AppPreferences preferences = new AppPreferences(context);
                preferences.setCurrentDriveFile("");
                preferences.setCurrentDriveStartTime(0);
                preferences.setCurrentDriveElapsedBootTimeOnStart(0);
                currentDrive = null;

                if(isRecording){
                    stopRecording(RECORDING_EVENT_REASON.CLEAR_ALL_DRIVES);
                }

                Logger.log("RecordingHandler", "clearAllDrives()");
                Box<Drive> driveBox = DatabaseAccess.getBoxStore(context).boxFor(Drive.class);
                Box<DriveEvent> driveEventBox = DatabaseAccess.getBoxStore(context).boxFor(DriveEvent.class);
                Box<SensorEvent> sensorEventBox = DatabaseAccess.getBoxStore(context).boxFor(SensorEvent.class);
                DriveDao.getInstance(context).getDrivesForDriverAsync(driverId, new DriveCleanupHandlerAlt(driveEventBox, sensorEventBox, driveBox));
            }
        } else if (action.equals("eu.aldedor.mobility.android.set_gps_settings")) {
            // The frequency travels as an ordinal, defaulting to HIGH. It is stored for future
            // starts and written into locationRequest when one exists; an out-of-range ordinal
            // throws.
            MobilityConfigurations.GPS_FREQUENCY interval = MobilityConfigurations.GPS_FREQUENCY.values()[intent.getIntExtra(
                    "eu.aldedor.mobility.android.gps_settings_interval",
                    MobilityConfigurations.GPS_FREQUENCY.HIGH.ordinal())];

            AppPreferences preferences = new AppPreferences(context);
            preferences.setGPSInterval(interval);

            if (locationRequest != null) {
                this.locationRequest.setInterval(preferences.getGPSInterval().getFrequency());
                this.locationRequest.setFastestInterval(preferences.getGPSInterval().getFrequency());
            }
        } else if (action.equals("eu.aldedor.mobility.android.set_last_or_current_drive_name")) {
            final String name = intent.getStringExtra("eu.aldedor.mobility.android.drive_name");

            // The rename may read the database synchronously, so it runs on the executor rather
            // than on this thread.
            LoggingExecutor.getInstance().submit(new SetDriveNameTask(name));

        } else if (action.equals("eu.aldedor.mobility.android.call_answered")) {
            // Call events store only String.hashCode of the number, so the number itself is not
            // kept; the same number always maps to the same value.
            String phoneNumber = intent.getStringExtra("eu.aldedor.mobility.android.relephone_number");
            phoneNumber = phoneNumber!=null ? phoneNumber : "";

            metaDataEvent =
                    new MetaDataEvent(
                            "CALL_EVENT",
                            "CONNECTED",
                            timeStamp,
                            String.valueOf(phoneNumber.hashCode()));

        } else if (action.equals("eu.aldedor.mobility.android.call_incoming_received")) {

            String phoneNumber = intent.getStringExtra("eu.aldedor.mobility.android.relephone_number");
            phoneNumber = phoneNumber!=null ? phoneNumber : "";

            metaDataEvent =
                    new MetaDataEvent(
                            "CALL_EVENT",
                            "INCOMING",
                            timeStamp,
                            String.valueOf(phoneNumber.hashCode()));

        } else if (action.equals("eu.aldedor.mobility.android.call_incoming_ended")) {
            String phoneNumber = intent.getStringExtra("eu.aldedor.mobility.android.relephone_number");
            phoneNumber = phoneNumber!=null ? phoneNumber : "";
            metaDataEvent =
                    new MetaDataEvent(
                            "CALL_EVENT",
                            "DISCONNECTED",
                            timeStamp,
                            String.valueOf(phoneNumber.hashCode()));

        } else if (action.equals("eu.aldedor.mobility.android.call_missed")) {
            String phoneNumber = intent.getStringExtra("eu.aldedor.mobility.android.relephone_number");
            phoneNumber = phoneNumber!=null ? phoneNumber : "";
            metaDataEvent =
                    new MetaDataEvent(
                            "CALL_EVENT",
                            "MISSED",
                            timeStamp,
                            String.valueOf(phoneNumber.hashCode()));

        } else if (action.equals("eu.aldedor.mobility.android.call_outgoing_started")) {
            String phoneNumber = intent.getStringExtra("eu.aldedor.mobility.android.relephone_number");
            phoneNumber = phoneNumber!=null ? phoneNumber : "";
            metaDataEvent =
                    new MetaDataEvent(
                            "CALL_EVENT",
                            "OUTGOING",
                            timeStamp,
                            String.valueOf(phoneNumber.hashCode()));

        } else if (action.equals("eu.aldedor.mobility.android.call_outgoing_ended")) {
            // An ended outgoing call uses the same DISCONNECTED event as an ended incoming call;
            // only the earlier event tells them apart.
            String phoneNumber = intent.getStringExtra("eu.aldedor.mobility.android.relephone_number");
            phoneNumber = phoneNumber!=null ? phoneNumber : "";
            metaDataEvent =
                    new MetaDataEvent(
                            "CALL_EVENT",
                            "DISCONNECTED",
                            timeStamp,
                            String.valueOf(phoneNumber.hashCode()));

        } else if (action.equals("eu.aldedor.mobility.android.recording_handler_audio_output_changed")) {

            // The device string becomes the event value as is, including null when the extra is
            // missing.
            String device = intent.getStringExtra("eu.aldedor.mobility.android.recording_handler_audio_output_device");

            Logger.log("RecordingHandler", "CALL_AUDIO_OUTPUT_EVENT - " + "device:" + device);

            metaDataEvent =
                    new MetaDataEvent(
                            "CALL_AUDIO_OUTPUT_EVENT",
                            device,
                            timeStamp);
        } else if ("eu.aldedor.mobility.android.action_add_metadata_event".equals(action)) {
            // A MetaDataEvent parcelled by the sender is added unchanged, with its own timestamp.
            // A missing extra makes the log line throw NullPointerException.
            metaDataEvent = intent.getParcelableExtra("eu.aldedor.mobility.android.action_add_metadata_event_data");
            Logger.log("RecordingHandler", "ForLogcat > " + metaDataEvent.type + " - " + metaDataEvent.event);
        } else if ("eu.aldedor.mobility.android.action_battery_low".equals(action)) {
            // Routed through MobilityActions with the auto-stop flag set, like other automatic
            // stops.
            MobilityActions.stopRecording(context, true, RECORDING_EVENT_REASON.LOW_BATTERY);
        } else if ("eu.aldedor.mobility.android.sensor_configuration_changed".equals(action) && isRecording) {
            stopSensorRecording();
            startSensorRecording();
        }

        if (metaDataEvent != null) {
            if (currentDrive != null) {
                currentDrive.addEvent(metaDataEvent);
            }
        }
    }

    /**
     * A drive counts as stale when its last event update is more than 300 000 ms ago; with no
     * update recorded (0), its start time is checked instead. Example: last update 6 minutes ago →
     * finished, 4 minutes ago → kept. finishDrive acts on currentDrive, which on the start path is
     * the same object as this parameter.
     */
    private void detectIfExistingDriveShouldBeContinued(Drive drive)
    {
        if (drive == null) {
            return;
        }
        Logger.log("RecordingHandler", "detectIfExistingDriveShouldBeContinued for drive " + drive.name);
        // Finish the drive when it has not been updated for more than 5 minutes
        if ((drive.getLastEventUpdatedAt() > 0 && System.currentTimeMillis() - drive.getLastEventUpdatedAt() > (5 * 60 * 1000))
                || (drive.getLastEventUpdatedAt() == 0 && System.currentTimeMillis() - drive.startTime > (5 * 60 * 1000)))
        {
            Logger.log("RecordingHandler", "Unfinished old trip. Finishing now");
            finishDrive(false);
        }
    }

    @Override
    public void onAccelerometer(float x, float y, float z, long timestamp) {
        if (currentDrive != null) {
            float accelX = x*1000/9.80665f;
            float accelY = y*1000/9.80665f;
            float accelZ = z*1000/9.80665f;
            currentDrive.addEvent(new AccelerometerReading(accelX, accelY, accelZ, timestamp));
        }
    }

    @Override
    public void onProximity(float distance) {
        String proximityState = "";
        if (distance < 5f && !proximityNear)
        {
            proximityNear = true;
            proximityState = "NEAR";
        }
        else if (distance >= 5f && proximityNear)
        {
            proximityNear = false;
            proximityState = "FAR";
        }

        // Proximity events use the drive clock at delivery, not a sensor timestamp.
        if (currentDrive != null && !proximityState.equals("")) {
            long ts = currentDrive.calculateTimeStampForNow();
            MetaDataEvent metaDataEvent = new MetaDataEvent("PROXIMITY_SENSOR_EVENT", proximityState, ts);
            currentDrive.addEvent(metaDataEvent);
        }
    }

    @Override
    public void onGyroscope(float x, float y, float z, long timestamp) {
        if (currentDrive != null) {
            currentDrive.addEvent(new GyroscopeReading(x, y, z, timestamp));
        }
    }

    @Override
    public void onMagnetometer(float x, float y, float z, long timestamp) {
        if(currentDrive != null){
            currentDrive.addEvent(new MagnetometerReading(x, y, z, timestamp));
        }
    }

    /**
     * The listener must be an ActivityClusterDetector, because handleLocation casts it.
     */
    public void setClusterListener(ClusterDetector listener) {
        this.clusterListener = listener;
    }

    /**
     * Recorded only with metadata sensing on and after the drive has at least one point.
     */
    public void recordFiddling(String fiddlingType) {
        AppPreferences preferences = new AppPreferences(context);
        if (currentDrive != null && preferences.getMetaDataSensingEnabled()) {
            long timeStamp = currentDrive.calculateTimeStampForNow();
            if(currentDrive.getPoints() > 0)
            {
                MetaDataEvent metaDataEvent = new MetaDataEvent(
                        "FIDDLING_EVENT",
                        fiddlingType,
                        timeStamp);
                currentDrive.addEvent(metaDataEvent);
            }
        }
    }

    /**
     * The current point count is stored as a position reference. maxG is stored in thousandths and
     * truncated, e.g. 0.4567 → 456. The timestamp is wall clock rather than drive-relative.
     */
    public void recordAccelerometerAlert(String alertType, int state, double maxG) {
        if (currentDrive != null) {
            currentDrive.addEvent(new AccelerometerAlert(alertType,
                    state, currentDrive.getPoints(), System.currentTimeMillis(), (int)(maxG*1000)));
        }
    }

    public void onActivityContextChanged(List<ActivityContext> activityContexts) {
        if (currentDrive != null) {
            Logger.log("RecordingHandler", "onActivityContextChange()");
            // The whole context list is attached to a single event.
            MetaDataEvent metaDataEvent = new MetaDataEvent("ACTIVITY_RECOGNITION_CONTEXT_EVENT", "ACTIVITY_RECOGNITION_CONTEXT_CHANGED", activityContexts);
            currentDrive.addEvent(metaDataEvent);
        }
    }

    /**
     * Returns the in-memory drive if there is one; otherwise the last drive of the driver from a
     * synchronous DAO call, or null when there is none.
     */
    public  Drive getCurrentOrLastDrive() {
        if (currentDrive != null) {
            return currentDrive;
        } else if (context != null) {
            List<Drive> drives = DriveDao.getInstance(context).getDrivesSync2(new AppPreferences(context).getDriverId());
            if (drives != null && drives.size() > 0) {
                return drives.get(drives.size() - 1);
            }
        }
        return null;
    }
}
