package eu.aldedor.mobility.android.services.heartbeat;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.location.LocationServices;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.database.dao.HeartbeatDao;
import eu.aldedor.mobility.android.database.entities.Heartbeat;
import eu.aldedor.mobility.android.models.ActivityContext;
import eu.aldedor.mobility.android.services.MobilityService;
import eu.aldedor.mobility.android.util.Logger;
import eu.aldedor.mobility.android.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Creates heartbeats (a snapshot of the device and SDK state), stores them and uploads them.
 * TIMER creates through exact alarms to {@link HeartbeatBroadcastReceiver} and checks through
 * {@link HeartbeatCheckBroadcastReceiver}; WORK_MANAGER through the periodic
 * {@link HeartbeatWorker} and {@link HeartbeatCheckWorker}. Stored heartbeats are uploaded every
 * upload interval; failed ones are retried by {@link FailedHeartbeatUploadWorker}.
 */
public class HeartbeatHandler implements MobilityService.IntentHandler {

    /**
     * Stored by ordinal in the preferences: the order must stay.
     */
    public enum HEARTBEAT_TYPE {
        OFF,
        LOW,
        MEDIUM,
        HIGH
    }

    /**
     * Stored by ordinal in the preferences: the order must stay.
     */
    public enum HEARTBEAT_METHOD {
        OFF,
        WORK_MANAGER,
        TIMER
    }

    public interface HeartbeatResultCallback {
        void onHeartbeatCreated(Heartbeat heartbeat);
    }

    static final String TAG = "HeartbeatHandler";
    static final String HEARTBEAT_WORK = "HeartbeatWorker";
    static final String HEARTBEAT_CHECK_WORK = "HeartbeatCheckWorker";
    static final String FAILED_HEARTBEAT_WORK = "FailedHeartbeatUploadWorker";

    private static HeartbeatHandler instance;

    private final Handler uploadHandler = new Handler(Looper.getMainLooper());
    private Runnable uploadTask;
    private Location lastLocation;
    private List<ActivityContext> lastActivityContexts;
    private long lastActivityContextsTimestamp;

    private final Context appContext;

    private HeartbeatHandler(Context context) {
        this.appContext = context;
    }

    public static synchronized HeartbeatHandler getInstance(Context context) {
        if (instance == null) {
            instance = new HeartbeatHandler(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The heartbeat level follows the SDK state: HIGH while recording, MEDIUM while activity
     * tracking, LOW otherwise. MobilityApi.startHeartbeat does nothing unless heartbeats are enabled.
     */
    @Override
    public void handleIntent(Intent intent) {
        AppPreferences preferences = new AppPreferences(appContext);
        String action = intent.getAction();
        HEARTBEAT_TYPE type;
        if ("eu.aldedor.mobility.android.started_recording".equals(action) || preferences.getIsRecording()) {
            type = HEARTBEAT_TYPE.HIGH;
        } else if ("eu.aldedor.mobility.android.activity_tracking_started".equals(action)
                || ("eu.aldedor.mobility.android.stoped_recording".equals(action) && preferences.isActivityTrackingEnabled())) {
            type = HEARTBEAT_TYPE.MEDIUM;
        } else {
            type = HEARTBEAT_TYPE.LOW;
        }
        if (type != preferences.getCurrentHeartbeatType()) {
            MobilityApi.startHeartbeat(appContext, type);
        }
    }

    public void startHeartbeat(Context context, HEARTBEAT_METHOD method, HEARTBEAT_TYPE type) {
        Context appContext = context.getApplicationContext();
        cancelScheduling(appContext);

        AppPreferences preferences = new AppPreferences(appContext);
        int collectInterval;
        int uploadInterval;
        switch (type) {
            case HIGH:
                collectInterval = preferences.getHeartbeatCollectHighIntervalInSeconds();
                uploadInterval = preferences.getHeartbeatUploadHighIntervalInSeconds();
                break;
            case MEDIUM:
                collectInterval = preferences.getHeartbeatCollectMediumIntervalInSeconds();
                uploadInterval = preferences.getHeartbeatUploadMediumIntervalInSeconds();
                break;
            default:
                collectInterval = preferences.getHeartbeatCollectLowIntervalInSeconds();
                uploadInterval = preferences.getHeartbeatUploadLowIntervalInSeconds();
                break;
        }
        boolean inProgress = method != HEARTBEAT_METHOD.OFF && type != HEARTBEAT_TYPE.OFF;
        preferences.setHeartbeatInProgress(inProgress)
                .setCurrentHeartbeatMethod(method)
                .setCurrentHeartbeatType(type)
                .setCurrentHeartbeatCollectIntervalInSeconds(collectInterval)
                .setCurrentHeartbeatUploadIntervalInSeconds(uploadInterval);
        Logger.log(TAG, "startHeartbeat(method:" + method + ", type:" + type + ", collect:" + collectInterval + ", upload:" + uploadInterval + ")");
        if (!inProgress) {
            return;
        }

        if (method == HEARTBEAT_METHOD.WORK_MANAGER) {
            WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(HEARTBEAT_WORK, ExistingPeriodicWorkPolicy.REPLACE,
                    new PeriodicWorkRequest.Builder(HeartbeatWorker.class, collectInterval, TimeUnit.SECONDS).build());
            WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(HEARTBEAT_CHECK_WORK, ExistingPeriodicWorkPolicy.REPLACE,
                    new PeriodicWorkRequest.Builder(HeartbeatCheckWorker.class, uploadInterval, TimeUnit.SECONDS).build());
        } else {
            // the first heartbeat is created now; storing it schedules the next one
            createHeartbeat(appContext, new HeartbeatHandlerInnerCallback(this, appContext, preferences));
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + uploadInterval * 1000L, uploadInterval * 1000L,
                        broadcast(appContext, HeartbeatCheckBroadcastReceiver.class));
            }
        }

        uploadTask = new Runnable() {
            @Override
            public void run() {
                upload(appContext);
                uploadHandler.postDelayed(this, uploadInterval * 1000L);
            }
        };
        uploadHandler.postDelayed(uploadTask, uploadInterval * 1000L);
    }

    public void stopHeartbeat(Context context) {
        Context appContext = context.getApplicationContext();
        cancelScheduling(appContext);
        new AppPreferences(appContext).setHeartbeatInProgress(false)
                .setCurrentHeartbeatMethod(HEARTBEAT_METHOD.OFF)
                .setCurrentHeartbeatType(HEARTBEAT_TYPE.OFF);
        Logger.log(TAG, "stopHeartbeat()");
    }

    /**
     * Starts the current heartbeat again; called when the newest heartbeat is older than the
     * upload interval.
     */
    public void rescheduleHeartbeat(Context context) {
        AppPreferences preferences = new AppPreferences(context);
        if (preferences.isHeartbeatInProgress()) {
            Logger.log(TAG, "rescheduleHeartbeat()");
            startHeartbeat(context, preferences.getCurrentHeartbeatMethod(), preferences.getCurrentHeartbeatType());
        }
    }

    /**
     * Arms the exact alarm that creates the next heartbeat (TIMER).
     */
    public void scheduleNextHeartbeat(Context context) {
        long intervalInMillis = new AppPreferences(context).getCurrentHeartbeatCollectIntervaInSeconds() * 1000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Logger.log(TAG, "Scheduling next heartbeat creation in " + intervalInMillis);
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + intervalInMillis, broadcast(context, HeartbeatBroadcastReceiver.class));
        }
    }

    /**
     * Some heartbeats of an upload were rejected: they are retried by the periodic
     * FailedHeartbeatUploadWorker until it succeeds.
     */
    public void handlePartialSuccess(Context context) {
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(FAILED_HEARTBEAT_WORK, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(FailedHeartbeatUploadWorker.class, 15, TimeUnit.MINUTES)
                        .setInitialDelay(400, TimeUnit.SECONDS).build());
    }

    public void onUploadFinished(Context context) {
        Logger.log(TAG, "Heartbeat upload finished");
    }

    public void cancelPeriodicFailedWork(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(FAILED_HEARTBEAT_WORK);
    }

    public void onLocationChanged(Location location) {
        addLocation(location);
    }

    public void addLocation(Location location) {
        lastLocation = location;
    }

    public void addActivityContexts(List<ActivityContext> activityContexts, long timestamp) {
        lastActivityContexts = activityContexts;
        lastActivityContextsTimestamp = timestamp;
    }

    /**
     * Uploads the stored heartbeats of the driver, apart from those waiting for a retry.
     */
    void upload(Context context) {
        HeartbeatDao.getInstance(context).getFailedHeartbeatIdsAsync(new HeartbeatUploadCallback(this, context, new AppPreferences(context)));
    }

    /**
     * Fills a heartbeat with the current state and hands it on once the last known location was
     * asked for (or at once without location permission).
     */
    public void createHeartbeat(Context context, HeartbeatResultCallback callback) {
        AppPreferences preferences = new AppPreferences(context);
        Heartbeat heartbeat = new Heartbeat();
        heartbeat.setUser(String.valueOf(preferences.getDriverId()));
        heartbeat.setTimestamp(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        heartbeat.setIs_gps_on(locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        heartbeat.setIs_in_power_save(powerManager != null && powerManager.isPowerSaveMode());
        heartbeat.setIs_recording(preferences.getIsRecording());
        heartbeat.setIs_sensing(preferences.isActivityTrackingEnabled());
        try {
            heartbeat.setApp_version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            heartbeat.setApp_version("");
        }
        heartbeat.setSdk_version(MobilityApi.getSdkVersionName());
        boolean location = PermissionUtils.hasLocationPermission(context);
        heartbeat.setLocation_permission(!location ? "denied"
                : Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ? "always" : "when_in_use");
        heartbeat.setMotion_permission(PermissionUtils.isActivityRecognitionGranted(context) ? "granted" : "denied");
        heartbeat.setExternal_storage_permission(granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ? "granted" : "denied");
        heartbeat.setHeartbeat_interval(preferences.getCurrentHeartbeatCollectIntervaInSeconds());
        heartbeat.setUpload_interval(preferences.getCurrentHeartbeatUploadIntervalInSeconds());
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        heartbeat.setBattery_level(level >= 0 && scale > 0 ? level * 100 / scale : -1);
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        heartbeat.setBattery_state(status == BatteryManager.BATTERY_STATUS_CHARGING ? "charging"
                : status == BatteryManager.BATTERY_STATUS_FULL ? "full" : "unplugged");
        android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities capabilities = connectivityManager == null ? null
                : connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        heartbeat.setData_connection(capabilities == null ? "none"
                : capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) ? "wifi" : "mobile");
        heartbeat.setDevice_brand_and_model(Build.MANUFACTURER + " " + Build.MODEL);
        heartbeat.setApp_state(preferences.isAppInForeground() ? "foreground" : "background");
        heartbeat.setOs_version(Build.VERSION.RELEASE);
        heartbeat.setNotification_permission(new Heartbeat.NotificationState(NotificationManagerCompat.from(context).areNotificationsEnabled()));
        if (lastActivityContexts != null) {
            List<Heartbeat.ActivityContext> contexts = new ArrayList<>();
            for (ActivityContext activityContext : lastActivityContexts) {
                contexts.add(new Heartbeat.ActivityContext(String.valueOf(activityContext.contextType), activityContext.confidence));
            }
            heartbeat.setContext(new Heartbeat.ActivityContexts(contexts, lastActivityContextsTimestamp));
        }
        if (lastLocation != null) {
            heartbeat.setLocation(new Heartbeat.Location(lastLocation.getLatitude(), lastLocation.getLongitude()));
            heartbeat.setGps_timestamp(lastLocation.getTime());
        }

        if (location) {
            LocationServices.getFusedLocationProviderClient(context).getLastLocation()
                    .addOnSuccessListener(new LocationUpdateListener(heartbeat, callback))
                    .addOnFailureListener(new HeartbeatLocationFailureListener(callback, heartbeat));
        } else {
            callback.onHeartbeatCreated(heartbeat);
        }
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static PendingIntent broadcast(Context context, Class<?> receiver) {
        Intent intent = new Intent(context, receiver);
        // same request code and flags as HeartbeatBroadcastReceiver uses when it re-arms itself
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    private void cancelScheduling(Context context) {
        if (uploadTask != null) {
            uploadHandler.removeCallbacks(uploadTask);
            uploadTask = null;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(broadcast(context, HeartbeatBroadcastReceiver.class));
            alarmManager.cancel(broadcast(context, HeartbeatCheckBroadcastReceiver.class));
        }
        WorkManager.getInstance(context).cancelUniqueWork(HEARTBEAT_WORK);
        WorkManager.getInstance(context).cancelUniqueWork(HEARTBEAT_CHECK_WORK);
    }
}
