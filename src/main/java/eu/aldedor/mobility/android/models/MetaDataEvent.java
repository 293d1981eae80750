/*
 * Records one device or SDK event as a pair of strings (a category type and an event value), plus
 * a timestamp, an optional call id, an optional battery level and an optional list of
 * ActivityContext entries. The many string constants supply the values for type and event, but the
 * class itself never checks that a given pair belongs together. The convenience constructors fill
 * in whatever is not passed with defaults: the current time in epoch milliseconds, an empty call
 * id and a battery level of -1. Instances cross process boundaries as a Parcelable, with the write
 * and read sides sharing one field order, and can also be Java-serialized.
 */
package eu.aldedor.mobility.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MetaDataEvent implements Parcelable, Serializable {

    /**
     * Constants are laid out as a category name used for type, followed by the event values placed
     * beside it; APP_STATE_EVENT with BACKGROUND or FOREGROUND is one such pair.
     */
    public static final String APP_STATE_EVENT = "APP_STATE_EVENT";
    public static final String BACKGROUND = "BACKGROUND";
    public static final String FOREGROUND = "FOREGROUND";
    public static final String APP_OPENED = "APP_OPENED";
    public static final String APP_CLOSED = "APP_CLOSED";

    public static final String PROXIMITY_SENSOR_EVENT = "PROXIMITY_SENSOR_EVENT";
    public static final String NEAR = "NEAR";
    public static final String FAR = "FAR";

    public static final String FIDDLING_EVENT = "FIDDLING_EVENT";
    public static final String START = "START";
    public static final String END = "END";

    public static final String SDK_STATE_CHANGE = "SDK_STATE_CHANGE";
    /**
     * The value lacks the SDK_STATE_ prefix that the name carries, as does
     * SDK_STATE_STOP_RECORDING. Compare against the constant, not against a string built from its
     * name.
     */
    public static final String SDK_STATE_START_RECORDING = "START_RECORDING";
    public static final String SDK_STATE_SENSING = "SDK_STATE_SENSING";

    public static final String SDK_STATE_START_RECORDING_CONTEXT = "SDK_STATE_START_RECORDING_CONTEXT";
    public static final String SDK_STATE_START_RECORDING_CLUSTER = "SDK_STATE_START_RECORDING_CLUSTER";
    public static final String SDK_STATE_START_RECORDING_GPS_SPEED = "SDK_STATE_START_RECORDING_GPS_SPEED";
    public static final String SDK_STATE_START_RECORDING_TRANSITION_API = "SDK_STATE_START_RECORDING_TRANSITION_API";
    public static final String SDK_STATE_START_RECORDING_RESTART = "SDK_STATE_START_RECORDING_RESTART";
    public static final String SDK_STATE_START_RECORDING_CALCULATED_SPEED = "SDK_STATE_START_RECORDING_CALCULATED_SPEED";

    public static final String SDK_STATE_STOP_RECORDING = "STOP_RECORDING";
    public static final String SDK_STATE_STOP_RECORDING_CLUSTER = "SDK_STATE_STOP_RECORDING_CLUSTER";
    public static final String SDK_STATE_STOP_RECORDING_CONTEXT = "SDK_STATE_STOP_RECORDING_CONTEXT";
    public static final String SDK_STATE_STOP_RECORDING_LOW_BATTERY = "SDK_STATE_STOP_RECORDING_LOW_BATTERY";
    public static final String SDK_STATE_STOP_RECORDING_CLEAR_ALL_DRIVES = "SDK_STATE_STOP_RECORDING_CLEAR_ALL_DRIVES";
    public static final String SDK_STATE_STOP_RECORDING_PERMISSION_DENIED = "SDK_STATE_STOP_RECORDING_PERMISSION_DENIED";
    public static final String SDK_STATE_STOP_RECORDING_TIMER = "SDK_STATE_STOP_RECORDING_TIMER";
    public static final String SDK_STATE_STOP_RECORDING_TRANSITION_API = "SDK_STATE_STOP_RECORDING_TRANSITION_API";
    public static final String SDK_STATE_STOP_RECORDING_RESTART = "SDK_STATE_STOP_RECORDING_RESTART";

    public static final String PHONE_SCREEN_EVENT = "PHONE_SCREEN_EVENT";
    public static final String SCREEN_UNLOCKED = "SCREEN_UNLOCKED";
    public static final String SCREEN_LOCKED = "SCREEN_LOCKED";
    public static final String SCREEN_ON = "SCREEN_ON";
    public static final String SCREEN_OFF = "SCREEN_OFF";

    /**
     * The value is NETWORK_TYPE without the PHONE_ prefix, and the event values below likewise
     * drop the NETWORK_ part of their names.
     */
    public static final String PHONE_NETWORK_TYPE = "NETWORK_TYPE";
    public static final String NETWORK_TYPE_2G = "TYPE_2G";
    public static final String NETWORK_TYPE_3G = "TYPE_3G";
    public static final String NETWORK_TYPE_4G = "TYPE_4G";
    public static final String NETWORK_TYPE_5G = "TYPE_5G";

    public static final String PHONE_BATTERY_EVENT = "PHONE_BATTERY_EVENT";
    public static final String BATTERY_LEVEL_CHANGED = "BATTERY_LEVEL_CHANGED";

    public static final String GPS_STATUS_EVENT = "GPS_STATUS_EVENT";
    public static final String TURNED_OFF = "TURNED_OFF";
    public static final String TURNED_ON = "TURNED_ON";

    public static final String WIFI_STATE_EVENT = "WIFI_STATE_EVENT";

    public static final String MOBILE_DATA_STATE_EVENT = "MOBILE_DATA_STATE_EVENT";

    public static final String LOCATION_PERMISSION_EVENT = "LOCATION_PERMISSION_EVENT";
    public static final String PERMISSION_ALLWAYS = "PERMISSION_ALLWAYS";
    public static final String PERMISSION_DENIED = "PERMISSION_DENIED";
    public static final String PERMISSION_IN_USE = "PERMISSION_IN_USE";
    public static final String PERMISSION_UNKNOWN = "PERMISSION_UNKNOWN";
    public static final String PERMISSION_RESTRICTED = "PERMISSION_RESTRICTED";

    public static final String POWER_SAVE_MODE_EVENT = "POWER_SAVE_MODE_EVENT";

    public static final String CAR_BLUETOOTH_EVENT = "CAR_BLUETOOTH_EVENT";
    public static final String CAR_BLUETOOTH_CONNECTION_EVENT = "CAR_BLUETOOTH_CONNECTION_EVENT";
    public static final String CONNECTED = "CONNECTED";
    public static final String DISCONNECTED = "DISCONNECTED";

    public static final String BEACON_EVENT = "BEACON_EVENT";
    public static final String BEACON_CONNECTED = "BEACON_CONNECTED";
    public static final String BEACON_DISCONNECTED = "BEACON_DISCONNECTED";

    public static final String CALL_AUDIO_OUTPUT_EVENT = "CALL_AUDIO_OUTPUT_EVENT";
    public static final String BUILTIN_EARPIECE = "BUILTIN_EARPIECE";
    public static final String BUILTIN_SPEAKER = "BUILTIN_SPEAKER";
    public static final String WIRED_HEADPHONES = "WIRED_HEADPHONES";
    public static final String BLUETOOTH_AUDIO_DEVICE = "BLUETOOTH_AUDIO_DEVICE";

    public static final String CALL_EVENT = "CALL_EVENT";
    public static final String MISSED = "MISSED";
    public static final String INCOMING = "INCOMING";
    public static final String OUTGOING = "OUTGOING";

    public static final String BLUETOOTH_SENSOR_DEVICE_CONNECTED = "BLUETOOTH_SENSOR_DEVICE_CONNECTED";
    public static final String BLUETOOTH_SENSOR_DEVICE_DISCONNECTED = "BLUETOOTH_SENSOR_DEVICE_DISCONNECTED";
    public static final String BLUETOOTH_SENSOR_ON = "BLUETOOTH_SENSOR_ON";
    public static final String BLUETOOTH_SENSOR_OFF = "BLUETOOTH_SENSOR_OFF";
    public static final String BLUETOOTH_SENSOR_PAIRED_DEVICE_FOUND = "BLUETOOTH_SENSOR_PAIRED_DEVICE_FOUND";

    public static final String ACTIVITY_RECOGNITION_CONTEXT_EVENT = "ACTIVITY_RECOGNITION_CONTEXT_EVENT";
    public static final String ACTIVITY_RECOGNITION_CONTEXT_CHANGED = "ACTIVITY_RECOGNITION_CONTEXT_CHANGED";

    public static final String SENSING_LEVEL_HIGH = "SENSING_LEVEL_HIGH";
    public static final String SENSING_LEVEL_NORMAL = "SENSING_LEVEL_NORMAL";

    private static final long serialVersionUID = 4079554896814553123L;

    public static final Parcelable.Creator<MetaDataEvent> CREATOR = new Parcelable.Creator<MetaDataEvent>() {
        @Override
        public MetaDataEvent createFromParcel(Parcel source) {
            return new MetaDataEvent(source);
        }

        @Override
        public MetaDataEvent[] newArray(int size) {
            return new MetaDataEvent[size];
        }
    };

    public String type;
    public String event;
    public long timestamp;
    public String callId;
    public int batteryLevel;
    /**
     * Null for every constructor except the list constructor and the Parcel constructor, each of
     * which creates its own ArrayList.
     */
    public List<ActivityContext> activityContexts;

    /**
     * Takes every scalar field as given; activityContexts stays null.
     */
    public MetaDataEvent(String type, String event, long timestamp, String callId, int batteryLevel) {
        this.type = type;
        this.event = event;
        this.timestamp = timestamp;
        this.callId = callId;
        this.batteryLevel = batteryLevel;
    }

    public MetaDataEvent(String type, String event) {
        this.type = type;
        this.event = event;
        // Stamps the event with System.currentTimeMillis at construction, so the time is when the
        // object was built, not when the event was observed.
        this.timestamp = System.currentTimeMillis();
        // An empty string and -1 are the no-call-id and no-battery-level defaults used by every
        // convenience constructor that does not take those values.
        this.callId = "";
        this.batteryLevel = -1;
    }

    public MetaDataEvent(String type, String event, long timestamp) {
        this.type = type;
        this.event = event;
        this.timestamp = timestamp;
        this.callId = "";
        this.batteryLevel = -1;
    }

    public MetaDataEvent(String type, String event, String callId) {
        this.type = type;
        this.event = event;
        this.timestamp = System.currentTimeMillis();
        this.callId = callId;
        this.batteryLevel = -1;
    }

    /**
     * Overload choice depends on the third argument's type. An int such as 5 picks this
     * constructor and sets batteryLevel, while 5L picks the long constructor and sets timestamp
     * instead.
     */
    public MetaDataEvent(String type, String event, int batteryLevel) {
        this.type = type;
        this.event = event;
        this.timestamp = System.currentTimeMillis();
        this.callId = "";
        this.batteryLevel = batteryLevel;
    }

    public MetaDataEvent(String type, String event, long timestamp, String callId) {
        this.type = type;
        this.event = event;
        this.timestamp = timestamp;
        this.callId = callId;
        this.batteryLevel = -1;
    }

    /**
     * Copies the given entries into a new ArrayList, so later changes to the caller's list do not
     * reach this event. Passing null throws a NullPointerException from addAll.
     */
    public MetaDataEvent(String type, String event, List<ActivityContext> activityContexts) {
        this.type = type;
        this.event = event;
        this.timestamp = System.currentTimeMillis();
        this.callId = "";
        this.batteryLevel = -1;
        this.activityContexts = new ArrayList<>();
        this.activityContexts.addAll(activityContexts);
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public String getCallId() {
        return callId;
    }

    /**
     * Returns the internal list itself, not a copy, so callers can change the event's contexts
     * through it. It is null for events built without a list.
     */
    public List<ActivityContext> getContextList() {
        return activityContexts;
    }

    public String getEvent() {
        return event;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // The timestamp is printed as its raw millisecond number, and a null activityContexts
        // prints as null.
        return String.format(
                "[MetaDataEvent type:%s, event:%s, timestamp:%s, callId:%s, batteryLevel:%d, activityContexts: %s]",
                this.type, this.event, this.timestamp, this.callId, this.batteryLevel, this.activityContexts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.event);
        dest.writeLong(this.timestamp);
        dest.writeString(this.callId);
        dest.writeInt(this.batteryLevel);
        // writeList writes each element through writeValue, so every ActivityContext entry must be
        // a type Parcel can write.
        dest.writeList(this.activityContexts);
    }

    /**
     * Used by CREATOR; reads the fields in the same order writeToParcel writes them.
     */
    protected MetaDataEvent(Parcel in) {
        this.type = in.readString();
        this.event = in.readString();
        this.timestamp = in.readLong();
        this.callId = in.readString();
        this.batteryLevel = in.readInt();
        // The list is created before readList fills it, so activityContexts is non-null after
        // unparcelling, unlike after most constructors. The ActivityContext class loader lets
        // Parcel instantiate the entries.
        this.activityContexts = new ArrayList<>();
        in.readList(this.activityContexts, ActivityContext.class.getClassLoader());
    }
}
