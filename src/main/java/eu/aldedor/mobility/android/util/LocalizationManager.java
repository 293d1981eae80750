/*
 * Holds a process-wide map of display strings keyed by the constants below, loaded once from a
 * file named localization_file and written back in full on every change. getInstance creates the
 * single instance on first use; getString reads from memory, and setString updates memory and the
 * file together.
 */
package eu.aldedor.mobility.android.util;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocalizationManager implements Serializable {

    /**
     * Each constant is a lookup key into the strings map, which starts empty unless setString or
     * an earlier saved file has filled it.
     */
    public static final String ACITVITY_TRACKING_STATE_DESCRIPTION = "activity_tracking_state_description";
    public static final String RECORDING_STATE_DESCRIPTION = "recording_state_description";
    public static final String TITLE = "title";
    public static final String MISSING_PERMISSIONS_NOTIFICATION_TITLE = "missing_permissions_notification_title";
    public static final String MISSING_PERMISSIONS_NOTIFICATION_TICKER = "missing_permissions_notification_ticker";
    public static final String MISSING_PERMISSIONS_NOTIFICATION_MESSAGE_SINGLE = "missing_permissions_notification_message_single";
    public static final String MISSING_PERMISSIONS_NOTIFICATION_MESSAGE = "missing_permissions_notification_message";
    public static final String MISSING_PERMISSIONS_NOTIFICATION_MESSAGE_LOCATION = "missing_permissions_notification_message_location";
    public static final String MISSING_PERMISSIONS_NOTIFICATION_MESSAGE_PHYSICAL_ACTIVITY = "missing_permissions_notification_message_physical_activity";
    public static final String MISSING_PERMISSIONS_NOTIFICATION_MESSAGE_BACKGROUND_LOCATION = "missing_permissions_notification_message_background_location";
    public static final String SERVICE_DESCRIPTION = "service_description";
    public static final String SERVICE_DESCRIPTION_TICKER = "service_description_TICKER";
    public static final String RECORDING_STARTED = "recording_started";
    public static final String RECORDING_STOPPED = "recording_stopped";
    public static final String DEFAULT_STATE_DESCRIPTION = "default_state_description";
    public static final String LOW_BATTERY_NOTIFICATION_TITLE = "low_battery_notification_title";
    public static final String LOW_BATTERY_NOTIFICATION_MESSAGE = "low_battery_notification_message";
    public static final String AUTOMATIC_RECORDING_NOTIFICATION_TEXT = "automatic_recording_notification_text";
    public static final String DRIVING_STARTED_NOTIFICATION_TICKER_TEXT = "driving_started_notification_ticker_text";
    public static final String AUTOMATIC_RECORDING_STOPPED_NOTIFICATION_TEXT = "automatic_recording_stopped_notification_text";
    public static final String DRIVING_STOPPED_NOTIFICATION_TICKER_TEXT = "driving_stopped_notification_ticker_text";
    public static final String ENABLE_GPS_DESCRIPTION = "enable_gps_description";
    public static final String ENABLE_GPS_BUTTON_TEXT = "enable_gps_button_text";
    public static final String ENABLE_GPS_TICKER = "enable_gps_ticker";
    public static final String START_RECORDING_BUTTON_TEXT = "start_recording_button_text";
    public static final String STOP_RECORDING_BUTTON_TEXT = "stop_recording_button_text";
    public static final String DRIVE_SENSING_NOTIFY = "drive_sensing_notify";
    public static final String DRIVE_SENSING_STOP_NOTIFY = "drive_sensing_stop_notify";
    public static final String POWER_SAVING_MODE_NOTIFICATION_MESSAGE = "power_saving_mode_notification_message";
    public static final String POWER_SAVING_MODE_NOTIFICATION_TICKER = "power_saving_mode_notification_ticker";
    public static final String POWER_SAVING_MODE_NOTIFICATION_TITLE = "power_saving_mode_notification_title";
    public static final String NOTIFICATION_CHANNEL_DESCRIPTION = "notification_channel_description";
    public static final String NOTIFICATION_CHANNEL_NAME = "notification_channel_name";

    /**
     * Created by getInstance on first use and shared across the process; later calls never reload
     * the file.
     */
    private static LocalizationManager instance;

    /**
     * In-memory copy of the saved file; the whole map is what gets persisted.
     */
    private Map<String, String> strings;

    private LocalizationManager(Context context) {
        strings =
                (Map<String, String>) ObjectFileStore.readObjectFromFile(context, "localization_file");
        // When the read returns null, an empty map keeps getString and setString usable from the
        // start.
        if (strings == null) {
            strings = new HashMap<>();
        }
    }

    private LocalizationManager() {}

    /**
     * Only the first caller's Context is used to read the file; every later call returns the same
     * instance.
     */
    public static LocalizationManager getInstance(Context context) {
        if(instance == null) {
            instance = new LocalizationManager(context);
        }
        return instance;
    }

    /**
     * Returns null for a key that was never set.
     */
    public String getString(String key) {
        return strings.get(key);
    }

    /**
     * Returns this so calls can be chained, e.g. getInstance(ctx).setString(ctx, TITLE,
     * a).setString(ctx, RECORDING_STARTED, b), each call writing the file again.
     */
    public LocalizationManager setString(Context context, String key, String value) {
        strings.put(key, value);
        // The full map is rewritten on each call, so a key set here is still there when the next
        // instance loads the file.
        ObjectFileStore.writeObjectToFile(context, "localization_file", strings);
        return this;
    }

}
