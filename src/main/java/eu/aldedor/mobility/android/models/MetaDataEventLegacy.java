/*
 * Holds one metadata event: a type string, an event value, a timestamp, an optional call id, a
 * battery level and an optional list of activity contexts. It also defines the string constants
 * that callers put into type and event. Constructors fill in anything they are not given with
 * defaults: the current clock time, an empty call id and a battery level of -1. Instances move
 * between components through Java serialization or Android Parcel, and writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package eu.aldedor.mobility.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import copilot.storage.Events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class for understanding SDKState events.
 */
public class MetaDataEventLegacy implements Parcelable, Serializable {

    /**
     * Java serialization rejects a stream whose serialVersionUID differs from the class's, so
     * changing this value stops previously serialized objects from being read.
     */
    private static final long serialVersionUID = 4079554896814553123L;

    /**
     * Constants are kept as plain strings. Nothing in this class checks that type or event holds
     * one of them, so any string is accepted.
     */
    public static final String PERMISSION_UNKNOWN = "PERMISSION_UNKNOWN";
    public static final String PERMISSION_IN_USE = "PERMISSION_IN_USE";
    public static final String PERMISSION_ALLWAYS = "PERMISSION_ALLWAYS";
    public static final String PERMISSION_DENIED = "PERMISSION_DENIED";
    public static final String PERMISSION_RESTRICTED = "PERMISSION_RESTRICTED";

    public static final String SENSING_LEVEL_HIGH = "SENSING_LEVEL_HIGH";
    public static final String SENSING_LEVEL_NORMAL = "SENSING_LEVEL_NORMAL";

    //SDK States
    public static final String SDK_STATE_CHANGE = "SDK_STATE_CHANGE";
    public static final String SDK_STATE_SENSING = "SDK_STATE_SENSING";
    /**
     * These stored values drop the SDK_STATE_ prefix that the constant names carry, so code
     * matching on raw strings must compare against START_RECORDING and STOP_RECORDING.
     */
    public static final String SDK_STATE_START_RECORDING = "START_RECORDING";
    public static final String SDK_STATE_STOP_RECORDING = "STOP_RECORDING";

    //SDK Start Recording Context
    public static final String SDK_STATE_START_RECORDING_CONTEXT = "SDK_STATE_START_RECORDING_CONTEXT";
    public static final String SDK_STATE_START_RECORDING_GPS_SPEED = "SDK_STATE_START_RECORDING_GPS_SPEED";
    public static final String SDK_STATE_START_RECORDING_CALCULATED_SPEED = "SDK_STATE_START_RECORDING_CALCULATED_SPEED";
    public static final String SDK_STATE_START_RECORDING_TRANSITION_API = "SDK_STATE_START_RECORDING_TRANSITION_API";
    public static final String SDK_STATE_START_RECORDING_RESTART = "SDK_STATE_START_RECORDING_RESTART";

    // Networks
    public static final String NETWORK_TYPE_5G = "TYPE_5G";
    public static final String NETWORK_TYPE_4G = "TYPE_4G";
    public static final String NETWORK_TYPE_3G = "TYPE_3G";
    public static final String NETWORK_TYPE_2G = "TYPE_2G";

    // Audio outputs
    public static final String BUILTIN_EARPIECE = "BUILTIN_EARPIECE";
    public static final String BUILTIN_SPEAKER = "BUILTIN_SPEAKER";
    public static final String WIRED_HEADPHONES = "WIRED_HEADPHONES";
    public static final String BLUETOOTH_AUDIO_DEVICE = "BLUETOOTH_AUDIO_DEVICE";

    public static final String BLUETOOTH_SENSOR_PAIRED_DEVICE_FOUND = "BLUETOOTH_SENSOR_PAIRED_DEVICE_FOUND";
    public static final String BLUETOOTH_SENSOR_OFF = "BLUETOOTH_SENSOR_OFF";
    public static final String BLUETOOTH_SENSOR_ON = "BLUETOOTH_SENSOR_ON";
    public static final String BLUETOOTH_SENSOR_DEVICE_CONNECTED = "BLUETOOTH_SENSOR_DEVICE_CONNECTED";
    public static final String BLUETOOTH_SENSOR_DEVICE_DISCONNECTED = "BLUETOOTH_SENSOR_DEVICE_DISCONNECTED";

    //Events
    public static final String WIFI_STATE_EVENT = "WIFI_STATE_EVENT";
    public static final String MOBILE_DATA_STATE_EVENT = "MOBILE_DATA_STATE_EVENT";
    /**
     * The stored value is NETWORK_TYPE, not PHONE_NETWORK_TYPE, and the network type constants
     * above hold TYPE_5G through TYPE_2G.
     */
    public static final String PHONE_NETWORK_TYPE = "NETWORK_TYPE";
    public static final String PHONE_BATTERY_EVENT ="PHONE_BATTERY_EVENT";
    public static final String PROXIMITY_SENSOR_EVENT ="PROXIMITY_SENSOR_EVENT";
    public static final String GPS_STATUS_EVENT ="GPS_STATUS_EVENT";
    public static final String POWER_SAVE_MODE_EVENT = "POWER_SAVE_MODE_EVENT";
    public static final String APP_STATE_EVENT = "APP_STATE_EVENT";
    public static final String LOCATION_PERMISSION_EVENT = "LOCATION_PERMISSION_EVENT";
    public static final String ACTIVITY_RECOGNITION_CONTEXT_EVENT = "ACTIVITY_RECOGNITION_CONTEXT_EVENT";
    public static final String ACTIVITY_RECOGNITION_CONTEXT_CHANGED = "ACTIVITY_RECOGNITION_CONTEXT_CHANGED";
    public static final String BATTERY_LEVEL_CHANGED = "BATTERY_LEVEL_CHANGED";

    // Bluetooth sensor
    public static final String CAR_BLUETOOTH_EVENT ="CAR_BLUETOOTH_EVENT";

    public static final String CONNECTED ="CONNECTED";
    public static final String DISCONNECTED ="DISCONNECTED";
    public static final String TURNED_ON ="TURNED_ON";
    public static final String TURNED_OFF ="TURNED_OFF";

    public static final String APP_OPENED ="APP_OPENED";
    public static final String APP_CLOSED ="APP_CLOSED";
    public static final String FOREGROUND =  "FOREGROUND";
    public static final String BACKGROUND = "BACKGROUND";

    //Call Events
    public static final String CALL_EVENT= "CALL_EVENT";
    public static final String START = "START";
    public static final String INCOMING = "INCOMING";
    public static final String OUTGOING = "OUTGOING";
    public static final String MISSED = "MISSED";


    public static final String END = "END";

    //Call Audio States
    public static final String CALL_AUDIO_OUTPUT_EVENT = "CALL_AUDIO_OUTPUT_EVENT";

    //Fiddling Events
    public static final String FIDDLING_EVENT = "FIDDLING_EVENT";
    public static final String NEAR = "NEAR";
    public static final String FAR = "FAR";

    /**
     * All fields are public and mutable, so callers can change them directly without going through
     * the getters.
     */
    public String type;
    public String event;
    public long timestamp;
    public String callId;
    /**
     * -1 means no battery reading. Every constructor that is not given a level stores -1.
     */
    public int batteryLevel;
    /**
     * Stays null unless the object is built by the list constructor or read back from a Parcel.
     */
    public List<Events.Event.SDKState.Context> activityContexts;

    /**
     * Only constructor that takes every scalar field; activityContexts is left null.
     */
    public MetaDataEventLegacy(String type, String event, long timestamp,String callId,int batteryLevel) {
        this.type = type;
        this.event = event;
        this.timestamp = timestamp;
        this.callId = callId;
        this.batteryLevel = batteryLevel;
    }

    /**
     * Same as the five-argument form with batteryLevel fixed at -1. For example, (type, event,
     * 1000L, id) yields timestamp 1000 and batteryLevel -1.
     */
    public MetaDataEventLegacy(String type, String event, long timestamp,String callId) {
        this.type = type;
        this.event = event;
        this.timestamp = timestamp;
        this.callId = callId;
        this.batteryLevel = -1;
    }

    /**
     * Only constructor that sets activityContexts. It stores the list reference as given and takes
     * the timestamp from the clock at construction.
     */
    public MetaDataEventLegacy(String type, String event, List<Events.Event.SDKState.Context> activityContexts) {
        this.type = type;
        this.event = event;
        this.timestamp = System.currentTimeMillis();
        this.callId = "";
        this.batteryLevel = -1;
        this.activityContexts = activityContexts;
    }

    /**
     * The caller supplies the timestamp, and callId becomes the empty string rather than null.
     */
    public MetaDataEventLegacy(String type, String event, long timestamp) {
        this.type = type;
        this.event = event;
        this.timestamp = timestamp;
        this.callId = "";
        this.batteryLevel = -1;
    }

    /**
     * The timestamp reflects when the object was built, not when it is later parcelled or
     * serialized.
     */
    public MetaDataEventLegacy(String type, String event) {
        this.type = type;
        this.event = event;
        this.timestamp = System.currentTimeMillis();
        this.callId = "";
        this.batteryLevel = -1;
    }

    /**
     * The third argument's static type picks the overload: an int selects this one, a String
     * selects the callId form below, and a long selects the timestamp form.
     */
    public MetaDataEventLegacy(String type, String event,int batteryLevel) {
        this.type = type;
        this.event = event;
        this.timestamp = System.currentTimeMillis();
        this.callId = "";
        this.batteryLevel = batteryLevel;
    }

    public MetaDataEventLegacy(String type, String event,String callId) {
        this.type = type;
        this.event = event;
        this.timestamp = System.currentTimeMillis();
        this.callId = callId;
        this.batteryLevel = -1;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later read. activityContexts always starts as a new list here, so a null list written
     * by Parcel.writeList comes back empty rather than null.
     */
    protected MetaDataEventLegacy(Parcel in) {
        type = in.readString();
        event = in.readString();
        timestamp = in.readLong();
        callId = in.readString();
        batteryLevel = in.readInt();
        activityContexts = new ArrayList<>();
        // The Context class loader is passed so Parcel can resolve the list's element type when
        // unmarshalling.
        in.readList(activityContexts, Events.Event.SDKState.Context.class.getClassLoader());
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public static final and
     * named CREATOR.
     */
    public static final Creator<MetaDataEventLegacy> CREATOR = new Creator<MetaDataEventLegacy>() {
        @Override
        public MetaDataEventLegacy createFromParcel(Parcel in) {
            return new MetaDataEventLegacy(in);
        }

        @Override
        public MetaDataEventLegacy[] newArray(int size) {
            return new MetaDataEventLegacy[size];
        }
    };

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public String getCallId() {
        return callId;
    }

    /**
     * Returns the stored list itself, not a copy, and may return null for objects built without a
     * context list.
     */
    public List<Events.Event.SDKState.Context> getContextList() {
        return activityContexts;
    }

    public String getEvent() {
        return event;
    }

    public long getTimestamp () {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // %d needs batteryLevel to stay an int. The timestamp goes through %s and prints as its
        // raw millisecond value.
        return String.format("[MetaDataEventLegacy type:%s, event:%s, timestamp:%s, callId:%s, batteryLevel:%d, activityContexts: %s]",type,event,timestamp,callId,batteryLevel,activityContexts);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no contents flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(event);
        dest.writeLong(timestamp);
        dest.writeString(callId);
        dest.writeInt(batteryLevel);
        // Must mirror the read order in the Parcel constructor: type, event, timestamp, callId,
        // batteryLevel, then the list.
        dest.writeList(activityContexts);
    }
}
