package eu.aldedor.mobility.android.api;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import eu.aldedor.mobility.android.IMobilityService;
import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.MobilityConfigurations;
import eu.aldedor.mobility.android.api.exceptions.ContextException;
import eu.aldedor.mobility.android.api.exceptions.MobilityServiceException;
import eu.aldedor.mobility.android.database.DatabaseAccess;
import eu.aldedor.mobility.android.database.dao.DriveDao;
import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.models.DetectedBeacon;
import eu.aldedor.mobility.android.models.GPSLoggerPoint;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.services.MobilityService;
import eu.aldedor.mobility.android.services.handler.PermissionMonitor;
import eu.aldedor.mobility.android.services.handler.RecordingHandler;
import eu.aldedor.mobility.android.services.heartbeat.HeartbeatHandler;
import eu.aldedor.mobility.android.util.LocalizationManager;
import eu.aldedor.mobility.android.util.Logger;
import eu.aldedor.mobility.android.util.NotificationHelper;
import eu.aldedor.mobility.android.util.PermissionUtils;
import eu.aldedor.mobility.android.views.PlayServicesResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The single class needed by a third party developer in order to access mobility library
 */
public class MobilityApi {

    private static final String TAG = "MobilityApi";
    private static final boolean LOG_ENABLED = false;

    /**
     * Clears the log file.
     */
    public static void clearLog() {
        Logger.clearLog();
    }

    /**
     * Returns the current version code of the SDK
     *
     * @return the current version code of the SDK
     */
    public static int getSdkVersionCode() {
        return 3192;
    }

    /**
     * Returns the current version name of the SDK
     *
     * @return the current version name of the SDK
     */
    public static String getSdkVersionName() {
        return "3.1.41";
    }

    /**
     * An Activity is refused along with null, so callers must pass a non-Activity context such as
     * the application context; every public method that calls this throws ContextException before
     * doing anything else.
     */
    private static void checkContext(Context context) {
        if (context == null || context instanceof Activity) {
            throw new ContextException();
        }
    }

    static AppPreferences getPreferences(Context context) {
        return new AppPreferences(context);
    }

    /**
     * Marks the given drives for syncing and forces their upload
     */
    private static void markDrivesForUpload(Context context, List<Drive> drives) {
        // An empty list triggers neither a database update nor a forced upload.
        if (drives.size() > 0) {
            for (Drive drive : drives) {
                drive.setShouldSync(true);
            }
            // The drives are saved with the sync flag set before the forced upload, so the upload
            // sees them as unsynced.
            DriveDao.getInstance(context).saveDrivesAsync(drives);
            forceUploadAllUnsyncedTrips(context);
        }
    }

    // *********************************************************************************************
    // MobilityReadWriteAPI
    // *********************************************************************************************

    /**
     * Enable file logging.
     *
     * @param context
     * @param isEnabled
     */
    public static void setFileLoggingEnabled(Context context, boolean isEnabled) {
        getPreferences(context).setFileLogging(isEnabled);
    }

    /**
     * Checks if file logging is enabled
     *
     * @param context
     */
    public static boolean isFileLoggingEnabled(Context context) {
        return getPreferences(context).getFileLogging();
    }

    /**
     * Sends the current log file by email.
     *
     * @param context
     */
    public static void sendLogToEmail(Context context) {
        MobilityActions.sendLogToEmail(context);
    }

    /**
     * Enabled / Disable driver tracking
     *
     * @param context
     * @param beingTracked true to enable driver tracking / false to disable driver tracking
     */
    public static void setBeingTracked(Context context, boolean beingTracked) {
        Logger.log(TAG, "setParentalControlTracking()");
        checkContext(context);

        getPreferences(context).setParentalControlTracking(beingTracked);
    }

    /**
     * Checks if driver tracking is enabled
     *
     * @param context
     * @return true to enable driver tracking / false to disable driver tracking
     */
    public static boolean getBeingTracked(Context context) {
        Logger.log(TAG, "getParentalControlTracking()");
        checkContext(context);

        return getPreferences(context).getParentalControlTracking();
    }

    /**
     * Sets whether the bluetooth tracking is enabled or not
     *
     * @param context
     * @param isEnabled true to enable / false to disable
     */
    public static void setBluetoothTrackingEnabled(Context context, boolean isEnabled) {
        Logger.log(TAG, "setBluetoothTrackingEnabled()");
        checkContext(context);

        getPreferences(context).setBluetoothTrackingEnabled(isEnabled);
    }

    /**
     * Checks if bluetooth tracking is enabled
     *
     * @param context
     * @return true if bluetooth tracking is enabled / false if not
     */
    public static boolean isBluetoothTrackingEnabled(Context context) {
        checkContext(context);
        boolean result = getPreferences(context).isBluetoothTrackingEnabled();
        Logger.log(TAG, "isBluetoothTrackingEnabled " + result);
        return result;
    }

    /**
     * Gets the current paired bluetooth device address
     *
     * @param context
     * @return the address of the device
     */
    public static String getPairedBluetoothDeviceAddress(Context context) {
        checkContext(context);
        AppPreferences preferences = getPreferences(context);
        return preferences.getCarBluetoothAddress();
    }

    /**
     * Starts scanning for available Bluetooth devices. When a device is found a broadcast will be
     * sent. (see MobilityActions).
     *
     * @param context
     */
    public static void startScanForAvailableDevices(Context context) {
        Logger.log(TAG, "startScanForAvailableDevices()");
        checkContext(context);

        MobilityActions.startBluetoothScanForAvailableDevices(context);
    }

    /**
     * Starts scanning for bluetooth devices that are being connected. When a device is found a
     * broadcast will be sent. (see MobilityActions).
     *
     * @param context
     */
    public static void startScanForConnectedDevices(Context context) {
        Logger.log(TAG, "startScanForConnectedDevices()");
        checkContext(context);

        MobilityActions.startBluetoothScanForConnectedDevices(context);
    }

    /**
     * Gets the collection of available bluetooth devices
     *
     * @param context
     * @return a list of available bluetooth devices
     */
    public static List<BluetoothDevice> getAvailableBluetoothDevices(Context context) {
        Logger.log(TAG, "getAvailableBluetoothDevices()");
        checkContext(context);

        try {
            // If the service cannot be reached, the error is logged and an empty list is returned
            // instead of an exception.
            IMobilityService mMobilityService = MobilityExtension.getInstance(context).getMobilityService();
            return mMobilityService.getAvailableBluetoothDevices();
        } catch (RemoteException | MobilityServiceException e) {
            Logger.log(TAG, e.getMessage());
        }

        return new ArrayList<>();
    }

    /**
     * Gets the collection of connected bluetooth devices
     *
     * @param context
     * @return a list of connected bluetooth devices
     */
    public static List<BluetoothDevice> getConnectedBluetoothDevices(Context context) {
        // This log line uses the same text as getAvailableBluetoothDevices, so the two calls
        // cannot be told apart in the log.
        Logger.log(TAG, "getAvailableBluetoothDevices()");
        checkContext(context);

        try {
            IMobilityService mMobilityService = MobilityExtension.getInstance(context).getMobilityService();
            return mMobilityService.getConnectedBluetoothDevices();
        } catch (RemoteException | MobilityServiceException e) {
            Logger.log(TAG, e.getMessage());
        }

        return new ArrayList<>();
    }

    /**
     * Sets the paired bluetooth device
     *
     * @param context
     * @param device  the bluetooth device
     */
    public static void pairBluetoothDevice(Context context, BluetoothDevice device) {
        // The device is read before checkContext, so a null device fails here even when the
        // context is valid.
        Logger.log(TAG, "pairing bluetooth device " + device.getName() +
                " with address " + device.getAddress());
        checkContext(context);

        // The address is stored first, and the service is then told the paired device is near; if
        // the service cannot be reached, the address stays stored.
        getPreferences(context).setCarBluetoothAddress(device.getAddress());

        try {
            IMobilityService mMobilityService = MobilityExtension.getInstance(context).getMobilityService();
            mMobilityService.setBluetoothPairedDeviceNear(true);
        } catch (RemoteException | MobilityServiceException e) {
            Logger.log(TAG, e.getMessage());
        }
    }

    /**
     * Disconnects from the current paired bluetooth device
     *
     * @param context
     */
    public static void disconnectFromBluetooth(Context context) {
        Logger.log(TAG, "disconnectFromBluetooth");
        checkContext(context);

        // An empty address marks that no device is paired.
        getPreferences(context).setCarBluetoothAddress("");

        MobilityActions.disconnectFromBluetooth(context);
    }

    /**
     * Checks if a bluetooth device is connected
     *
     * @param context
     * @return true if a bluetooth device is connected / false if not
     */
    public static boolean isBluetoothDeviceConnected(Context context) {
        Logger.log(TAG, "isBluetoothDeviceConnected()");
        checkContext(context);

        try {
            IMobilityService mMobilityService = MobilityExtension.getInstance(context).getMobilityService();
            return mMobilityService.isBluetoothDeviceConnected();
        } catch (RemoteException | MobilityServiceException e) {
            Logger.log(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Checks if a paired bluetooth device is connected
     *
     * @param context
     * @return true if a paired bluetooth device is connected / false if not
     */
    public static boolean isBluetoothPairedDeviceNear(Context context) {
        Logger.log(TAG, "isBluetoothPairedDeviceNear()");
        checkContext(context);

        try {
            IMobilityService mMobilityService = MobilityExtension.getInstance(context).getMobilityService();
            return mMobilityService.isBluetoothPairedDeviceNear();
        } catch (RemoteException | MobilityServiceException e) {
            Logger.log(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Checks if bluetooth exists and is enabled on device
     *
     * @param context
     * @return true if bluetooth exists and is enabled / false if not
     */
    public static boolean isBluetoothEnabled(Context context) {
        Logger.log(TAG, "isBluetoothEnabled()");
        checkContext(context);

        try {
            IMobilityService mMobilityService = MobilityExtension.getInstance(context).getMobilityService();
            return mMobilityService.isBluetoothEnabled();
        } catch (RemoteException | MobilityServiceException e) {
            Logger.log(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Checks if the device supports bluetooth LE and the bluetooth adapter is enabled
     *
     * @param context
     * @return true if it is / false if not
     */
    public static boolean getBluetoothAvailableAndOn(Context context) {
        Logger.log(TAG, "getBluetoothAvailableAndOn()");
        checkContext(context);

        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A missing adapter counts as off; both Bluetooth LE support and an enabled adapter
            // are needed for true.
            boolean isEnabled = adapter != null && adapter.isEnabled();
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                    && isEnabled;
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Checks if the device has a bluetooth adapter
     *
     * @return true if it has / false if not
     */
    public static boolean hasBluetoothHardware() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * Checks if bluetooth is enabled
     *
     * @return true if it is / false if not
     */
    public static boolean isBluetoothSettingEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Gets all required permissions that need to be granted by the user for the Bluetooth module.
     *
     * @return An array of android permission constants that need to be granted for the Bluetooth
     * module to work properly
     */
    public static String[] getAllRequiredBluetoothPermissions() {
        Logger.log(TAG, "getAllRequiredBluetoothPermissions()");
        return PermissionMonitor.getRequiredPermissions();
    }

    /**
     * Checks all required permissions for Bluetooth are granted for the Mobility module
     *
     * @param context
     * @return true if all required permissions are granted
     */
    public static boolean hasAllRequiredBluetoothPermissions(Context context) {
        checkContext(context);
        boolean result = PermissionMonitor.hasRequiredPermissions(context);
        Logger.log(TAG, "hasAllRequiredBluetoothPermissions " + result);
        return result;
    }


    // *********************************************************************************************
    // MobilityControlAPI
    // *********************************************************************************************

    /**
     * Starts library recording a new trip. In most cases the automatic recording is what you want to
     * use. See {@link #startAutomaticRecording(Context)}.
     *
     * @param context
     */
    public static void startRecording(Context context) {
        Logger.log(TAG, "startRecording()");
        checkContext(context);

        MobilityActions.startRecording(context, RecordingHandler.RECORDING_EVENT_REASON.MANUAL, false);
    }

    /**
     * Stops recording a trip.
     *
     * @param context
     */
    public static void stopRecording(Context context) {
        Logger.log(TAG, "stopRecording()");
        checkContext(context);

        MobilityActions.stopRecording(context, false,
                RecordingHandler.RECORDING_EVENT_REASON.MANUAL);
    }

    /**
     * Starts the high sensing mode
     *
     * @param context
     */
    public static void startHighSensingMode(Context context) {
        Logger.log(TAG, "startHighSensingMode");
        checkContext(context);

        MobilityActions.startHighSensing(context, false);
    }

    /**
     * Checks if trip is recording.
     *
     * @param context
     * @return true if recording / false if not
     */
    public static boolean isRecording(Context context) {
        Logger.log(TAG, "isRecording()");
        checkContext(context);

        return getPreferences(context).getIsRecording();
    }

    /**
     * Checks if the user is driving
     *
     * @param context
     * @return true if driving / false if not or if the service is not reachable
     */
    public static boolean isDriving(Context context) {
        Logger.log(TAG, "isDriving()");
        checkContext(context);

        try {
            IMobilityService mMobilityService = MobilityExtension.getInstance(context).getMobilityService();
            return mMobilityService.isDriving();
        } catch (RemoteException | MobilityServiceException e) {
            Logger.log(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Changes the priority of the mobility notification
     *
     * @param context
     * @param notificationPriority the new priority
     */
    public static void changeNotificationPriority(Context context,
                                                  final int notificationPriority) {
        Logger.log(TAG, "changeNotificationPriority()");
        checkContext(context);

        MobilityActions.changeNotificationPriority(context, notificationPriority);
    }

    /**
     * Clears the last drive.
     *
     * @param context
     */
    public static void clearLastDrive(Context context) {
        Logger.log(TAG, "clearLastDrive()");
        checkContext(context);

        MobilityActions.clearLastDrive(context);
    }

    /**
     * Gets the duration for current trip being tracked.
     *
     * @param context
     * @return the duration for current trip being tracked. If recording is not in progress or trip
     * is empty will return -1.
     */
    public static long getCurrentTripDuration(Context context) {
        Logger.log(TAG, "getTripDuration()");
        checkContext(context);

        long duration = -1;
        try {
            IMobilityService mMobilityService = MobilityExtension.getInstance(context).getMobilityService();
            Drive drive = mMobilityService.getDrive();
            // A drive with zero points counts as empty, so -1 is returned both when there is no
            // drive and when no point has been recorded.
            if (drive != null && drive.getPoints() != 0) {
                duration = drive.getTripDuration();
            }
        } catch (RemoteException | MobilityServiceException e) {
            Logger.log(TAG, e.getMessage());
        }
        return duration;
    }

    /**
     * Gets the distance for current trip being tracked.
     *
     * @param context
     * @return the distance for current trip being tracked in kilometers. If recording is not in
     * progress or trip is empty will return -1.
     */
    public static double getCurrentTripDistance(Context context) {
        Logger.log(TAG, "getDistance()");
        checkContext(context);

        double distance = -1;
        try {
            IMobilityService mMobilityService = MobilityExtension.getInstance(context).getMobilityService();
            Drive drive = mMobilityService.getDrive();
            // The same rule as the trip duration applies: no drive or no points gives -1.
            if (drive != null && drive.getPoints() != 0) {
                distance = drive.getDistance();
            }
        } catch (RemoteException | MobilityServiceException e) {
            Logger.log(TAG, e.getMessage());
        }
        return distance;
    }

    /**
     * Gets the start system time for the current trip being recorded.
     *
     * @param context
     * @return the start system time for current trip being tracked, or -1 if the service is not
     * reachable.
     */
    public static long getCurrentTripStartSystemTime(Context context) {
        Logger.log(TAG, "getCurrentTripStartSystemTime()");
        checkContext(context);

        long time = -1;
        try {
            IMobilityService mMobilityService = MobilityExtension.getInstance(context).getMobilityService();
            // -1 is returned when there is no drive or when the service cannot be reached.
            Drive drive = mMobilityService.getDrive();
            if (drive != null) {
                time = drive.getStartSystemTime();
            }
        } catch (RemoteException | MobilityServiceException e) {
            Logger.log(TAG, e.getMessage());
        }
        return time;
    }

    /**
     * Gets the start time for the current trip being recorded.
     *
     * @param context
     * @return the start time for current trip being tracked, or -1 if the service is not
     * reachable.
     */
    public static long getCurrentTripStartTime(Context context) {
        Logger.log(TAG, "getCurrentTripStartTime()");
        checkContext(context);

        long time = -1;
        try {
            IMobilityService mMobilityService = MobilityExtension.getInstance(context).getMobilityService();
            // -1 is returned when there is no drive or when the service cannot be reached.
            Drive drive = mMobilityService.getDrive();
            if (drive != null) {
                time = drive.getStartTime();
            }
        } catch (RemoteException | MobilityServiceException e) {
            Logger.log(TAG, e.getMessage());
        }
        return time;
    }

    /**
     * Sets the default name for the next trips to be recorded.
     *
     * @param context
     * @param tripName the name of the trip
     */
    public static void setDefaultTripName(Context context, String tripName) {
        Logger.log(TAG, "defaultTripName()");
        checkContext(context);

        getPreferences(context).setDefaultTripName(tripName);
    }

    /**
     * Checks if there are power saving settings on the device.
     * It is a good practice to check those and explicitly ask the user to disable those settings,
     * for example by calling {@link #openPowerSavingSettings}.
     *
     * @param context
     * @return true if there are / false if not
     */
    public static boolean hasPowerSavingSettings(Context context) {

        return NotificationHelper.hasPowerSavingOptions(context);
    }

    /**
     * Use this method in order to navigate the user to all power saving settings and disable them
     * all, since all of them might effect on functionality of application.
     *
     * @param activity
     */
    public static void openPowerSavingSettings(Activity activity) {

        NotificationHelper.openPowerSavingSettings(activity);
    }

    /**
     * Checks if a heartbeat is in progress
     *
     * @param context
     * @return true if a heartbeat is in progress
     */
    public static boolean isHeartbeatInProgress(Context context) {
        checkContext(context);
        return getPreferences(context).isHeartbeatInProgress();
    }

    /**
     * Checks if heartbeat is enabled
     *
     * @param context
     * @return true if heartbeat is enabled
     */
    public static boolean isHeartbeatEnabled(Context context) {
        checkContext(context);
        return new AppPreferences(context).isHeartbeatEnabled();
    }

    /**
     * Sets if the heartbeat module is enabled. Determines if the heartbeat is starting
     * on {@link #startHeartbeat(Context, HeartbeatHandler.HEARTBEAT_TYPE)}
     *
     * @param context   the application context
     * @param isEnabled enable or diable the heartbeat module
     */
    public static void setHeartbeatEnabled(Context context, boolean isEnabled) {
        Logger.log(TAG, "setHeartbeatEnabled: " + isEnabled);
        checkContext(context);

        getPreferences(context).setHeartbeatEnabled(isEnabled);
    }

    /**
     * Checks if heartbeat notifications are enabled
     *
     * @param context
     * @return true if they are enabled
     */
    public static boolean areHeartbeatNotificationsEnabled(Context context) {
        checkContext(context);
        return getPreferences(context).areHeartbeatNotificationsEnabled();
    }

    /**
     * Enables or disables heartbeat notifications
     *
     * @param context
     * @param isEnabled enable or disable
     */
    public static void enableHeartbeatNotifications(Context context, boolean isEnabled) {
        checkContext(context);
        getPreferences(context).setHeartbeatNotificationsEnabled(isEnabled);
    }

    /**
     * Sets the heartbeat intervals used based on the current frequency.
     *
     * @param context
     * @param lowCollectInterval    seconds
     * @param lowUploadInterval     seconds
     * @param mediumCollectInterval seconds
     * @param mediumUploadInterval  seconds
     * @param highCollectInterval   seconds
     * @param highUploadInterval    seconds
     */
    public static void setAllHeartbeatModeIntervals(Context context,
                                                    int lowCollectInterval,
                                                    int lowUploadInterval,
                                                    int mediumCollectInterval,
                                                    int mediumUploadInterval,
                                                    int highCollectInterval,
                                                    int highUploadInterval) {
        checkContext(context);

        // The handler instance is obtained before the intervals are written, so it exists even
        // when no heartbeat has been started yet.
        HeartbeatHandler.getInstance(context);
        AppPreferences preferences = new AppPreferences(context);
        // the low upload interval, and the low collect interval while a heartbeat runs,
        // are at least 900 seconds
        int lowCollect = preferences.isHeartbeatInProgress() && lowCollectInterval < 900
                ? 900 : lowCollectInterval;
        int lowUpload = lowUploadInterval < 900 ? 900 : lowUploadInterval;
        // The medium and high intervals are stored exactly as given, with no lower bound, so zero
        // or negative values reach the preferences unchanged.
        preferences.setHeartbeatCollectLowIntercalInSeconds(lowCollect)
                .setHeartbeatUploadLowIntervalInSeconds(lowUpload)
                .setHeartbeatCollectMediumIntercalInSeconds(mediumCollectInterval)
                .setHeartbeatUploadMediumIntervalInSeconds(mediumUploadInterval)
                .setHeartbeatCollectHighIntercalInSeconds(highCollectInterval)
                .setHeartbeatUploadHighIntervalInSeconds(highUploadInterval);
    }

    /**
     * Gets the heartbeat collect and upload interval based on the current frequency.
     *
     * @param context
     * @return array with heartbeat collect and upload intervals for the current frequency.
     * Intervals are seconds
     */
    public static int[] getCurrentHeartbeatIntervals(Context context) {
        checkContext(context);

        int[] intervals = new int[2];
        AppPreferences preferences = getPreferences(context);
        intervals[0] = preferences.getCurrentHeartbeatCollectIntervaInSeconds();
        intervals[1] = preferences.getCurrentHeartbeatUploadIntervalInSeconds();
        return intervals;
    }

    /**
     * Returns the current heartbeat type
     *
     * @param context
     * @return the current heartbeat type
     */
    public static HeartbeatHandler.HEARTBEAT_TYPE getCurrentHeartbeatType(Context context) {
        Logger.log(TAG, "getCurrentHeartbeatTyoe");
        checkContext(context);

        return getPreferences(context).getCurrentHeartbeatType();
    }

    /**
     * Starts a heartbeat with the provided frequency. The LOW type uses the work manager, the
     * other types use a timer. The intervals provided with
     * {@link #setAllHeartbeatModeIntervals} will be used.
     *
     * @param context the application context
     * @param hbMode  the mode of the heartbeat to start
     */
    public static void startHeartbeat(Context context,
                                      HeartbeatHandler.HEARTBEAT_TYPE hbMode) {
        // The method follows from the type alone: LOW runs on the work manager and every other
        // type runs on a timer.
        HeartbeatHandler.HEARTBEAT_METHOD hbMethod;
        if (hbMode == HeartbeatHandler.HEARTBEAT_TYPE.LOW) {
            hbMethod = HeartbeatHandler.HEARTBEAT_METHOD.WORK_MANAGER;
        } else {
            hbMethod = HeartbeatHandler.HEARTBEAT_METHOD.TIMER;
        }
        Logger.log(TAG, "startHeartbeat(method:" + hbMethod + ", frequency:" + hbMode + ")");
        checkContext(context);

        // A disabled heartbeat makes this a no-op after logging, so setHeartbeatEnabled(true) has
        // to come first.
        if (!new AppPreferences(context).isHeartbeatEnabled()) {
            Logger.log(TAG, "Heartbeat not enabled. Canceling");
            return;
        }

        HeartbeatHandler heartbeatHandler = HeartbeatHandler.getInstance(context);
        heartbeatHandler.startHeartbeat(context, hbMethod, hbMode);
    }

    /**
     * Stops the heartbeat service
     *
     * @param context the application context
     */
    public static void stopHeartbeat(Context context) {
        checkContext(context);

        HeartbeatHandler heartbeatHandler = HeartbeatHandler.getInstance(context);
        heartbeatHandler.stopHeartbeat(context);
    }

    /**
     * Starts library recording a new trip, automatically starting and stopping based on user activity.
     * Requires user data set with {@link #setUserData(Context, String, int, int, String, String)}.
     *
     * @param context
     */
    public static void startAutomaticRecording(Context context) {
        Logger.log(TAG, "startActivityTracking()");
        checkContext(context);

        AppPreferences preferences = getPreferences(context);

        // All three values must be set: vehicle and driver ids above zero and a non-empty token.
        // After clearAllUserData they are -1, -1 and empty, so automatic recording cannot start
        // until setUserData is called again.
        if (preferences.getVehicleId() <= 0 || preferences.getDriverToken().isEmpty()
                || preferences.getDriverId() <= 0) {
            Logger.log(TAG, "Missing user data. please call setUserData before");

            System.out.println("Missing user data. please call setUserData before");
            // Besides logging, listeners receive a broadcast event, because this method returns no
            // value to the caller.
            MobilityActions.fireMobilityEvent(context,
                    "eu.aldedor.mobility.missing_user_data");
            return;
        }

        // Transition tracking, sleep tracking, the geofence and activity tracking are all started
        // together; stopAutomaticRecording stops the same four and also stops the service.
        MobilityActions.startActivityTransitionTracking(context);
        MobilityActions.startSleepTracking(context);
        MobilityActions.enableGeofence(context);
        MobilityActions.startActivityTracking(context);
    }

    /**
     * Stop library "activity recording" a trip based on user activity
     * See {@link #clearAllUserData(Context)} and
     * {@link #startAutomaticRecording(Context)}
     *
     * @param context
     */
    public static void stopAutomaticRecording(Context context) {
        Logger.log(TAG, "stopAutomaticRecording()");
        checkContext(context);
        AppPreferences preferences = getPreferences(context);
        // The enabled flag is cleared before the trackers are stopped, so anything reading it
        // while shutdown is under way already sees automatic recording as off.
        preferences.setActivityTrackingEnabled(false);
        MobilityActions.stopActivityTransitionTracking(context);
        MobilityActions.stopSleepTracking(context);
        MobilityActions.disableGeofence(context);
        MobilityActions.stopActivityTracking(context);
        MobilityActions.stopService(context);
    }

    /**
     * Checks if the service is tracking activity
     *
     * @param context
     * @return true if it is / false if not or if the service is not reachable
     */
    public static boolean getActivityTracking(Context context) {
        Logger.log(TAG, "getActivityTracking()");
        checkContext(context);

        boolean isActivityTracking = false;
        try {
            IMobilityService mMobilityService = MobilityExtension.getInstance(context).getMobilityService();
            isActivityTracking = mMobilityService.isActivityTracking();
        } catch (RemoteException | MobilityServiceException e) {
            Logger.log(TAG, e.getMessage());
        }

        return isActivityTracking;
    }

    /**
     * Checks if all permissions needed for recording a new trip automatically are granted
     */
    public static boolean hasAutoRecordingRequiredPermissions(Context context) {
        AppPreferences preferences = new AppPreferences(context);
        final String[] permissions = PermissionUtils.requiredPermissions(preferences
                .isActivityTrackingEnabled());
        return PermissionUtils.checkPermissions(context, permissions);
    }

    public static boolean isAutomaticRecordingInProgress(Context context) {
        checkContext(context);
        AppPreferences preferences = getPreferences(context);
        return preferences.isActivityTrackingInProgress();
    }

    public static boolean isAutomaticRecordingEnabled(Context context) {
        checkContext(context);
        AppPreferences preferences = getPreferences(context);
        return preferences.isActivityTrackingEnabled();
    }

    /**
     * Stores the user data and marks the stored drives of the driver for upload
     *
     * @param context
     * @param driverToken
     * @param driverId
     * @param vehicleId
     * @param carIdentification  stored as device specs
     * @param clientSharedSecret the client shared secret
     */
    public static void setUserData(final Context context,
                                   final String driverToken,
                                   final int driverId,
                                   final int vehicleId,
                                   final String carIdentification,
                                   final String clientSharedSecret) {
        Logger.log(TAG, "setUserData()");
        checkContext(context);
        AppPreferences preferences = getPreferences(context);
        preferences.setDriverToken(driverToken);
        preferences.setDriverId(driverId);
        preferences.setVehicleId(vehicleId);
        preferences.setDeviceSpecs(carIdentification);
        preferences.setSharedSecret(clientSharedSecret);
        DriveDao dao = DriveDao.getInstance(context);
        // The drives are fetched through a callback, so they are marked for upload after this
        // method has returned; the stored user data is in place before the callback runs.
        dao.getDrivesToSyncAsync(driverId, false, list -> markDrivesForUpload(context, list));
    }

    /**
     * Clears the logged in driver
     * This cancels a recording in progress, stops automatic recording
     * ({@link #stopAutomaticRecording(Context)}), clears the driver token, driver and vehicle ids,
     * driver email and paired bluetooth address and clears the database
     *
     * @param context
     */
    public static void clearAllUserData(Context context) {
        Logger.log(TAG, "clearAllUserData()");
        checkContext(context);
        AppPreferences preferences = getPreferences(context);
        // A recording in progress is cancelled rather than stopped, then automatic recording and
        // the service are shut down before the credentials and database are cleared.
        if (preferences.getIsRecording()) {
            //cancel the current recording in progress
            MobilityActions.cancelRecording(context);
        }
        stopAutomaticRecording(context);

        // The ids are reset to -1, which fails the check in startAutomaticRecording. The shared
        // secret and device specs are left as they are.
        preferences.setDriverToken("");
        preferences.setDriverId(-1);
        preferences.setVehicleId(-1);
        preferences.setDriverEmail("");
        preferences.setCarBluetoothAddress("");

        DatabaseAccess.close(context);
    }

    /**
     * Returns the driver email, or an empty string if user is not logged in
     *
     * @param context
     */
    public static String getDriverEmail(Context context) {
        Logger.log(TAG, "getDriverEmail()");
        checkContext(context);
        return getPreferences(context).getDriverEmail();
    }

    /**
     * Sets the driver email
     *
     * @param context
     * @param driverEmail
     */
    public static void setDriverEmail(Context context, String driverEmail) {
        Logger.log(TAG, "setDriverEmail()");
        checkContext(context);
        getPreferences(context).setDriverEmail(driverEmail);
    }

    /**
     * Returns the driver token, or an empty string if user is not logged in
     *
     * @param context
     */
    public static String getDriverToken(Context context) {
        Logger.log(TAG, "getDriverToken()");
        checkContext(context);
        return getPreferences(context).getDriverToken();
    }

    /**
     * Sets the current trip name
     * See {@link #setDefaultTripName(Context, String)}
     *
     * @param context
     * @param tripName
     */
    public static void setCurrentTripName(Context context, String tripName) {
        Logger.log(TAG, "currentTripName()");
        checkContext(context);
        MobilityActions.setLastOrCurrentDriveName(context, tripName);
    }

    /**
     * Gets all required permissions that need to be granted by the user for the Beacon module.
     *
     * @return an array of android permission constants that need to be granted for the Beacon
     * module to work properly
     */
    public static String[] getAllRequiredBeaconPermissions() {
        Logger.log(TAG, "getAllRequiredBeaconPermissions()");
        return PermissionMonitor.getScanPermissions();
    }

    /**
     * @param context
     * @return true if all required permissions are granted
     */
    public static boolean hasAllRequiredBeaconPermissions(Context context) {
        checkContext(context);
        boolean hasPermission = PermissionMonitor.hasScanPermissions(context);
        Logger.log(TAG, "hasAllRequiredBeaconPermissions " + hasPermission);
        return hasPermission;
    }

    /**
     * Crashes the SDK by throwing a runtime exception.
     */
    public static void crashApp() {
        throw new RuntimeException("Test crash in SDK");
    }

    /**
     * Checks if the notification channel used by the library is enabled
     *
     * @param context
     * @return true if it is enabled / false if not
     */
    @SuppressLint("WrongConstant")
    public static boolean isNotificationChannelEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            AppPreferences preferences = new AppPreferences(context);
            String notificationChannelId = preferences.getNotificationChannelId();
            // On Android O and later, an importance of zero means the channel is blocked. If no
            // channel exists with the stored id, the app-wide notification setting is used.
            NotificationChannel channel =
                    notificationManager.getNotificationChannel(notificationChannelId);
            if (channel == null) {
                return NotificationManagerCompat.from(context).areNotificationsEnabled();
            }
            return channel.getImportance() != 0;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    /**
     * Checks if the notification permission is granted
     *
     * @param context
     * @return true if it is granted or not needed / false if not
     */
    public static boolean hasNotificationPermission(Context context) {
        Logger.log(TAG, " hasNotificationPermission()");
        boolean enabled = true;
        // Before Android 13, POST_NOTIFICATIONS does not exist as a runtime permission, so the
        // result stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int permissionState = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.POST_NOTIFICATIONS);
            enabled = (permissionState == PackageManager.PERMISSION_GRANTED);
        }
        Logger.log(TAG, " hasNotificationPermission " + enabled);

        return enabled;
    }

    // *********************************************************************************************
    // MobilityPublicAPI
    // *********************************************************************************************

    /**
     * Checks if application has access to fine location
     *
     * @param context
     * @return true if it has to / false if not
     */
    public static boolean hasLocationPermission(Context context) {
        // If we have the ACCESS_FINE_LOCATION permission.
        int permissionState = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Checks if application has permission to activity recognition
     *
     * @param context
     * @return true if it has to / false if not
     */
    public static boolean hasActivityTrackingPermission(Context context) {
        return PermissionUtils.isActivityRecognitionGranted(context);
    }

    /**
     * Checks if google.com answers a ping
     *
     * @return true if it does / false if not
     */
    public static boolean hasInternetConnection() {
        try {
            // This runs the system ping once and counts only exit code 0 as connected; it blocks
            // the calling thread until ping ends.
            Process process = Runtime.getRuntime().exec("ping -c 1 google.com");
            return process.waitFor() == 0;
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks if the device looks rooted
     *
     * @param context
     * @return true if it does / false if not
     */
    public static boolean isDeviceRooted(Context context) {
        Logger.log(TAG, "isDeviceRooted()");
        checkContext(context);
        // The checks short-circuit in order, so the cheaper property and file checks run before
        // the process and settings checks.
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3() || checkRootMethod4(context);
    }

    private static boolean checkRootMethod1() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    @SuppressLint("SdCardPath")
    private static boolean checkRootMethod2() {
        String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private static boolean checkRootMethod3() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Any line of output from which means an su path was found; any failure, including a
            // missing which binary, counts as not rooted.
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            // The process is destroyed in every case so that no child process is left running.
            if (process != null) process.destroy();
        }
    }

    private static boolean checkRootMethod4(Context context) {
        if (new File("/system/app/Superuser.apk").exists()) {
            return true;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return checkRootForEmulator(androidId);
    }

    private static boolean checkRootForEmulator(String androidID) {
        // Emulator products, or a null ANDROID_ID, return false before the su file is checked.
        if ("sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT) || androidID == null) {
            //on an emulator an su binary is not taken as a sign of root
            return false;
        }
        File f = new File("/system/xbin/su");
        return f.exists();
    }

    /**
     * Checks if application has the permission to write external storage
     *
     * @param context
     * @return true if it has to / false if not
     */
    public static boolean hasStoragePermission(Context context) {
        int permissionState = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks if the application is exempt from battery optimizations
     *
     * @param context
     * @return true if it is / false if not
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        String packageName = context.getPackageName();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(packageName);
    }

    /**
     * Asks the user to exempt the application from battery optimizations if it is not already
     *
     * @param activity
     */
    public static void requestIgnoreBatteryOptimizationIfNeeded(Activity activity) {
        final String packageName = activity.getPackageName();
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // The request screen is shown only when the app is not already exempt.
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {

            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + packageName));
            activity.startActivity(intent);
        }
    }

    /**
     * Navigates user to the settings of the notification channel
     *
     * @param activity
     */
    public static void openNotificationSettings(Activity activity) {
        final String channelId = new AppPreferences(activity).getNotificationChannelId();
        // The channel id stored in preferences is used, so this opens the same channel that
        // isNotificationChannelEnabled checks.
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getApplicationContext().getPackageName())
                .putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        activity.startActivity(intent);
    }

    /**
     * Opens the application details settings
     *
     * @param activity
     */
    public static void openApplicationDetailsSettings(Activity activity) {
        NotificationHelper.openApplicationDetailsSettings(activity);
    }

    /**
     * Opens bluetooth settings
     *
     * @param activity
     */
    public static void openBluetoothSettings(Activity activity) {
        NotificationHelper.openBluetoothSettings(activity);
    }

    /**
     * Opens Gps settings
     *
     * @param activity
     */
    public static void openGPSSettings(Activity activity) {
        NotificationHelper.openGpsSettings(activity);
    }

    /**
     * Opens network settings
     *
     * @param activity
     */
    public static void openNetworkSettings(Activity activity) {
        NotificationHelper.openNetworkSettings(activity);
    }

    /**
     * Opens airplane mode settings
     *
     * @param activity
     */
    public static void openAirplaneModeSettings(Activity activity) {
        NotificationHelper.openAirplaneSettings(activity);
    }

    /**
     * Checks airplane mode is enabled
     *
     * @param activity
     * @return true if it is / false if not
     */
    public static boolean isAirplaneModeEnabled(Activity activity) {
        return android.provider.Settings.System.getInt(activity.getContentResolver(),
                android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Sets whether trips are uploaded over wifi only
     *
     * @param context
     * @param uploadTripWifiOnly set the upload trip wifi only
     */
    public static void setUploadTripWifiOnly(Context context, boolean uploadTripWifiOnly) {
        checkContext(context);
        getPreferences(context).setUploadTripWifiOnly(uploadTripWifiOnly);
        // Components that depend on the upload conditions are told right after the preference
        // changes.
        MobilityActions.sendUploadCriteriaChanged(context);
    }

    /**
     * Checks if application is set to upload unsynced trips over wifi only
     *
     * @param context
     * @return true if it is / false if not
     */
    public static boolean getUploadTripWifiOnly(Context context) {
        checkContext(context);
        return getPreferences(context).getUploadTripWifiOnly();
    }

    /**
     * Sets whether the service wakes on boot
     *
     * @param context
     * @param wakeOnBoot true = wakes on boot, false = does not
     */
    public static void setWakeOnBoot(Context context, boolean wakeOnBoot) {
        Logger.log(TAG, "setWakeOnBoot() enabled:" + wakeOnBoot);
        checkContext(context);

        getPreferences(context).setWakeOnBoot(wakeOnBoot);
    }

    /**
     * Checks if service will wake on boot. See {@link #setWakeOnBoot(Context, boolean)}
     *
     * @param context
     * @return true if it wakes on boot / false if not
     */
    public static boolean getWakeOnBoot(Context context) {
        Logger.log(TAG, "getWakeOnBoot()");
        checkContext(context);

        return getPreferences(context).getWakeOnBoot();
    }

    /**
     * Sets the autostart recording enabled or not
     *
     * @param context
     * @param autoStart
     */
    public static void setAutoStartEnabled(Context context, boolean autoStart) {
        Logger.log(TAG, "setAutoStartEnabled()");
        checkContext(context);
        getPreferences(context).setAutoStartRecording(autoStart);
    }

    /**
     * Gets whether auto start recording is enabled or not
     *
     * @param context
     * @return true for enabled, false for disabled
     */
    public static boolean getAutoStartEnabled(Context context) {
        Logger.log(TAG, "getAutoStartEnabled()");
        checkContext(context);

        return getPreferences(context).getAutoStartRecording();
    }

    /**
     * Sets the autostop recording enabled or not
     *
     * @param context
     * @param autoStop
     */
    public static void setAutoStopEnabled(Context context, boolean autoStop) {
        Logger.log(TAG, "setAutoStopEnabled()");
        checkContext(context);

        getPreferences(context).setAutoStopRecording(autoStop);
    }

    /**
     * Gets whether auto stop recording is enabled or not
     *
     * @param context
     * @return true for enabled, false for disabled
     */
    public static boolean getAutoStopEnabled(Context context) {
        Logger.log(TAG, "getAutoStopEnabled()");
        checkContext(context);

        return getPreferences(context).getAutoStopRecording();
    }

    /**
     * Sets the uploading trip automatically or not
     * Together with {@link #setUploadTripWifiOnly(Context, boolean)} determines when to start
     * uploading trips to network
     *
     * @param context
     * @param autoUpload true = upload automatically, false = do not
     */
    public static void setAutoUploadEnabled(Context context, boolean autoUpload) {
        Logger.log(TAG, "setAutoUploadEnabled()");
        checkContext(context);

        getPreferences(context).setAutoUpload(autoUpload);
    }

    /**
     * Checks if trips are uploaded automatically
     * See {@link #setAutoUploadEnabled(Context, boolean)}
     *
     * @param context
     * @return true if it has / false if not
     */
    public static boolean getAutoUploadEnabled(Context context) {
        Logger.log(TAG, "getAutoUploadEnabled()");
        checkContext(context);

        return getPreferences(context).getAutoUpload();
    }


    /**
     * Sets whether we want to save the raw sensor data or not
     *
     * @param context
     * @param saveRawData true = saves the data collected by sensors
     */
    public static void setRawSensorDataCollectionEnabled(Context context, boolean saveRawData) {
        Logger.log(TAG, "setRawSensorDataCollectionEnabled() enabled:" + saveRawData);
        checkContext(context);

        getPreferences(context).setRawSensorDataCollectionEnabled(saveRawData);
    }

    /**
     * Gets whether the collection of sensor data are enabled or not
     *
     * @param context
     * @return true if collecting data is enabled or not
     */
    public static boolean getRawSensorDataCollectionEnabled(Context context) {
        Logger.log(TAG, "getRawSensorDataCollectionEnabled()");
        checkContext(context);

        return getPreferences(context).getRawSensorDataCollectionEnabled();
    }

    /**
     * Sets whether we want to collect sensors data during sensing
     *
     * @param context
     * @param collectData true = enables collecting data during sensing, false = disabled
     */
    public static void setCollectingDataInSensingEnabled(Context context, boolean collectData) {
        Logger.log(TAG, "setSensorRecordingInSensingEnabled() enabled:" + collectData);
        checkContext(context);

        getPreferences(context).setSensorRecordingInSensingEnabled(collectData);
    }

    /**
     * Gets whether we collect sensors data during sensing
     *
     * @param context
     * @return true if sensors data is collected during sensing
     */
    public static boolean getCollectingDataInSensingEnabled(Context context) {
        Logger.log(TAG, "getSensorRecordingInSensingEnabled()");
        checkContext(context);

        return getPreferences(context).isSensorRecordingInSensingEnabled();
    }

    /**
     * Sets if meta data sensing is enabled
     * See {@link #appEnterForeground(Context)}
     * or {@link #appEnterBackground(Context)} methods
     *
     * @param context
     * @param isMetaDataSensingEnabled enable or disable meta data sensing
     */
    public static void setMetaDataSensingEnabled(Context context, boolean isMetaDataSensingEnabled) {
        Logger.log(TAG, "setMetaDataSensingEnabled() enabled:" + isMetaDataSensingEnabled);
        checkContext(context);

        getPreferences(context).setMetaDataSensingEnabled(isMetaDataSensingEnabled);
    }

    /**
     * Checks if meta data sensing is enabled
     *
     * @param context
     * @return true for enabled, false for disabled
     */
    public static boolean getMetaDataSensingEnabled(Context context) {
        Logger.log(TAG, "getMetaDataSensingEnabled()");
        checkContext(context);

        return getPreferences(context).getMetaDataSensingEnabled();
    }

    /**
     * Deletes all drives of the current driver
     *
     * @param context
     */
    public static void deleteAllTrips(Context context) {
        Logger.log(TAG, "clearAllDrives()");
        checkContext(context);

        MobilityActions.clearAllDrives(context, getPreferences(context).getDriverId());
    }

    /**
     * Deletes all trips that were not synced with server
     *
     * @param context
     */
    public static void deleteAllUnsyncedTrips(Context context) {
        Logger.log(TAG, "clearAllUnsyncedDrives()");
        checkContext(context);

        MobilityActions.clearAllUnsyncedDrives(context);
    }

    /**
     * Deletes a drive
     *
     * @param context
     * @param driveId
     */
    public static void clearDrive(Context context, String driveId) {
        Logger.log(TAG, "clearLastDrive()");
        checkContext(context);

        MobilityActions.clearDrive(context, driveId);
    }

    /**
     * Sets the frequency of the interval used in recording the GPS points.
     * See {@link #getGpsFrequency(Context)}
     *
     * @param context
     * @param gpsFrequency the interval frequency
     */
    public static void setGpsFrequency(final Context context,
                                       MobilityConfigurations.GPS_FREQUENCY gpsFrequency) {
        checkContext(context);

        getPreferences(context).setGPSInterval(gpsFrequency);
    }

    /**
     * Returns the current GPS frequency used
     *
     * @param context
     * @return the currently set GPS frequency via
     * {@link #setGpsFrequency(Context, MobilityConfigurations.GPS_FREQUENCY)}.
     */
    public static MobilityConfigurations.GPS_FREQUENCY getGpsFrequency(final Context context) {
        checkContext(context);

        return getPreferences(context).getGPSInterval();
    }

    /**
     * Only logs a message; the sensor configuration is not changed by this method.
     *
     * @param context
     * @param configuration
     */
    public static void setSensorConfiguration(final Context context,
                                              MobilityConfigurations.SENSOR_CONFIGURATION configuration) {
        // The configuration argument is ignored; only a message is logged.
        Logger.log(TAG, "This method can be used only in debug");
    }

    /**
     * Returns current sensor configuration
     *
     * @param context
     * @return current sensor configuration
     */
    public static MobilityConfigurations.SENSOR_CONFIGURATION getSensorConfiguration(Context context) {
        checkContext(context);

        return getPreferences(context).getSensorConfiguration();
    }

    /**
     * Sets the minimum distance that the user has travelled before we consider the trip valid
     * See {@link #getMinimumTripDistanceInKm(Context)} methods
     *
     * @param context
     * @param km      the minimum distance travelled before the trip is considered valid in Kilometers
     */
    public static void setMinimumTripDistanceInKm(final Context context, double km) {
        Logger.log(TAG, "setMinimumTripDistanceInKm()");
        checkContext(context);

        getPreferences(context).setMinTripDistanceInKm(km);
    }

    /**
     * Gets the minimum distance (km) that are set for a trip to be considered valid
     *
     * @param context
     * @return minimum distance for a travel to be considered valid
     */
    public static double getMinimumTripDistanceInKm(final Context context) {
        Logger.log(TAG, "getMinimumTripDistanceInKm()");
        checkContext(context);

        return getPreferences(context).getMinTripDistanceInKm();
    }

    /**
     * Sets the URL that will be used to upload the trips to.
     *
     * @param context
     * @param tripUploadURL the URL trips should be uploaded to
     */
    public static void setTripUploadURLPrefix(final Context context,
                                              final String tripUploadURL) {
        Logger.log(TAG, "setTripUploadURLPrefix()");
        checkContext(context);

        getPreferences(context).setTripUploadURLPrefix(tripUploadURL);
    }

    /**
     * Make call to this if you want to update the notification display text
     *
     * @param context
     */
    public static void updateNotification(Context context) {
        Logger.log(TAG, "updateNotification()");
        checkContext(context);

        MobilityActions.updateNotification(context);
    }

    /**
     * Sets the notification icon resource name.
     *
     * @param context
     * @param notificationIcon the resource name of the icon that will be shown in the notification
     *                         of mobility
     */
    public static void setNotificationIcon(Context context, String notificationIcon) {
        Logger.log(TAG, "setNotificationIcon()");
        checkContext(context);

        getPreferences(context).setNotificationIcon(notificationIcon);
    }

    /**
     * Checks if the notification has low priority
     * See {@link #setNotificationLowPriority(Context, boolean)} methods
     *
     * @param context
     * @return true if it has / false if not
     */
    public static boolean getNotificationLowPriority(Context context) {
        Logger.log(TAG, "setNotificationLowPriority()");
        checkContext(context);

        return getPreferences(context).getNotificationLowPriority();
    }

    /**
     * Sets the notification priority to low.
     * See {@link #setNotificationIcon(Context, String)}
     * or {@link #setNotificationPriority(Context, int)}
     * or {@link #getNotificationLowPriority(Context)}
     * or {@link #changeNotificationPriority(Context, int)} methods
     *
     * @param context
     * @param priority the priority low of the notification
     */
    public static void setNotificationLowPriority(Context context, boolean priority) {
        Logger.log(TAG, "setNotificationLowPriority()");
        checkContext(context);

        getPreferences(context).setNotificationLowPriority(priority);
    }

    /**
     * Sets the priority of the notification
     *
     * @param context
     * @param priority the priority desired
     */
    public static void setNotificationPriority(Context context, int priority) {
        Logger.log(TAG, "setNotificationPriority()");
        checkContext(context);

        getPreferences(context).setNotificationPriority(priority);
    }

    /**
     * Gets the uuid of the beacon that the scanning will use in order to try and detect
     *
     * @param context
     * @return the scanning beacon uuid
     */
    public static String getBeaconScanningUuid(Context context) {
        Logger.log(TAG, "getBeaconScanningUuid()");
        checkContext(context);

        return getPreferences(context).getScanBeaconUuid();
    }

    /**
     * @param context
     * @param scanBeaconUuid the scanning beacon uuid
     */
    public static void setBeaconScanningUuid(Context context, String scanBeaconUuid) {
        Logger.log(TAG, "setBeaconScanUuid: " + scanBeaconUuid);
        checkContext(context);

        getPreferences(context).setScanBeaconUuid(scanBeaconUuid);
    }

    /**
     * Checks if there is beacon scanning in progress
     *
     * @param context
     * @return true if there is / false if not
     */
    public static boolean isBeaconScanningEnabled(Context context) {
        Logger.log(TAG, "getBeaconScanningEnabled()");
        checkContext(context);

        return getPreferences(context).isBeaconScanningInProgress();
    }

    /**
     * Sets the scanning beacon(true) on or off(false)
     * See {@link #setBeaconDetection(Context, boolean)} methods
     *
     * @param context
     * @param startBeaconScanning on or off
     */
    public static void setBeaconScanning(Context context, final boolean startBeaconScanning) {
        Logger.log(TAG, "setBeaconScanning() " + startBeaconScanning);
        checkContext(context);

        MobilityActions.setBeaconScanning(context, startBeaconScanning);
    }

    /**
     * Gets whether the beacon detection is enabled or not
     *
     * @param context
     * @return beacon detection enabled or not
     */
    public static boolean isBeaconDetectionEnabled(Context context) {
        checkContext(context);

        return getPreferences(context).isBeaconDetectionEnabled();
    }

    /**
     * Sets whether we should detect beacons or not
     * See {@link #setBeaconScanning(Context, boolean)} methods
     *
     * @param context
     * @param isBeaconDetectionEnabled enable or disable
     */
    public static void setBeaconDetection(final Context context,
                                          boolean isBeaconDetectionEnabled) {
        Logger.log(TAG, "setBeaconDetection() " + isBeaconDetectionEnabled);
        checkContext(context);

        MobilityActions.toggleBeaconDetection(context, isBeaconDetectionEnabled);
    }

    /**
     * Returns the currently detected beacons
     *
     * @param context
     * @return a list of detected beacons, or empty list if nothing
     */
    public static List<DetectedBeacon> getDetectedBeacons(final Context context) {
        Logger.log(TAG, "getDetectedBeacons()");
        checkContext(context);

        try {
            IMobilityService mMobilityService = MobilityExtension.getInstance(context).getMobilityService();
            return mMobilityService.getDetectedBeacons();
        } catch (RemoteException | MobilityServiceException e) {
            Logger.log(TAG, e.getMessage());
        }

        return new ArrayList<>();
    }

    /**
     * Sets the paired beacon. That will be used to detect if you are close enough to the
     * paired beacon
     *
     * @param context
     * @param detectedBeacon the paired beacon
     */
    public static void setBeaconDetails(Context context, DetectedBeacon detectedBeacon) {
        Logger.log(TAG, "setBeaconDetails()");
        checkContext(context);

        AppPreferences appPreferences = getPreferences(context);
        appPreferences.setBeaconUuid(detectedBeacon.getUuid());
        appPreferences.setBeaconMajor(detectedBeacon.getMajor());
        appPreferences.setBeaconMinor(detectedBeacon.getMinor());
        // Monitoring is started only when beacon detection is on; otherwise the details are just
        // stored.
        if (appPreferences.isBeaconDetectionEnabled()) {
            MobilityActions.setPairedBeaconMonitoring(context, true);
        }
    }

    /**
     * Gets the paired beacon, that we are detecting if we are close enough to it
     *
     * @param context
     * @return beacon details, or null if no beacon is paired
     */
    public static DetectedBeacon getBeaconDetails(Context context) {
        checkContext(context);

        DetectedBeacon beacon = null;
        AppPreferences appPreferences = getPreferences(context);
        String uuid = appPreferences.getBeaconUuid();
        // An empty uuid means no beacon is paired, and clearBeaconDetails writes exactly that.
        if (uuid != null && !uuid.isEmpty()) {
            //only uuid, major and minor are stored, the last value is left empty
            beacon = new DetectedBeacon(uuid,
                    appPreferences.getBeaconMajor(),
                    appPreferences.getBeaconMinor(),
                    ""
            );
        }
        return beacon;
    }

    /**
     * Removes the current set pair beacon information
     *
     * @param context
     */
    public static void clearBeaconDetails(Context context) {
        Logger.log(TAG, "clearBeaconDetails()");
        checkContext(context);

        AppPreferences appPreferences = getPreferences(context);
        // All three fields are cleared, and getBeaconDetails then returns null.
        appPreferences.setBeaconUuid("");
        appPreferences.setBeaconMajor("");
        appPreferences.setBeaconMinor("");
        if (appPreferences.isBeaconDetectionEnabled()) {
            //make sure to stop the beacons monitoring if even currently running!
            MobilityActions.setPairedBeaconMonitoring(context, false);
        }
    }

    /**
     * Gets whether we are close to the paired beacon or not
     *
     * @param context
     * @return true if we are close, false if we are far away
     */
    public static boolean isPairedBeaconInRange(Context context) {
        checkContext(context);

        boolean isCloseToBeacon = getPreferences(context).isCloseToBeacon();
        Logger.log(TAG, "isPairedBeaconInRange() " + isCloseToBeacon);
        return isCloseToBeacon;
    }

    /**
     * Sets whether geofence tracking is enabled or not
     *
     * @param context
     * @param isGeofenceTracking enable or disable geofencing for the current driver
     */
    public static void setGeofenceBeingTracked(Context context, boolean isGeofenceTracking) {
        Logger.log(TAG, "setGeofenceTracking()");
        checkContext(context);

        getPreferences(context).setGeofenceTracking(isGeofenceTracking);
    }

    /**
     * Gets whether geofence tracking is enabled
     * See {@link #setGeofenceBeingTracked(Context, boolean)}
     *
     * @param context
     * @return true if we are using it or not
     */
    public static boolean getGeofenceBeingTracked(Context context) {
        Logger.log(TAG, "getGeofenceTracking()");
        checkContext(context);

        return getPreferences(context).getGeofenceTracking();
    }

    /**
     * Enables or disables the geofence used for sensing
     *
     * @param context
     * @param enableGeofence enable or disable the geofence
     */
    public static void setGeofenceSensing(Context context, final boolean enableGeofence) {
        Logger.log(TAG, "setGeofenceSensing(" + enableGeofence + ")");
        checkContext(context);

        if (enableGeofence) {
            MobilityActions.enableGeofence(context);
        } else {
            MobilityActions.disableGeofence(context);
        }
    }

    /**
     * Gets whether we are using geofence for sensing or not
     * See {@link #setGeofenceSensing(Context, boolean)}
     *
     * @param context
     * @return true if it is on or off
     */
    public static boolean getGeofenceSensing(Context context) {
        Logger.log(TAG, "getGeofenceTracking()");
        checkContext(context);

        return getPreferences(context).isGeofenceSensingEnabled();
    }

    /**
     * Sets whether we should enable high power sensing or not
     * See {@link #isHighPowerSensing(Context)}
     *
     * @param context
     * @param isHighPowerSensing enable or disable
     */
    public static void setHighPowerSensing(Context context, final boolean isHighPowerSensing) {
        Logger.log(TAG, "setHighPowerSensing(): " + isHighPowerSensing);
        checkContext(context);

        getPreferences(context).setHighPowerSensingEnabled(isHighPowerSensing);

        // Turning it off starts the stop-service timer. Turning it on starts the service first and
        // then cancels that timer.
        if (!isHighPowerSensing) {
            MobilityActions.startStopServiceTimer(context, false);
        } else {
            MobilityActions.startService(context, false);
            MobilityActions.stopStopServiceTimer(context);
        }
    }

    /**
     * Gets whether we use high power location sensing or not. See {@link #setHighPowerSensing(Context, boolean)}
     *
     * @param context
     * @return true if it is enabled or not to do high power sensing
     */
    public static boolean isHighPowerSensing(Context context) {
        Logger.log(TAG, "isHighPowerSensing()");
        checkContext(context);

        return getPreferences(context).getHighPowerSensingEnabled();
    }

    /**
     * Sets the battery warning level
     *
     * @param context
     * @param lowBatteryLevel the battery warning level
     */
    public static void setBatteryWarningLevel(Context context, final int lowBatteryLevel) {
        checkContext(context);
        AppPreferences preferences = getPreferences(context);
        preferences.setBatteryWarningLevel(lowBatteryLevel);
    }

    /**
     * Gets the battery warning level
     *
     * @param context
     * @return the battery warning level
     */
    public static int getBatteryWarningLevel(Context context) {
        checkContext(context);
        return getPreferences(context).getBatteryWarningLevel();
    }

    /**
     * Checks if the battery level is at or below the battery warning level
     *
     * @param context
     * @return true if it is / false if not or if the battery manager is not available
     */
    public static boolean isBatteryLow(Context context) {
        checkContext(context);
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The battery capacity is a percentage, so with a warning level of 15, a capacity of 15
        // already counts as low.
        return batteryManager != null
                && batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                <= getPreferences(context).getBatteryWarningLevel();
    }

    /**
     * Determines if the lowBatteryNotification is enabled or not.
     *
     * @param context
     * @param enabled true = enabled, false = disabled
     */
    public static void setLowBatteryNotificationEnabled(Context context, final boolean enabled) {
        checkContext(context);
        AppPreferences preferences = getPreferences(context);
        preferences.setLowBatteryNotificationEnabled(enabled);
    }

    /**
     * Determines if the lowBatteryNotification is enabled or not.
     *
     * @param context
     * @see #setLowBatteryNotificationEnabled(Context, boolean)
     */
    public static boolean getLowBatteryNotificationEnabled(Context context) {
        checkContext(context);
        return getPreferences(context).getLowBatteryNotificationEnabled();
    }

    /**
     * Configures the library to stop recording if the phone's battery is low.
     *
     * @param context
     * @param enabled true = enabled, false = disabled
     */
    public static void setLowBatteryStopRecording(Context context, final boolean enabled) {
        checkContext(context);
        AppPreferences preferences = getPreferences(context);
        preferences.setLowBatteryStopRecording(enabled);
    }

    /**
     * Get the current state of whether we should stop recording if the phone's battery is
     * low or not.
     *
     * @param context
     * @see #setLowBatteryStopRecording(Context, boolean)
     */
    public static boolean getLowBatteryStopRecording(Context context) {
        checkContext(context);
        return getPreferences(context).getLowBatteryStopRecording();
    }

    /**
     * Configures the library to stop sensing if the phone's battery is low.
     *
     * @param context
     * @param enabled true = enabled, false = disabled
     */
    public static void setLowBatteryStopSensing(Context context, final boolean enabled) {
        checkContext(context);
        AppPreferences preferences = getPreferences(context);
        preferences.setLowBatteryStopSensing(enabled);
    }

    /**
     * Get the current state of whether we should stop sensing if the phone's battery is
     * low or not.
     *
     * @param context
     * @see #setLowBatteryStopSensing(Context, boolean)
     */
    public static boolean getLowBatteryStopSensing(Context context) {
        checkContext(context);
        return getPreferences(context).getLowBatteryStopSensing();
    }

    /**
     * Checks whether a specific application is installed or not
     *
     * @param context
     * @param packageName the package name of the application
     * @return true if it is installed / or not if it's not
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        Logger.log(TAG, "isAppInstalled()");
        checkContext(context);

        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Sets the name of the package where the start activity that will be launch when user taps on
     * notification resides
     *
     * @param context
     * @param packageName the package name
     */
    public static void setPackageNameWithStartActivity(Context context, String packageName) {
        Logger.log(TAG, "setPackageNameWithStartActivity()");
        checkContext(context);

        getPreferences(context).setPackageNameWithStartActivity(packageName);
    }

    /**
     * Checks if device is in power saving mode
     * @param context
     * @return true if it is / false if it isn't
     */
    public static boolean isPowerSavingMode(Context context) {
        checkContext(context);

        boolean enabled = false;
        PowerManager powerManager = (PowerManager) context.
                getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            enabled = powerManager.isPowerSaveMode();
        } else {
            Logger.log(TAG, "isPowerSavingMode() enabled: " + enabled);
        }
        Logger.log(TAG, "isPowerSavingMode() enabled: " + enabled);
        return enabled;
    }

    /**
     * Enabled or disables monitoring of screen on/off events
     *
     * @param context
     * @param isScreenMonitoringEnabled enables or disables monitoring of screen on/off events
     */
    public static void setScreenMonitoringEnabled(final Context context,
                                                  final Boolean isScreenMonitoringEnabled) {
        Logger.log(TAG, "setScreenMonitoringEnabled() enabled:" +
                isScreenMonitoringEnabled);
        checkContext(context);

        MobilityActions.setScreenStateMonitoringEnabled(context, isScreenMonitoringEnabled);
    }

    /**
     * Gets whether screen monitoring is enabled or not
     *
     * @param context
     * @return enabled or not
     */
    public static boolean getScreenMonitoringEnabled(final Context context) {
        Logger.log(TAG, "getScreenMonitoringEnabled()");
        checkContext(context);

        return getPreferences(context).isScreenMonitoringEnabled();
    }

    /**
     * Notifies that the app entered the foreground. When meta data sensing is enabled a meta data
     * event is added and the state is stored.
     * See {@link #setMetaDataSensingEnabled(Context, boolean)}
     * and {@link #appEnterBackground(Context)} methods
     *
     * @param context
     */
    public static void appEnterForeground(Context context) {
        // Without meta data sensing, nothing is recorded and the stored foreground state keeps its
        // old value.
        if (getPreferences(context).getMetaDataSensingEnabled()) {
            MobilityActions.addMetadataEvent(context,
                    new MetaDataEvent("APP_STATE_EVENT",
                            "FOREGROUND"));
            getPreferences(context).setAppInForeground(true);
        }
    }

    /**
     * Notifies that the app entered the background. When meta data sensing is enabled a meta data
     * event is added and the state is stored.
     * See {@link #appEnterForeground(Context)} methods
     *
     * @param context
     */
    public static void appEnterBackground(Context context) {
        if (getPreferences(context).getMetaDataSensingEnabled()) {
            MobilityActions.addMetadataEvent(context,
                    new MetaDataEvent("APP_STATE_EVENT",
                            "BACKGROUND"));
            getPreferences(context).setAppInForeground(false);
        }
    }

    /**
     * Returns the current state of the app (process):
     * - app is in foreground
     * - app is in background
     * see: {@link #appEnterForeground(Context)} and {@link #appEnterBackground(Context)}
     * methods
     *
     * @param context
     */
    public static boolean isAppInForeground(Context context) {
        Logger.log(TAG, "isAppInForefround");
        checkContext(context);
        return getPreferences(context).isAppInForeground();
    }

    /**
     * Gets the last recorded GPS point
     *
     * @param context
     * @return the last recorded GPS point by mobility library
     */
    public static GPSLoggerPoint getLastPoint(Context context) {
        Logger.log(TAG, "getLastPoint()");
        checkContext(context);
        try {
            IMobilityService mMobilityService = MobilityExtension.getInstance(context).getMobilityService();
            return mMobilityService.getLastPoint();
        } catch (RemoteException | MobilityServiceException e) {
            Logger.log(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Checks if play services is available for mobility library to use
     * See {@link #requestPlayServicesResolution(Context)}
     *
     * @param context
     * @return true if it is / false if not
     */
    public static boolean isPlayServicesAvailable(Context context) {
        Logger.log(TAG, "isPlayServicesAvailable()");

        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        // The SDK's Play services version code is passed as the minimum version required.
        int result = availability.isGooglePlayServicesAvailable(context,
                GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * Opens the activity that resolves play services problems
     * See {@link #isPlayServicesAvailable(Context)} methods
     *
     * @param context
     */
    public static void requestPlayServicesResolution(Context context) {
        Logger.log(TAG, "requestPlayServicesResolution()");
        Intent intent = new Intent(context, PlayServicesResolver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Checks if application has all location permissions
     *
     * @param context
     * @return true if application has all location permissions / false if not
     */
    public static boolean hasAllLocationPermission(Context context) {
        return PermissionUtils.hasLocationPermission(context);
    }

    /**
     * Checks if application has all required permissions for recording
     *
     * @param context
     * @return true if application has all permissions / false if not
     */
    public static boolean requiredPermissionsAreGranted(Context context) {
        Logger.log(TAG, "requiredPermissionsAreGranted()");
        checkContext(context);

        AppPreferences preferences = new AppPreferences(context);
        final String[] permissions = PermissionUtils.requiredPermissions(preferences
                .isActivityTrackingEnabled());
        return PermissionUtils.checkPermissions(context, permissions);
    }

    /**
     * Checks if the device applies aggressive power management
     *
     * @param context
     */
    public static boolean hasAggressivePowerManagement(Context context) {
        return NotificationHelper.isAggressivePowerManagement(context);
    }

    /**
     * Checks if the mobility service is running
     *
     * @param context
     */
    public static boolean isServiceStarted(Context context) {
        Logger.log(TAG, "isServiceStarted()");
        checkContext(context);

        // This reads the service's own running state and does not consult preferences.
        return MobilityService.isRunning();
    }

    /**
     * @param context
     * @param key
     * @param value
     */
    public static void setLocalization(Context context, String key, String value) {
        getLocalizationManager(context).setString(context, key, value);
    }

    /**
     * Starts the mobility service
     */
    private static void startService(Context context) {
        Logger.log(TAG, "startService()");
        checkContext(context);

        MobilityActions.startService(context, false);
    }

    /**
     * Stop the mobility service
     */
    protected static void stopService(Context context) {
        Logger.log(TAG, "stopService()");
        checkContext(context);

        MobilityActions.stopService(context);
    }

    /**
     * Returns the {@link LocalizationManager} to use to customize the library messages
     * and plug some key functionalities in
     *
     * @param context
     */
    public static LocalizationManager getLocalizationManager(final Context context) {
        checkContext(context);
        return LocalizationManager.getInstance(context);
    }

    /**
     * Returns the broadcast manager to use to subscribe to receive the library events
     *
     * @param context
     */
    public static LocalBroadcastManager getBroadcastManager(Context context) {
        checkContext(context);
        return LocalBroadcastManager.getInstance(context);
    }

    /**
     * Uploads all drives to the server for processing
     *
     * @param context
     */
    public static void uploadAllUnsyncedTrips(Context context) {
        Logger.log(TAG, "uploadAll()");
        checkContext(context);
        MobilityActions.uploadAll(context);
    }

    /**
     * Forces re-upload of all un-Synced drives to the server for processing
     *
     * @param context
     */
    public static void forceUploadAllUnsyncedTrips(Context context) {
        Logger.log(TAG, "forceUploadAll()");
        checkContext(context);
        MobilityActions.forceUploadAll(context);
    }

    /**
     * Gets the number of queued drives
     *
     * @param context
     * @return number of drive files plus the number of unsynced drives in the database
     */
    public static int getNumberOfUnsyncedTrips(Context context) {
        Logger.log(TAG, "getNumberOfQueuedDrives()");
        checkContext(context);

        File files[] = context.getFilesDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("drive_");
            }
        });
        // listFiles returns null when the directory cannot be read, and that is counted as zero
        // files.
        int numberOfDrives = files == null? 0: files.length;
        DriveDao driveDao = DriveDao.getInstance(context);
        AppPreferences preferences = new AppPreferences(context);
        // The count adds files with the drive_ prefix to the unsynced drives of the current driver
        // in the database; for example, 2 files and 3 database drives give 5.
        return numberOfDrives + (int) driveDao.getNumberOfDrivesSync2(preferences
                .getDriverId(), true);
    }

    /**
     * Checks if network connection is available
     *
     * @param context
     * @return true if it is / false if not
     */
    public static boolean haveNetworkConnection(Context context) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            // Only the WIFI and MOBILE network types are considered; any other connected type
            // leaves both flags false.
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * Returns the type of the network if available. If no network (airplane mode or other reason)
     * then returns "-". If connected to not a supported network (for example vpn) then returns "?"
     *
     * @param context
     * @return the type of the network or not available
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        String type = "-";
        Logger.log(TAG, "getNetworkType()");
        // Not connected gives "-", and WIFI is checked before any mobile subtype.
        if (info == null || !info.isConnected()) return type;//not connected
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        // Any connected network that is neither Wi-Fi nor mobile keeps "?".
        type = "?";//unknown
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int netType = info.getSubtype();
            switch (netType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                // Subtypes without a named constant in the switch are written as numbers, with the
                // name they stand for in the trailing comment.
                case 16://NETWORK_TYPE_GSM
                    type = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case 17://NETWORK_TYPE_TD_SCDMA
                case 12://NETWORK_TYPE_EVDO_B
                    type = "3G";
                    break;
                case 13://NETWORK_TYPE_LTE
                case 18://NETWORK_TYPE_IWLAN
                case 19://NETWORK_TYPE_LTE_CA
                    type = "4G";
                    break;
                default:
                    type = "?";//unknown
                    break;
            }
        }
        return type;
    }

    /**
     * Checks if the GPS provider is enabled
     *
     * @param context
     * @return true if it is /false if not
     */
    public static boolean isGPSEnabled(Context context) {
        Logger.log(TAG, "isGPSEnabled()");
        checkContext(context);

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // This overload checks only the GPS provider, while the Activity overload checks whether
        // location as a whole is enabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Checks if location is enabled
     *
     * @param activity
     * @return true if location is enabled false otherwise
     */
    public static boolean isGPSEnabled(Activity activity) {
        return LocationManagerCompat.isLocationEnabled(
                (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }
}
