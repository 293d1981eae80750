/*
 * Turns app events and commands into Intents for MobilityService. Each public helper sets one of
 * the action constants and any extras, then hands the Intent to the private startService, which
 * calls startForegroundService on Android 8 and later and plain startService before that. Most
 * helpers first call canStartFromBackground and drop the request when it refuses; some never call
 * it, and some skip it when their restart or broadcast flag is true. The fireMobilityEvent
 * overloads send an in-process local broadcast instead, and forceStopService stops the service
 * directly. All methods are static and keep no state between calls.
 */
package eu.aldedor.mobility.android.services;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ServiceStartNotAllowedException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.MobilityConfigurations;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.services.handler.PermissionMonitor;
import eu.aldedor.mobility.android.services.handler.RecordingHandler;
import eu.aldedor.mobility.android.util.Logger;

import java.io.File;

/**
 * Apart from the static helpers, the class is a table of string constants. Values used with
 * setAction are actions, and the rest name Intent extras. The string values themselves, spelling
 * included, are what a receiver compares against, so editing one changes the key for every side
 * that uses it.
 */
public class MobilityActions {
    /**
     * ACTION_START_SERVICE is sent by startService(Context, boolean) and ACTION_STOP_SERVICE by
     * stopService. The still-timer pair is sent by startStillTimer and stopStillTimer. A stop is
     * requested with an ordinary start Intent, so it takes the same foreground start path as any
     * other command.
     */
    public static final String ACTION_START_SERVICE = "eu.aldedor.mobility.android.start_service";
    public static final String ACTION_STOP_SERVICE = "eu.aldedor.mobility.android.stop_service";
    public static final String ACTION_START_STILL_TIMER = "eu.aldedor.mobility.android.start_still_timer";
    public static final String ACTION_STOP_STILL_TIMER = "eu.aldedor.mobility.android.stop_still_timer";

    /**
     * Device and tracking actions. Each one is set by a single helper below; for example,
     * ACTION_BLUETOOTH_STATE_ON is set only by bluetoothStateOn, and
     * ACTION_START_HIGH_SENSING_MODE only by startHighSensing. None of these helpers attach
     * extras.
     */
    public static final String ACTION_BLUETOOTH_STATE_ON = "eu.aldedor.mobility.android.bluetooth_state_on";
    public static final String ACTION_BLUETOOTH_STATE_OFF = "eu.aldedor.mobility.android.bluetooth_state_off";
    public static final String ACTION_AUDIO_OUTPUT_CHANGED = "eu.aldedor.mobility.android.audio_output_changed";
    public static final String ACTION_START_HIGH_SENSING_MODE = "eu.aldedor.mobility.android.start_high_sensing_mode";
    public static final String ACTION_START_SLEEP_TRACKING = "eu.aldedor.mobility.android.start_sleep_tracking";
    public static final String ACTION_STOP_SLEEP_TRACKING = "eu.aldedor.mobility.android.stop_sleep_tracking";
    public static final String ACTION_ACTIVITY_TRACKING_STARTED = "eu.aldedor.mobility.android.activity_tracking_started";
    public static final String ACTION_ACTIVITY_TRACKING_STOPPED = "eu.aldedor.mobility.android.activity_tracking_stopped";
    public static final String ACTION_START_ACTIVITY_TRACKING = "eu.aldedor.mobility.android.start_activity_tracking";
    public static final String ACTION_STOP_ACTIVITY_TRACKING = "eu.aldedor.mobility.android.stop_activity_tracking";
    public static final String ACTION_START_ACTIVITY_TRANSITION_TRACKING = "eu.aldedor.mobility.android.start_activity_transition_tracking";
    public static final String ACTION_STOP_ACTIVITY_TRANSITION_TRACKING = "eu.aldedor.mobility.android.stop_activity_transition_tracking";
    public static final String ACTION_RESTART_ACTIVITY_TRANSITION_TRACKING = "eu.aldedor.mobility.android.restart_activity_transition_tracking";
    public static final String ACTION_RESTART_ACTIVITY_TRACKING = "eu.aldedor.mobility.android.restart_activity_tracking";

    /**
     * Sent by startedRecording and stoppedRecording, which attach no extras. They are separate
     * actions from ACTION_START_RECORDING and ACTION_STOP_RECORDING below, which carry the reason
     * ordinal and an auto flag.
     */
    public static final String ACTION_STARTED_RECORDING = "eu.aldedor.mobility.android.started_recording";
    public static final String ACTION_STOPPED_RECORDING = "eu.aldedor.mobility.android.stoped_recording";

    private static final String TAG = "MobilityActions";
    private static final int JOB_ID = 555;

    /**
     * Extra keys. AUTO_START_PARAM, AUTO_STOP_PARAM, SERVICE_RESTARTED_PARAM, UPLOAD_ALL_PARAM and
     * BEACON_DETECTION_ENABLED hold booleans. DRIVER_ID_PARAM, USER_MODE, NOTIFICATION_ID and
     * NOTIFICATION_PRIORITY hold ints. GPS_SETTINGS_INTERVAL holds a GPS_FREQUENCY ordinal rather
     * than a time value. The remaining keys hold strings.
     */
    public static final String AUTO_START_PARAM = "eu.aldedor.mobility.android.auto_start_param";
    public static final String AUTO_STOP_PARAM = "eu.aldedor.mobility.android.auto_stop_param";
    public static final String SERVICE_RESTARTED_PARAM = "eu.aldedor.mobility.android.service_restarted";
    public static final String GPS_SETTINGS_INTERVAL = "eu.aldedor.mobility.android.gps_settings_interval";
    public static final String UPLOAD_ALL_PARAM = "eu.aldedor.mobility.android.upload_all_param";
    public static final String UPLOAD_ERROR_MESSAGE = "eu.aldedor.mobility.android.upload_error_message";
    public static final String DRIVE_FILENAME = "eu.aldedor.mobility.android.drive_filename";
    public static final String DRIVER_ID_PARAM = "eu.aldedor.mobility.android.driver_id";
    public static final String BEACON_DETECTION_ENABLED = "eu.aldedor.mobility.android.beacon_detection_enabled";
    public static final String TELEPHONE_NUMBER = "eu.aldedor.mobility.android.relephone_number";
    public static final String USER_MODE = "eu.aldedor.mobility.android.user_mode";
    public static final String NOTIFICATION_TITLE = "eu.aldedor.mobility.android.notification_title";
    public static final String NOTIFICATION_TICKER = "eu.aldedor.mobility.android.notification_ticket";
    public static final String NOTIFICATION_ID = "eu.aldedor.mobility.android.notification_id";
    public static final String NOTIFICATION_TEXT = "eu.aldedor.mobility.android.notification_text";
    public static final String NOTIFICATION_PRIORITY = "eu.aldedor.mobiltiy.android.notification_priority";
    public static final String NOTIFICATION_ACTION = "eu.aldedor.mobility.android.notification_action";
    public static final String NOTIFICATION_ACTION_TEXT = "eu.aldedor.mobility.android.notification_action_text";

    /**
     * String extra, put only by setLastOrCurrentDriveName.
     */
    public static final String DRIVE_NAME = "eu.aldedor.mobility.android.drive_name";

    /**
     * The first is the action. The second, despite its ACTION_ prefix, is used only as the extra
     * key under which addMetadataEvent stores the event as a Parcelable.
     */
    public static final String ACTION_ADD_METADATA_EVENT = "eu.aldedor.mobility.android.action_add_metadata_event";
    public static final String ACTION_ADD_METADATA_EVENT_DATA = "eu.aldedor.mobility.android.action_add_metadata_event_data";

    /**
     * Both are set only by recordingHandlerAudioOutputChanged: the first as the action, the second
     * as the key for the device string. This is separate from ACTION_AUDIO_OUTPUT_CHANGED, which
     * audioOutputChanged sends with no device.
     */
    public static final String RECORDING_HANDLER_ACTION_AUDIO_OUTPUT_CHANGED = "eu.aldedor.mobility.android.recording_handler_audio_output_changed";
    public static final String RECORDING_HANDLER_ACTION_AUDIO_OUTPUT_DEVICE = "eu.aldedor.mobility.android.recording_handler_audio_output_device";

    /**
     * Recording, geofence, battery, notification, upload and drive actions. Most notification
     * actions travel with the NOTIFICATION_ extras. The upload and drive actions carry
     * DRIVE_FILENAME, UPLOAD_ALL_PARAM, UPLOAD_ERROR_MESSAGE or DRIVER_ID_PARAM, depending on the
     * helper that sends them.
     */
    public static final String ACTION_START_RECORDING = "eu.aldedor.mobility.android.start_recording";
    public static final String ACTION_CANCEL_RECORDING = "eu.aldedor.mobility.android.cancel_recording";
    public static final String ACTION_STOP_RECORDING = "eu.aldedor.mobility.android.stop_recording";
    public static final String ACTION_ENABLE_GEOFENCE = "eu.aldedor.mobility.android.action_enable_geofence";
    public static final String ACTION_DISABLE_GEOFENCE = "eu.aldedor.mobility.android.action_disable_geofence";
    public static final String ACTION_BATTERY_LOW = "eu.aldedor.mobility.android.action_battery_low";
    public static final String ACTION_BATTERY_OK = "eu.aldedor.mobility.android.action_battery_ok";
    public static final String ACTION_SHOW_NOTIFICATION = "eu.aldedor.mobility.android.show_notification";
    public static final String ACTION_SHOW_NOTIFICATION_WITH_BUTTON = "eu.aldedor.mobility.android.show_notification_button";
    public static final String ACTION_SHOW_SERVICE_NOTIFICATION = "eu.aldedor.mobility.android.show_service_notification";
    public static final String ACTION_UPDATE_NOTIFICATION = "eu.aldedor.mobility.android.update_notification";
    public static final String ACTION_CHANGE_NOTIFICATION_PRIORITY = "eu.aldedor.mobility.android.change_notification_priority";
    public static final String ACTION_CLEAR_NOTIFICATION = "eu.aldedor.mobility.android.clear_notification";
    public static final String ACTION_FORCE_UPLOAD_ALL = "eu.aldedor.mobility.android.force_upload_all";
    public static final String ACTION_SET_GPS_SETTINGS = "eu.aldedor.mobility.android.set_gps_settings";
    public static final String ACTION_UPLOAD_ALL = "eu.aldedor.mobility.android.upload_all";
    public static final String ACTION_UPLOAD_ALL_DONE = "eu.aldedor.mobility.android.upload_all_done";
    public static final String ACTION_UPLOAD_ALL_ERROR = "eu.aldedor.mobility.android.upload_all_error";
    public static final String ACTION_UPLOAD_DONE = "eu.aldedor.mobility.android.upload_done";
    public static final String ACTION_UPLOAD_ERROR = "eu.aldedor.mobility.android.upload_error";
    public static final String ACTION_UPLOAD_DRIVE = "eu.aldedor.mobility.android.upload_drive";
    public static final String ACTION_CLEAR_DRIVE = "eu.aldedor.mobility.android.clear_drive";
    public static final String ACTION_CLEAR_ALL_DRIVES = "eu.aldedor.mobility.android.clear_all_drives";
    public static final String ACTION_CLEAR_ALL_UNSYNCED_DRIVES = "eu.aldedor.mobility.android.clear_all_unsynced_drives";
    public static final String ACTION_CLEAR_LAST_DRIVE = "eu.aldedor.mobility.android.clear_current_drive";
    public static final String ACTION_STOP_RECORDING_AFTER_RESTART = "eu.aldedor.mobility.android.stop_recording_after_restart";
    public static final String ACTION_RESUME_OR_STOP_RECORDING_AFTER_RESTART = "eu.aldedor.mobility.android.resume_or_stop_recording_after_restart";
    public static final String ACTION_UPLOAD_CRITERIA_CHANGED = "eu.aldedor.mobility.android.upload_criteria_chanegd";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "eu.aldedor.mobility.android.stop_foreground_service";
    public static final String ACTION_DISCONNECT_FROM_BLUETOOTH = "eu.aldedor.mobility.android.disconnect_from_bluetooth";
    public static final String ACTION_START_STOP_SERVICE_TIMER = "eu.aldedor.mobility.android.start_stop_service_timer";
    public static final String ACTION_STOP_STOP_SERVICE_TIMER = "eu.aldedor.mobility.android.stop_stop_service_timer";
    public static final String ACTION_SMS_SENT = "eu.aldedor.mobility.android.sms_sent";
    public static final String ACTION_SMS_DELIVERED = "eu.aldedor.mobility.android.sms_delivered";

    /**
     * Used as an Intent action by sensorConfigurationChanged, even though it has no ACTION_
     * prefix.
     */
    public static final String SENSOR_CONFIGURATION_CHANGED = "eu.aldedor.mobility.android.sensor_configuration_changed";
    public static final String ACTION_SEND_SMS = "eu.aldedor.mobility.android.send_sms";
    /**
     * Each call action carries the phone number under TELEPHONE_NUMBER. ACTION_CALL_ANSWERED is
     * sent by callIncomingAnswered, and the others by the helper with the matching name.
     * ACTION_SEND_SMS reuses the same key for its destination number.
     */
    public static final String ACTION_CALL_ANSWERED = "eu.aldedor.mobility.android.call_answered";
    public static final String ACTION_CALL_INCOMING_ENDED = "eu.aldedor.mobility.android.call_incoming_ended";
    public static final String ACTION_CALL_OUTGOING_ENDED = "eu.aldedor.mobility.android.call_outgoing_ended";
    public static final String ACTION_CALL_OUTGOING_STARTED = "eu.aldedor.mobility.android.call_outgoing_started";
    public static final String ACTION_CALL_INCOMING_RECEIVED = "eu.aldedor.mobility.android.call_incoming_received";
    public static final String ACTION_CALL_INCOMING_MISSED = "eu.aldedor.mobility.android.call_missed";
    public static final String ACTION_END_CALL = "eu.aldedor.mobility.android.end_call";
    /**
     * For beacon scanning, paired-beacon monitoring and screen-state events, a boolean parameter
     * picks between the start and stop actions. ACTION_TOGGLE_BEACON_DETECTION is different: it is
     * one action with the boolean carried in BEACON_DETECTION_ENABLED.
     */
    public static final String ACTION_START_BEACON_SCANNING = "eu.aldedor.mobility.android.start_beacon_scanning";
    public static final String ACTION_STOP_BEACON_SCANNING = "eu.aldedor.mobility.android.stop_beacon_scanning";
    public static final String ACTION_BRING_APP_TO_FOREGROUND = "eu.aldedor.mobility.android.bring_app_to_foreground";
    public static final String ACTION_START_BLUETOOTH_SCAN_FOR_AVAILABLE_DEVICES = "eu.aldedor.mobility.android.star_bluetooth_scan_of_available_devices";
    public static final String ACTION_START_BLUETOOTH_SCAN_FOR_CONNECTED_DEVICES = "eu.aldedor.mobility.android.star_bluetooth_scan_of_connected_devices";
    public static final String ACTION_FIRE_MOBILITY_EVENT = "eu.aldedor.mobility.android.fire_event";
    public static final String ACTION_START_MONITORING_PAIRED_BEACON = "eu.aldedor.mobility.android.start_monitoring_paired_beacon";
    public static final String ACTION_STOP_MONITORING_PAIRED_BEACON = "eu.aldedor.mobility.android.stop_monitoring_paired_beacon";
    public static final String ACTION_START_MONITOR_SCREEN_STATE_EVENTS = "eu.aldedor.mobility.android.start_monitor_screen_state_events";
    public static final String ACTION_STOP_MONITOR_SCREEN_STATE_EVENTS = "eu.aldedor.mobility.android.stop_monitor_screen_state_events";
    public static final String ACTION_TOGGLE_BEACON_DETECTION = "eu.aldedor.mobility.android.toggle_beacon_detection";
    /**
     * The driving actions carry the reason ordinal under RECORDING_EVENT_REASON_2.
     * ACTION_SET_USER_MODE carries an int under USER_MODE and, when sent from the three-argument
     * setUserMode, the reason as well.
     */
    public static final String ACTION_DRIVING_STARTED = "eu.aldedor.mobility.android.driving_started";
    public static final String ACTION_DRIVING_STOPPED = "eu.aldedor.mobility.android.driving_stopped";
    public static final String ACTION_SET_USER_MODE = "eu.aldedor.mobility.android.set_user_mode";
    public static final String ACTION_SET_NOTIFICATION_PRIORITY = "eu.aldedor.mobility.android.set_notification_priority";
    public static final String ACTION_SET_LAST_OR_CURRENT_DRIVE_NAME = "eu.aldedor.mobility.android.set_last_or_current_drive_name";

    /**
     * Extra key for a RecordingHandler.RECORDING_EVENT_REASON. Most helpers store
     * reason.ordinal(), an int that depends on the enum's declaration order. Reordering or
     * inserting constants in that enum therefore changes what a stored number means. The
     * three-argument setUserMode stores the enum value itself instead.
     */
    public static final String RECORDING_EVENT_REASON_2 = "eu.aldedor.android.recording_event_reason";

    /**
     * Of these keys, only MOBILITY_EVENT is read in this class: startService logs its string value
     * whenever an outgoing Intent carries it.
     */
    public static final String MISSING_PERMISSIONS_EVENT = "eu.aldedor.mobility.android.missing_permissions";
    public static final String TRANSITION_EVENT = "eu.aldedor.mobility.android.transition_event";
    public static final String MOBILITY_EVENT = "eu.aldedor.mobility.android.mobility_event";
    public static final String MOBILITY_EVENT_MESSAGE = "eu.aldedor.mobility.android.mobility_event_message";
    public static final String OPEN_GPS_SETTINGS = "eu.amaodo.mobility.android.open_gps_settings";

    /**
     * 1000 * 60 * 60 * 3 = 10,800,000 milliseconds, which is three hours. This fits well inside an
     * int, whose maximum is 2,147,483,647.
     */
    private static final int UPLOAD_INTERVAL = 1000 * 60 * 60 * 3;
    private PermissionMonitor permissionHandler;

    /**
     * No static helper needs an instance; every command is issued through the static methods.
     */
    public MobilityActions() {

    }

    /**
     * When the background check refuses, the only trace is a log line. The caller gets no return
     * value or exception, so it cannot tell the command was dropped.
     */
    public static void activityTrackingStarted(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "activityTrackingStarted() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_ACTIVITY_TRACKING_STARTED);

        startService(context, intent);
    }

    /**
     * Unlike activityTrackingStarted, this skips canStartFromBackground. On Android 12 and later,
     * a refused start shows up only as the log line written in startService's catch.
     */
    public static void activityTrackingStopped(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_ACTIVITY_TRACKING_STOPPED);

        startService(context, intent);
    }

    /**
     * The cast requires MetaDataEvent to be Parcelable at runtime; otherwise it throws
     * ClassCastException. event.getEvent() is called only in the abort log, so on the normal path
     * the event is not dereferenced here.
     */
    public static void addMetadataEvent(Context context, final MetaDataEvent event) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "addMetadataEvent " + event.getEvent() + " can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_ADD_METADATA_EVENT);
        intent.putExtra(ACTION_ADD_METADATA_EVENT_DATA, (Parcelable) event);

        startService(context, intent);
    }

    /**
     * Sends no device name. recordingHandlerAudioOutputChanged uses a different action and does
     * carry the device.
     */
    public static void audioOutputChanged(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "audioOutputChanged() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_AUDIO_OUTPUT_CHANGED);

        startService(context, intent);
    }

    /**
     * One of a pair with bluetoothStateOn. Both run the same background check and carry no extras.
     */
    public static void bluetoothStateOff(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "bluetoothStateOff() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_BLUETOOTH_STATE_OFF);

        startService(context, intent);
    }

    public static void bluetoothStateOn(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "bluetoothStateOn() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_BLUETOOTH_STATE_ON);

        startService(context, intent);
    }

    /**
     * Sends ACTION_CALL_ANSWERED. The other five call helpers differ only in their action. A null
     * number is stored as a null string extra and comes back as null from getStringExtra.
     */
    public static void callIncomingAnswered(Context context, String relephoneNumber) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "callIncomingAnswered() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_CALL_ANSWERED);
        intent.putExtra(TELEPHONE_NUMBER, relephoneNumber);

        startService(context, intent);
    }

    public static void callIncomingEnded(Context context, String relephoneNumber) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "callIncomingEnded() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_CALL_INCOMING_ENDED);
        intent.putExtra(TELEPHONE_NUMBER, relephoneNumber);

        startService(context, intent);
    }

    public static void callIncomingMissed(Context context, String relephoneNumber) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "callIncomingMissed() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_CALL_INCOMING_MISSED);
        intent.putExtra(TELEPHONE_NUMBER, relephoneNumber);

        startService(context, intent);
    }

    public static void callIncomingReceived(Context context, String relephoneNumber) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "callIncomingReceived() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_CALL_INCOMING_RECEIVED);
        intent.putExtra(TELEPHONE_NUMBER, relephoneNumber);

        startService(context, intent);
    }

    public static void callOutgoingEnded(Context context, String relephoneNumber) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "callOutgoingEnded() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_CALL_OUTGOING_ENDED);
        intent.putExtra(TELEPHONE_NUMBER, relephoneNumber);

        startService(context, intent);
    }

    public static void callOutgoingStarted(Context context, String relephoneNumber) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "callOutgoingStarted() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_CALL_OUTGOING_STARTED);
        intent.putExtra(TELEPHONE_NUMBER, relephoneNumber);

        startService(context, intent);
    }

    /**
     * Below Android 12 this returns true without checking anything. From 12 on, it tests three
     * things in order: visible or foreground importance, then battery-optimization exemption, then
     * whether the service is running. The first test that holds lets the call through, and false
     * comes back only when all three fail. Example: app in the background, not exempt, service
     * already running, gives true.
     */
    private static boolean canStartFromBackground(Context context) {
        boolean canStart = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 on, the service may only be started while the app is visible,
            // ignores battery optimizations, or the service is already running.
            ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
            // getMyMemoryState writes this process's current state, including importance, into the
            // object passed in. The freshly built RunningAppProcessInfo only serves as the
            // container for that state.
            ActivityManager.getMyMemoryState(myProcess);
            // Only these two levels count. IMPORTANCE_FOREGROUND_SERVICE is a separate level and
            // is not matched here, so such a process falls through to the next two checks.
            boolean isForeground = myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    || myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            if (!isForeground) {
                if (!MobilityApi.isIgnoringBatteryOptimizations(context)) {
                    // Reached only when the importance and battery-optimization tests have both
                    // failed, so the running-service lookup runs only in that case.
                    if (!checkServiceIsRunning(context)) {
                        canStart = false;
                    }
                }
            }
        }

        return canStart;
    }

    /**
     * No background check and no extras. It differs from stopRecording, which also sends a reason
     * and an auto flag.
     */
    public static void cancelRecording(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_CANCEL_RECORDING);

        startService(context, intent);
    }

    /**
     * priority is passed as-is as an int under NOTIFICATION_PRIORITY, with no range check in this
     * method.
     */
    public static void changeNotificationPriority(Context context, int priority) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "changeNotificationPriority() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_CHANGE_NOTIFICATION_PRIORITY);
        intent.putExtra(NOTIFICATION_PRIORITY, priority);

        startService(context, intent);
    }

    /**
     * Delegates to ServiceHelper.isServiceRunning with the service class. The result decides whether an
     * already running service lets a background start through.
     */
    private static boolean checkServiceIsRunning(Context context) {
        return ServiceHelper.isServiceRunning(context, MobilityService.class);
    }

    /**
     * driverId goes under DRIVER_ID_PARAM as an int. Putting the extra before setting the action
     * changes nothing, because both are set before the Intent is sent.
     */
    public static void clearAllDrives(Context context, int driverId) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "clearAllDrives() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.putExtra(DRIVER_ID_PARAM, driverId);
        intent.setAction(ACTION_CLEAR_ALL_DRIVES);

        startService(context, intent);
    }

    /**
     * Carries no driver id, unlike clearAllDrives, which sends DRIVER_ID_PARAM.
     */
    public static void clearAllUnsyncedDrives(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "clearAllUnsyncedDrives() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_CLEAR_ALL_UNSYNCED_DRIVES);

        startService(context, intent);
    }

    /**
     * Sent through the shared helper like the other commands, so on Android 8+ it is started as a
     * foreground service.
     */
    public static void clearDrive(Context context, String driveFilename) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "clearDrive() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_CLEAR_DRIVE);
        intent.putExtra(DRIVE_FILENAME, driveFilename);

        startService(context, intent);
    }

    /**
     * Sends no filename. clearDrive, by contrast, names the drive in DRIVE_FILENAME.
     */
    public static void clearLastDrive(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "clearLastDrive() can't start from background! Aborting!");

            return;
        }
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_CLEAR_LAST_DRIVE);

        startService(context, intent);
    }

    /**
     * Only the id is sent, under the same NOTIFICATION_ID key that showNotification and
     * showNotificationWithButton use.
     */
    public static void clearNotification(Context context, int notificationId) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "clearNotification() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_CLEAR_NOTIFICATION);
        intent.putExtra(NOTIFICATION_ID, notificationId);

        startService(context, intent);
    }

    /**
     * Paired with enableGeofence. Both carry no extras and are dropped when the background check
     * fails.
     */
    public static void disableGeofence(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "disableGeofence() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_DISABLE_GEOFENCE);

        startService(context, intent);
    }

    public static void disconnectFromBluetooth(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "disconnectFromBluetooth() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_DISCONNECT_FROM_BLUETOOTH);

        startService(context, intent);
    }

    /**
     * When serviceRestarted is true, the background check is skipped and the start is attempted
     * even where canStartFromBackground would refuse. The flag itself is not sent on; only the
     * reason ordinal is. A null reason throws NullPointerException at ordinal().
     */
    public static void drivingStarted(Context context, RecordingHandler.RECORDING_EVENT_REASON reason, boolean serviceRestarted) {
        if (!serviceRestarted) {
            if (!canStartFromBackground(context)) {
                Logger.log(TAG, "drivingStarted() can't start from background! Aborting!");

                return;
            }
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_DRIVING_STARTED);
        intent.putExtra(RECORDING_EVENT_REASON_2, reason.ordinal());

        startService(context, intent);
    }

    /**
     * Same gating as drivingStarted, but with ACTION_DRIVING_STOPPED.
     */
    public static void drivingStopped(Context context, RecordingHandler.RECORDING_EVENT_REASON reason, boolean serviceRestarted) {
        if (!serviceRestarted) {
            if (!canStartFromBackground(context)) {
                Logger.log(TAG, "drivingStopped() can't start from background! Aborting!");

                return;
            }
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_DRIVING_STOPPED);
        intent.putExtra(RECORDING_EVENT_REASON_2, reason.ordinal());

        startService(context, intent);
    }

    public static void enableGeofence(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "enableGeofence() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_ENABLE_GEOFENCE);

        startService(context, intent);
    }

    /**
     * Same shape as the call event helpers, but sends ACTION_END_CALL.
     */
    public static void endCall(Context context, String relephoneNumber) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "endCall() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_END_CALL);
        intent.putExtra(TELEPHONE_NUMBER, relephoneNumber);

        startService(context, intent);
    }

    /**
     * Does not reach MobilityService. The event string becomes the action of a
     * LocalBroadcastManager broadcast, so only receivers registered for that action in this
     * process get it. No background check applies because no service is started.
     */
    public static void fireMobilityEvent(Context context, final String event) {
        Intent intent = new Intent(event);
        intent.setAction(event);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Uses an Intent with no action, which is passed straight to Context.stopService. The service
     * receives no stop command and no background check runs. By contrast, stopService sends
     * ACTION_STOP_SERVICE through the start path.
     */
    public static void forceStopService(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        forceStopService(context, intent);
    }

    /**
     * ACTION_FORCE_UPLOAD_ALL is a separate action from the ACTION_UPLOAD_ALL that uploadAll
     * sends.
     */
    public static void forceUploadAll(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "forceUploadAll() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_FORCE_UPLOAD_ALL);

        startService(context, intent);
    }

    /**
     * device is passed as-is, including null, under RECORDING_HANDLER_ACTION_AUDIO_OUTPUT_DEVICE.
     */
    public static void recordingHandlerAudioOutputChanged(Context context, String device) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "recordingHandlerAudioOutputChanged() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(RECORDING_HANDLER_ACTION_AUDIO_OUTPUT_CHANGED);
        intent.putExtra(RECORDING_HANDLER_ACTION_AUDIO_OUTPUT_DEVICE, device);

        startService(context, intent);
    }

    /**
     * Like the other start, stop and restart tracking helpers, this skips the background check. On
     * Android 12 and later, a refused start therefore ends in startService's catch.
     */
    public static void restartActivityTracking(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_RESTART_ACTIVITY_TRACKING);

        startService(context, intent);
    }

    public static void restartActivityTransitionTracking(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_RESTART_ACTIVITY_TRANSITION_TRACKING);

        startService(context, intent);
    }

    /**
     * No background check and no extras. Nothing in this method chooses between resuming and
     * stopping; it only sends the action.
     */
    public static void resumeOrStopRecordingAfterRestart(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_RESUME_OR_STOP_RECORDING_AFTER_RESTART);

        startService(context, intent);
    }

    /**
     * No battery level is attached, so the action alone carries the state. sendBatteryOk sends the
     * counterpart.
     */
    public static void sendBatteryLow(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "sendBatteryLow() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_BATTERY_LOW);

        startService(context, intent);
    }

    public static void sendBatteryOk(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "sendBatteryOk() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_BATTERY_OK);

        startService(context, intent);
    }

    /**
     * Unlike the other helpers, this starts an activity rather than the service. It builds a
     * text/plain ACTION_SEND Intent with a recipient, a subject made from Build.MANUFACTURER and
     * Build.MODEL, and a body naming the driver's email from MobilityApi.
     */
    public static void sendLogToEmail(final Context context) {
        Logger.log(TAG,
                   "sendLogToEmail()");

        File file1 = new File(context.getExternalFilesDir(null), "log.txt");
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "log.txt");
        file1.renameTo(file);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, Build.MANUFACTURER + " " + Build.MODEL + " - log file");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "This is the log file from user: " + MobilityApi.getDriverEmail(context));
        File fileLocation = new File(context.getExternalFilesDir(null), "log.txt");
        // The log file is attached and the chooser shown only when the file exists and is
        // readable. Otherwise the method returns without showing anything.
        if (fileLocation.exists() && fileLocation.canRead()) {
            Uri path = Uri.fromFile(fileLocation);

            Logger.log(TAG,
                       "sendLogToEmail() uri:" + path.toString());

            emailIntent.putExtra(Intent.EXTRA_STREAM, path);
            context.startActivity(Intent.createChooser(emailIntent, "Pick an Email provider"));
        }
    }

    /**
     * The destination number goes under TELEPHONE_NUMBER, the same key the call helpers use.
     */
    public static void sendSms(Context context, String destinationNumber) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "sendSms() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_SEND_SMS);
        intent.putExtra(TELEPHONE_NUMBER, destinationNumber);

        startService(context, intent);
    }

    /**
     * Signals only that upload criteria changed; no criteria values are attached.
     */
    public static void sendUploadCriteriaChanged(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "sendUploadCriteriaChanged() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_UPLOAD_CRITERIA_CHANGED);

        startService(context, intent);
    }

    /**
     * Sends SENSOR_CONFIGURATION_CHANGED as the action, with no extras.
     */
    public static void sensorConfigurationChanged(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "sensorConfigurationChanged() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(SENSOR_CONFIGURATION_CHANGED);

        startService(context, intent);
    }

    /**
     * The flag chooses the action instead of being sent as an extra: true gives
     * ACTION_START_BEACON_SCANNING and false gives ACTION_STOP_BEACON_SCANNING.
     */
    public static void setBeaconScanning(Context context, boolean start) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "setBeaconScanning() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        String action;

        if (start)
            action = ACTION_START_BEACON_SCANNING;
        else
            action = ACTION_STOP_BEACON_SCANNING;

        intent.setAction(action);

        startService(context, intent);
    }

    /**
     * Deprecated, but still sends the command. frequency.ordinal() goes under
     * GPS_SETTINGS_INTERVAL, so the int depends on GPS_FREQUENCY's declaration order. A null
     * frequency throws at ordinal().
     */
    @Deprecated
    public static void setGPSSettings(Context context, MobilityConfigurations.GPS_FREQUENCY frequency) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "setGPSSettings() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_SET_GPS_SETTINGS);
        intent.putExtra(GPS_SETTINGS_INTERVAL, frequency.ordinal());

        startService(context, intent);
    }

    /**
     * driveName is sent as-is under DRIVE_NAME, with no check for null or empty.
     */
    public static void setLastOrCurrentDriveName(Context context, String driveName) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "setLastOrCurrentDriveName() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_SET_LAST_OR_CURRENT_DRIVE_NAME);
        intent.putExtra(DRIVE_NAME, driveName);

        startService(context, intent);
    }

    /**
     * The boolean picks between the start and stop paired-beacon actions; nothing else is
     * attached.
     */
    public static void setPairedBeaconMonitoring(Context context, boolean enabled) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "setPairedBeaconMonitoring() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);

        String action;

        if (enabled)
            action = ACTION_START_MONITORING_PAIRED_BEACON;
        else
            action = ACTION_STOP_MONITORING_PAIRED_BEACON;

        intent.setAction(action);

        startService(context, intent);
    }

    /**
     * The same true/false action choice as setBeaconScanning, applied to screen-state event
     * monitoring.
     */
    public static void setScreenStateMonitoringEnabled(Context context, boolean enable) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "setScreenStateMonitoringEnabled() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);

        String action;

        if (enable)
            action = ACTION_START_MONITOR_SCREEN_STATE_EVENTS;
        else
            action = ACTION_STOP_MONITOR_SCREEN_STATE_EVENTS;

        intent.setAction(action);

        startService(context, intent);
    }

    /**
     * Sends only the mode. The overload that takes a reason also puts RECORDING_EVENT_REASON_2.
     */
    public static void setUserMode(Context context, int mode) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "setUserMode() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_SET_USER_MODE);
        intent.putExtra(USER_MODE, mode);

        startService(context, intent);
    }

    /**
     * Fills the id, text, title and ticker extras. NOTIFICATION_ACTION and
     * NOTIFICATION_ACTION_TEXT are left unset.
     */
    public static void showNotification(
            Context context, int notificationId, String title, String
                                                text, String tickerText) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "showNotification() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_SHOW_NOTIFICATION);
        intent.putExtra(NOTIFICATION_ID, notificationId);
        intent.putExtra(NOTIFICATION_TEXT, text);
        intent.putExtra(NOTIFICATION_TITLE, title);
        intent.putExtra(NOTIFICATION_TICKER, tickerText);

        // Start the service
        startService(context, intent);
    }

    /**
     * Adds NOTIFICATION_ACTION and NOTIFICATION_ACTION_TEXT to the four extras that
     * showNotification sends. The parameter named ticket fills NOTIFICATION_TICKER.
     */
    public static void showNotificationWithButton(
            Context context, int notificationId, String title, String
                                                              text, String ticket, String action, String
                                                                                                          actionText) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "showNotificationWithButton() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_SHOW_NOTIFICATION_WITH_BUTTON);
        intent.putExtra(NOTIFICATION_ID, notificationId);
        intent.putExtra(NOTIFICATION_TEXT, text);
        intent.putExtra(NOTIFICATION_TITLE, title);
        intent.putExtra(NOTIFICATION_TICKER, ticket);
        intent.putExtra(NOTIFICATION_ACTION, action);
        intent.putExtra(NOTIFICATION_ACTION_TEXT, actionText);

        // Start the service
        startService(context, intent);
    }

    /**
     * No background check; it goes straight to startService, like its stop counterpart.
     */
    public static void startActivityTracking(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_START_ACTIVITY_TRACKING);

        startService(context, intent);
    }

    public static void startActivityTransitionTracking(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_START_ACTIVITY_TRANSITION_TRACKING);

        startService(context, intent);
    }

    /**
     * Both Bluetooth scan helpers skip the background check and attach no extras.
     */
    public static void startBluetoothScanForAvailableDevices(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_START_BLUETOOTH_SCAN_FOR_AVAILABLE_DEVICES);

        startService(context, intent);
    }

    public static void startBluetoothScanForConnectedDevices(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_START_BLUETOOTH_SCAN_FOR_CONNECTED_DEVICES);

        startService(context, intent);
    }

    /**
     * serviceRestarted true skips the background check. The flag is not forwarded to the service.
     */
    public static void startHighSensing(Context context, boolean serviceRestarted) {
        if (!serviceRestarted) {
            if (!canStartFromBackground(context)) {
                Logger.log(TAG, "startHighSensing() can't start from background! Aborting!");

                return;
            }
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_START_HIGH_SENSING_MODE);

        startService(context, intent);
    }

    /**
     * Runs three gates in order: battery, location permission, then the background check. The
     * battery gate stops the request only when the battery is low and the stop-on-low-battery
     * setting is on. serviceRestarted only skips the background check and, unlike in the
     * four-argument overload, is not put into the Intent.
     */
    public static void startRecording(Context context, RecordingHandler.RECORDING_EVENT_REASON reason, boolean serviceRestarted) {
        if (MobilityApi.isBatteryLow(context) && MobilityApi.getLowBatteryStopRecording(context)) {
            Logger.log(TAG, "Can't start recording battery is low");

            return;
        }

        // Coarse permission is checked only when fine is missing. For example, fine denied and
        // coarse granted lets the request continue; both denied stops it here.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Logger.log(TAG, "Can't start recording missing location permission");

                return;
            }
        }

        if (!serviceRestarted) {
            if (!canStartFromBackground(context)) {
                Logger.log(TAG, "startRecording() can't start from background! Aborting!");

                return;
            }
        }

        boolean autoStart = false;

        // Any reason other than MANUAL counts as automatic. MANUAL sends AUTO_START_PARAM false
        // and every other constant sends true. A null reason also gives true, and then ordinal()
        // below throws.
        if (reason != RecordingHandler.RECORDING_EVENT_REASON.MANUAL)
            autoStart = true;

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_START_RECORDING);
        intent.putExtra(RECORDING_EVENT_REASON_2, reason.ordinal());
        intent.putExtra(AUTO_START_PARAM, autoStart);

        startService(context, intent);
    }

    /**
     * Public overload that sends ACTION_START_SERVICE. It is distinct from the private
     * startService(Context, Intent) that every helper delivers through. serviceRestarted true
     * skips the background check.
     */
    public static void startService(Context context, boolean serviceRestarted) {
        if (!serviceRestarted) {
            if (!canStartFromBackground(context)) {
                Logger.log(TAG, "startService() can't start from background! Aborting!");

                return;
            }
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_START_SERVICE);

        startService(context, intent);
    }

    /**
     * No background check. stopSleepTracking sends the matching stop action the same way.
     */
    public static void startSleepTracking(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_START_SLEEP_TRACKING);

        startService(context, intent);
    }

    /**
     * Logs only after the check passes, so an aborted call leaves just the abort message in the
     * log.
     */
    public static void startStillTimer(Context context, boolean serviceRestarted) {
        if (!serviceRestarted) {
            if (!canStartFromBackground(context)) {
                Logger.log(TAG, "startStillTimer() can't start from background! Aborting!");

                return;
            }
        }

        Logger.log(TAG,
                   "startStillTimer()");

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_START_STILL_TIMER);

        startService(context, intent);
    }

    /**
     * serviceRestarted true skips the background check, as in the other timer and recording
     * helpers.
     */
    public static void startStopServiceTimer(Context context, boolean serviceRestarted) {
        if (!serviceRestarted) {
            if (!canStartFromBackground(context)) {
                Logger.log(TAG, "startStopServiceTimer() can't start from background! Aborting!");

                return;
            }
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_START_STOP_SERVICE_TIMER);

        startService(context, intent);
    }

    /**
     * Sent without a background check, whereas stoppedRecording is gated.
     */
    public static void startedRecording(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_STARTED_RECORDING);

        startService(context, intent);
    }

    public static void stopActivityTracking(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_STOP_ACTIVITY_TRACKING);

        startService(context, intent);
    }

    public static void stopActivityTransitionTracking(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_STOP_ACTIVITY_TRANSITION_TRACKING);

        startService(context, intent);
    }

    /**
     * Gated by the background check. On Android 8 and later this request also goes out through
     * startForegroundService.
     */
    public static void stopForegroundService(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "stopForegroundService() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_STOP_FOREGROUND_SERVICE);

        startService(context, intent);
    }

    /**
     * No battery, permission or background gate. autoStop is passed through exactly as given, not
     * derived from the reason the way startRecording derives autoStart.
     */
    public static void stopRecording(Context context, boolean autoStop, RecordingHandler.RECORDING_EVENT_REASON reason) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_STOP_RECORDING);
        intent.putExtra(AUTO_STOP_PARAM, autoStop);
        intent.putExtra(RECORDING_EVENT_REASON_2, reason.ordinal());

        startService(context, intent);
    }

    /**
     * No background check and no extras. The Intent goes straight to startService.
     */
    public static void stopRecordingAfterRestart(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_STOP_RECORDING_AFTER_RESTART);

        startService(context, intent);
    }

    /**
     * Stopping is sent to the service as a command, so it needs the background check to pass, and
     * nothing is sent when the check fails. forceStopService stops the service without this check.
     */
    public static void stopService(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "stopService() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_STOP_SERVICE);

        startService(context, intent);
    }

    public static void stopSleepTracking(Context context) {
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_STOP_SLEEP_TRACKING);

        startService(context, intent);
    }

    /**
     * Mirrors startStillTimer: skips the check when serviceRestarted is true and logs only after
     * it passes.
     */
    public static void stopStillTimer(Context context, boolean serviceRestarted) {
        if (!serviceRestarted) {
            if (!canStartFromBackground(context)) {
                Logger.log(TAG, "stopStillTimer() can't start from background! Aborting!");

                return;
            }
        }

        Logger.log(TAG,
                   "stopStillTimer()");

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_STOP_STILL_TIMER);

        startService(context, intent);
    }

    /**
     * Takes no serviceRestarted flag, unlike startStopServiceTimer, so it is always subject to the
     * background check.
     */
    public static void stopStopServiceTimer(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "stopStopServiceTimer() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_STOP_STOP_SERVICE_TIMER);

        startService(context, intent);
    }

    /**
     * Gated by the background check, unlike startedRecording.
     */
    public static void stoppedRecording(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "stoppedRecording() can't start from background! Aborting!");

            return;
        }
        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_STOPPED_RECORDING);

        startService(context, intent);
    }

    /**
     * Sends a single action with the on/off state in BEACON_DETECTION_ENABLED. The scanning and
     * monitoring helpers instead encode the state in the choice of action.
     */
    public static void toggleBeaconDetection(Context context, boolean enabled) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "toggleBeaconDetection() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_TOGGLE_BEACON_DETECTION);
        intent.putExtra(BEACON_DETECTION_ENABLED, enabled);

        startService(context, intent);
    }

    /**
     * Carries no extras, so nothing about the notification's content is sent with it.
     */
    public static void updateNotification(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "updateNotification() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_UPDATE_NOTIFICATION);

        startService(context, intent);
    }

    /**
     * All five upload helpers are gated by the background check. uploadAllError and uploadError
     * carry their message under UPLOAD_ERROR_MESSAGE.
     */
    public static void uploadAll(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "uploadAll() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_UPLOAD_ALL);

        startService(context, intent);
    }

    public static void uploadAllDone(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "uploadAllDone() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_UPLOAD_ALL_DONE);

        startService(context, intent);
    }

    public static void uploadAllError(Context context, String message) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "uploadAllError() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_UPLOAD_ALL_ERROR);
        intent.putExtra(UPLOAD_ERROR_MESSAGE, message);

        startService(context, intent);
    }

    public static void uploadDone(Context context) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "uploadDone() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_UPLOAD_DONE);

        startService(context, intent);
    }

    /**
     * The uploadAll flag goes under UPLOAD_ALL_PARAM. The filename is logged only after the gate
     * passes.
     */
    public static void uploadDrive(Context
                                           context, String driveFileName, boolean uploadAll) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "uploadDrive() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_UPLOAD_DRIVE);
        intent.putExtra(DRIVE_FILENAME, driveFileName);
        intent.putExtra(UPLOAD_ALL_PARAM, uploadAll);

        Logger.log(TAG,
                   "> MobilityActions uploadDrive() driveFilename: " + driveFileName);

        startService(context, intent);
    }

    /**
     * The message, which may be null, is stored under UPLOAD_ERROR_MESSAGE, the same key
     * uploadAllError uses.
     */
    public static void uploadError(Context context, String message) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "uploadError() can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_UPLOAD_ERROR);
        intent.putExtra(UPLOAD_ERROR_MESSAGE, message);

        startService(context, intent);
    }

    /**
     * Context.stopService stops the service however many start requests it has received, so this
     * does not wait for pending commands.
     */
    private static void forceStopService(Context context, final Intent service) {
        context.stopService(service);
    }

    /**
     * Puts the message under the literal key "message", not the MOBILITY_EVENT_MESSAGE constant,
     * so a receiver reads it with getStringExtra("message").
     */
    public static void fireMobilityEvent(Context context, final String event, final String message) {
        Intent intent = new Intent(event);
        intent.setAction(event);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The single delivery point for every service command. It logs the action, plus the
     * MOBILITY_EVENT string if present, then chooses the start call by SDK level. From Android 8,
     * startForegroundService is used, and the system then expects the service to call
     * startForeground shortly afterwards whatever the action. Only on Android 12 and later is a
     * refused start caught; the request is then dropped with a log line.
     */
    private static void startService(Context context, Intent service) {
        AppPreferences mPreferences = new AppPreferences(context);

        Logger.log(TAG,
                   "MobilityActions.startService() action:" + service.getAction());

        if (service.hasExtra(MOBILITY_EVENT)) {
            String event = service.getStringExtra(MOBILITY_EVENT);
            Logger.log(TAG,
                       "MobilityActions.startService() event:" + event);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.log(TAG,
                       "MobilityActions.startService() startForegroundService()");

            // ServiceStartNotAllowedException exists only from API 31, so the try/catch sits
            // inside this branch. On Android 8 to 11, any exception from startForegroundService
            // reaches the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    context.startForegroundService(service);
                } catch (ServiceStartNotAllowedException e) {
                    Logger.log(TAG,
                               "Service start not allowed");
                }
            } else {
                context.startForegroundService(
                        service);
            }
        } else {
            context.startService(service);
        }
    }

    /**
     * The reason is put as the enum object through putExtra's Serializable overload, not as an
     * ordinal. So RECORDING_EVENT_REASON_2 holds a Serializable here and an int elsewhere.
     * reason.name() in the abort log throws NullPointerException for a null reason.
     */
    public static void setUserMode(Context context, int mode, RecordingHandler.RECORDING_EVENT_REASON
            reason) {
        if (!canStartFromBackground(context)) {
            Logger.log(TAG, "setUserMode() " + reason.name() + " can't start from background! Aborting!");

            return;
        }

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_SET_USER_MODE);
        intent.putExtra(USER_MODE, mode);
        intent.putExtra(RECORDING_EVENT_REASON_2, reason);

        startService(context, intent);
    }

    /**
     * Applies the same battery and permission gates as the three-argument overload. Here the
     * background check is skipped by fromBroadcastReceiver rather than serviceRestarted, and
     * serviceRestarted is forwarded as an extra. Example: serviceRestarted true with
     * fromBroadcastReceiver false still runs the background check.
     */
    public static void startRecording(Context context, RecordingHandler.RECORDING_EVENT_REASON reason, boolean serviceRestarted, boolean fromBroadcastReceiver) {
        if (MobilityApi.isBatteryLow(context) && MobilityApi.getLowBatteryStopRecording(context)) {
            Logger.log(TAG, "Can't start recording battery is low");

            return;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Logger.log(TAG, "Can't start recording missing location permission");

                return;
            }
        }

        if (!fromBroadcastReceiver) {
            if (!canStartFromBackground(context)) {
                Logger.log(TAG, "startRecording() can't start from background! Aborting!");

                return;
            }
        }

        boolean autoStart = false;

        // Same rule as the other overload: only MANUAL gives false.
        if (reason != RecordingHandler.RECORDING_EVENT_REASON.MANUAL)
            autoStart = true;

        Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(ACTION_START_RECORDING);
        intent.putExtra(RECORDING_EVENT_REASON_2, reason.ordinal());
        intent.putExtra(AUTO_START_PARAM, autoStart);
        // Only this overload puts SERVICE_RESTARTED_PARAM. Intents from the three-argument
        // startRecording lack the key entirely, so a reader sees whatever default it passes.
        intent.putExtra(SERVICE_RESTARTED_PARAM, serviceRestarted);

        startService(context, intent);
    }
}
