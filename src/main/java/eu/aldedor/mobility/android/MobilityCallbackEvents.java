/*
 * String constants naming mobility events, errors and states. They hold no behaviour; their values
 * matter only as exact strings, so changing a value changes what any code comparing event names
 * must match against.
 */
package eu.aldedor.mobility.android;

public class MobilityCallbackEvents {
    public static final String ACCELEROMETER_ALERT = "eu.amaodo.mobility.accelerometer_event";
    public static final String ACTIVITY_TRACKING = "eu.aldedor.mobility.activity_tracking";
    public static final String BEACON_DETECTED = "eu.aldedor.mobility.beacon_detected";
    /**
     * These events report absent permissions, one for beacons and one for Bluetooth.
     */
    public static final String BEACON_MISSING_PERMISSION = "eu.aldedor.mobility.BEACON_MISSING_PERMISSIONS";
    /**
     * Connected-device scanning and general Bluetooth scanning each have a started and a finished
     * event, and the two must be handled as a pair.
     */
    public static final String BLUETOOTH_CONNECTED_SCAN_FINISHED = "eu.aldedor.mobility.BLUETOOTH_CONNECTED_SCAN_FINISHED";
    public static final String BLUETOOTH_CONNECTED_SCAN_STARTED = "eu.aldedor.mobility.BLUETOOTH_CONNECTED_SCAN_STARTED";
    public static final String BLUETOOTH_MISSING_PERMISSION = "eu.aldedor.mobility.BLUETOOTH_MISSING_PERMISSIONS";
    public static final String BLUETOOTH_SCAN_FINISHED = "eu.aldedor.mobility.BLUETOOTH_SCAN_FINISHED";
    public static final String BLUETOOTH_SCAN_STARTED = "eu.aldedor.mobility.BLUETOOTH_SCAN_STARTED";
    /**
     * Sensor device connected/disconnected, adapter on/off and paired device found/not found form
     * three opposite pairs.
     */
    public static final String BLUETOOTH_SENSOR_DEVICE_CONNECTED = "eu.aldedor.mobility.BLUETOOTH_SENSOR_DEVICE_CONNECTED";
    public static final String BLUETOOTH_SENSOR_DEVICE_DISCONNECTED = "eu.aldedor.mobility.BLUETOOTH_SENSOR_DEVICE_DISCONNECTED";
    public static final String BLUETOOTH_SENSOR_OFF = "eu.aldedor.mobility.BLUETOOTH_SENSOR_OFF";
    public static final String BLUETOOTH_SENSOR_ON = "eu.aldedor.mobility.BLUETOOTH_SENSOR_ON";
    public static final String BLUETOOTH_SENSOR_PAIRED_DEVICE_FOUND = "eu.aldedor.mobility.BLUETOOTH_SENSOR_PAIRED_DEVICE_FOUND";
    public static final String BLUETOOTH_SENSOR_PAIRED_DEVICE_NOT_FOUND = "eu.aldedor.mobility.BLUETOOTH_SENSOR_PAIRED_DEVICE_NOT_FOUND";
    /**
     * Driving, recording and tracking each have a started and stopped constant, all following this
     * same pattern.
     */
    public static final String DRIVING_STARTED_EVENT = "eu.aldedor.mobility.driving_started";
    public static final String DRIVING_STOPPED_EVENT = "eu.aldedor.mobility.driving_stopped";
    /**
     * A generic error; FORBIDDEN_ERROR and UNAUTHORIZED_ERROR are separate constants, so a matcher
     * must list each one.
     */
    public static final String ERROR = "eu.aldedor.mobility.error";
    public static final String FORBIDDEN_ERROR = "eu.aldedor.mobility.FORBIDDEN_ERROR";
    public static final String GPS_POINT_RECORDED = "eu.aldedor.mobility.gps_point_updated";
    public static final String MESSAGE = "eu.aldedor.mobility.message";
    public static final String MISSING_USER_DATA = "eu.aldedor.mobility.missing_user_data";
    /**
     * Entering and exiting a paired beacon are separate values rather than one event with a flag.
     */
    public static final String PAIRED_BEACON_ENTER = "eu.aldedor.mobility.paired_beacon_enter";
    public static final String PAIRED_BEACON_EXIT = "eu.aldedor.mobility.paired_beacon_exit";
    public static final String RECORDING_STARTED_EVENT = "eu.aldedor.mobility.recording_started";
    public static final String RECORDING_STOPPED_EVENT = "eu.aldedor.mobility.recording_stopped";
    /**
     * SERVICE_STARTED's value ends in "initialized" rather than "started".
     */
    public static final String SERVICE_STARTED = "eu.aldedor.mobility.initialized";
    public static final String SERVICE_STOPPED = "eu.aldedor.mobility.stopped";
    public static final String TRACKING_STARTED_EVENT = "eu.aldedor.mobility.tracking_started";
    public static final String TRACKING_STOPPED_EVENT = "eu.aldedor.mobility.tracking_stopped";
    public static final String UNAUTHORIZED_ERROR = "eu.aldedor.mobility.UNAUTHORIZED_ERROR";
    /**
     * Upload results come in a single form and an all-items form, each with a done value and an
     * error value.
     */
    public static final String UPLOAD_ALL_DONE = "eu.aldedor.mobility.upload_all_done";
    public static final String UPLOAD_ALL_ERROR = "eu.aldedor.mobility.upload_all_error";
    public static final String UPLOAD_DONE = "eu.aldedor.mobility.upload_done";
    public static final String UPLOAD_ERROR = "eu.aldedor.mobility.upload_error";
}
