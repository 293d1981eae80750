/*
 * Collects the records of one time slice of a drive into two synchronized lists. Accelerometer,
 * gyroscope and magnetometer samples become SensorEvent entries, while heartbeat readings, GPS
 * points and metadata events become DriveEvent entries from the database entities package.
 * Metadata events also update a static map holding the latest event per monitored key; every block
 * shares that map, and only the two-argument constructor replaces it. Activity-recognition results
 * become one metadata event listing each activity with its confidence. The last GPS point added is
 * kept for getLastPoint.
 */
package eu.aldedor.mobility.android.models;

import com.google.android.gms.location.DetectedActivity;

import eu.aldedor.mobility.android.database.entities.DriveEvent;
import eu.aldedor.mobility.android.database.entities.SensorEvent;
import eu.aldedor.mobility.android.models.sensors.AccelerometerReading;
import eu.aldedor.mobility.android.models.sensors.GyroscopeReading;
import eu.aldedor.mobility.android.models.sensors.HeartbeatReading;
import eu.aldedor.mobility.android.models.sensors.MagnetometerReading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DriveSensingBlock {

    /**
     * Latest point passed to addSensingEvent(GPSLoggerPoint); null until the first one arrives.
     */
    private GPSLoggerPoint lastPoint;
    /**
     * Creation time supplied by the caller; this class only stores it and returns it.
     */
    private long initTimeStamp;
    /**
     * Static, so every block reads and writes the same map of event key to latest MetaDataEvent.
     * It stays null until a two-argument constructor sets it.
     */
    private static HashMap<String, MetaDataEvent> lastStateOfMonitoredEvents;
    /**
     * The synchronized wrappers make single add and get calls thread-safe. Iterating or copying
     * either list still needs the caller to synchronize on that list.
     */
    private List<DriveEvent> eventList = Collections.synchronizedList(new ArrayList<DriveEvent>());
    private List<SensorEvent> sensorList = Collections.synchronizedList(new ArrayList<SensorEvent>());

    /**
     * Leaves the shared last-state map as it is, so this block updates whatever map an earlier
     * two-argument constructor installed.
     */
    public DriveSensingBlock(long initTimeStamp) {
        this.initTimeStamp = initTimeStamp;
    }

    /**
     * Replaces the static map for all blocks, not just this one. The map is kept by reference, so
     * later puts are visible to whoever passed it in.
     */
    public DriveSensingBlock(long initTimeStamp, HashMap<String, MetaDataEvent> lastStateMap) {
        this.initTimeStamp = initTimeStamp;
        lastStateOfMonitoredEvents = lastStateMap;
    }

    /**
     * Turns each detected activity into an ActivityContext with a mapped ContextType and its
     * confidence, keeping input order. It wraps the list in one ACTIVITY_RECOGNITION_CONTEXT_EVENT
     * metadata event. An empty input gives an event with an empty context list.
     */
    private MetaDataEvent getActivityContextChangedMetaDataEvent(List<DetectedActivity> activityList) {
        ArrayList<ActivityContext> contexts = new ArrayList<>();
        // add activities to list;
        for (DetectedActivity activity : activityList) {
            ActivityContext act = new ActivityContext();
            // detected activity type codes of the location library
            switch (activity.getType()) {
                case 0:
                    act.contextType = ActivityContext.ContextType.AUTOMOTIVE;
                    break;
                case 4:
                    act.contextType = ActivityContext.ContextType.UNKNOWN;
                    break;
                case 1:
                    act.contextType = ActivityContext.ContextType.CYCLING;
                    break;
                case 5:
                    act.contextType = ActivityContext.ContextType.TILTING;
                    break;
                case 7:
                    act.contextType = ActivityContext.ContextType.WALKING;
                    break;
                case 3:
                    act.contextType = ActivityContext.ContextType.STILL;
                    break;
                case 8:
                    act.contextType = ActivityContext.ContextType.RUNNING;
                    break;
            }
            // Confidence is copied for every activity, including one whose type code had no case
            // above and so keeps the contextType the new ActivityContext started with.
            act.confidence = activity.getConfidence();
            contexts.add(act);
        }

        return new MetaDataEvent("ACTIVITY_RECOGNITION_CONTEXT_EVENT", "ACTIVITY_RECOGNITION_CONTEXT_CHANGED", contexts);
    }

    /**
     * Returns the shared map itself, not a copy, so callers see the live state and can change it.
     */
    public static HashMap<String, MetaDataEvent> getLastStateOfMonitoredEvents() {
        return lastStateOfMonitoredEvents;
    }

    /**
     * Adds changed activity context to event list
     *
     * @param activityList list of activities
     */
    public void addActivityContextEvent(List<DetectedActivity> activityList) {
        // Appends after the events already collected. Unlike addInitialActivityContexts, it leaves
        // the shared last-state map unchanged.
        MetaDataEvent activityContextChangedEvent = getActivityContextChangedMetaDataEvent(activityList);
        eventList.add(new DriveEvent(activityContextChangedEvent));
    }

    /**
     * adds initial list of activity contexts when initiating the sensing block
     *
     * @param activityList list of activities
     */
    public void addInitialActivityContexts(List<DetectedActivity> activityList) {
        MetaDataEvent activityContextEvent = getActivityContextChangedMetaDataEvent(activityList);
        // Inserted at index 0 so the initial contexts come before any event already in this block,
        // then recorded as the current activity state. This put needs the shared map to have been
        // set by the two-argument constructor.
        eventList.add(0, new DriveEvent(activityContextEvent));
        lastStateOfMonitoredEvents.put("ACTIVITY_RECOGNITION_CONTEXT_EVENT", activityContextEvent);
    }

    /**
     * Adds sensing event to {@link SensorEvent} list.
     *
     * @param accelerometerReading The accelerometer reading
     */
    public void addSensingEvent(AccelerometerReading accelerometerReading) {
        if (sensorList != null) {
            // Only the x, y and z values and the timestamp are kept, tagged by sensor type. These
            // samples go to the sensor list, not the event list.
            sensorList.add(new SensorEvent(
                    accelerometerReading.getX(),
                    accelerometerReading.getY(),
                    accelerometerReading.getZ(),
                    accelerometerReading.getTimestamp(),
                    SensorEvent.SENSOR_TYPE.ACCELEROMETER));
        }
    }

    /**
     * Adds sensing event to {@link SensorEvent} list.
     *
     * @param gyroscopeReading The gyroscope reading
     */
    public void addSensingEvent(GyroscopeReading gyroscopeReading) {
        if (sensorList != null) {
            sensorList.add(new SensorEvent(
                    gyroscopeReading.getX(),
                    gyroscopeReading.getY(),
                    gyroscopeReading.getZ(),
                    gyroscopeReading.getTimestamp(),
                    SensorEvent.SENSOR_TYPE.GYROSCOPE));
        }
    }

    /**
     * Adds sensing event to {@link SensorEvent} list.
     *
     * @param magnetometerReading The magnetometer reading
     */
    public void addSensingEvent(MagnetometerReading magnetometerReading) {
        if (sensorList != null) {
            sensorList.add(new SensorEvent(
                    magnetometerReading.getX(),
                    magnetometerReading.getY(),
                    magnetometerReading.getZ(),
                    magnetometerReading.getTimestamp(),
                    SensorEvent.SENSOR_TYPE.MAGNETOMETER));
        }
    }

    /**
     * Adds sensing event to {@link DriveEvent} list.
     *
     * @param heartbeatReading The HR monitor reading
     */
    public void addSensingEvent(HeartbeatReading heartbeatReading) {
        if (eventList != null) {
            eventList.add(new DriveEvent(heartbeatReading));
        }
    }

    /**
     * Adds sensing event to {@link DriveEvent} list.
     *
     * @param gpsLoggerPoint The current location
     */
    public void addSensingEvent(GPSLoggerPoint gpsLoggerPoint) {
        if (eventList != null) {
            eventList.add(new DriveEvent(
                    gpsLoggerPoint));
            // Remembered so getLastPoint can return the latest location without scanning the event
            // list.
            lastPoint = gpsLoggerPoint;
        }
    }

    /**
     * Adds sensing event to {@link DriveEvent} list and remembers it as the last state of its type.
     *
     * @param metaDataEvent The metadata event
     */
    public synchronized void addSensingEvent(MetaDataEvent metaDataEvent) {
        // While the shared map is null, the state update is skipped but the event is still
        // appended below.
        if (lastStateOfMonitoredEvents != null) {
            // Each listed type is stored under its own name, replacing the earlier event of that
            // type. Types with no case reach only the event list.
            switch (metaDataEvent.type) {
                case "PHONE_BATTERY_EVENT":
                    lastStateOfMonitoredEvents.put("PHONE_BATTERY_EVENT", metaDataEvent);
                    break;
                case "SDK_STATE_SENSING":
                    lastStateOfMonitoredEvents.put("SDK_STATE_SENSING", metaDataEvent);
                    break;
                case "SDK_STATE_CHANGE":
                    lastStateOfMonitoredEvents.put("SDK_STATE_CHANGE", metaDataEvent);
                    break;
                case "APP_STATE_EVENT":
                    lastStateOfMonitoredEvents.put("APP_STATE_EVENT", metaDataEvent);
                    break;
                case "LOCATION_PERMISSION_EVENT":
                    lastStateOfMonitoredEvents.put("LOCATION_PERMISSION_EVENT", metaDataEvent);
                    break;
                case "WIFI_STATE_EVENT":
                    lastStateOfMonitoredEvents.put("WIFI_STATE_EVENT", metaDataEvent);
                    break;
                case "MOBILE_DATA_STATE_EVENT":
                    lastStateOfMonitoredEvents.put("MOBILE_DATA_STATE_EVENT", metaDataEvent);
                    break;
                case "POWER_SAVE_MODE_EVENT":
                    lastStateOfMonitoredEvents.put("POWER_SAVE_MODE_EVENT", metaDataEvent);
                    break;
                case "CALL_AUDIO_OUTPUT_EVENT":
                    lastStateOfMonitoredEvents.put("CALL_AUDIO_OUTPUT_EVENT", metaDataEvent);
                    break;
                case "CAR_BLUETOOTH_EVENT":
                    // device connected or disconnected
                    if (metaDataEvent.event.equals("BLUETOOTH_SENSOR_DEVICE_CONNECTED") || metaDataEvent.event.equals("BLUETOOTH_SENSOR_DEVICE_DISCONNECTED")) {
                        // For example, a CAR_BLUETOOTH_EVENT whose event is
                        // BLUETOOTH_SENSOR_DEVICE_CONNECTED is stored under
                        // CAR_BLUETOOTH_CONNECTION_EVENT, a key no other case writes. It is also
                        // stored under ACTIVITY_RECOGNITION_CONTEXT_EVENT, replacing the last
                        // activity-recognition result.
                        lastStateOfMonitoredEvents.put("CAR_BLUETOOTH_CONNECTION_EVENT", metaDataEvent);
                        lastStateOfMonitoredEvents.put("ACTIVITY_RECOGNITION_CONTEXT_EVENT", metaDataEvent);
                        // it is an on/off event, so just memorize the state
                    } else if (metaDataEvent.event.equals("BLUETOOTH_SENSOR_ON") || metaDataEvent.event.equals("BLUETOOTH_SENSOR_OFF")) {
                        // On/off events keep the plain CAR_BLUETOOTH_EVENT key, so connection
                        // state and power state are remembered separately.
                        lastStateOfMonitoredEvents.put("CAR_BLUETOOTH_EVENT", metaDataEvent);
                        lastStateOfMonitoredEvents.put("ACTIVITY_RECOGNITION_CONTEXT_EVENT", metaDataEvent);
                    } else {
                        // any other bluetooth event is kept under the activity context state
                        lastStateOfMonitoredEvents.put("ACTIVITY_RECOGNITION_CONTEXT_EVENT", metaDataEvent);
                    }
                    break;
                case "ACTIVITY_RECOGNITION_CONTEXT_EVENT":
                    lastStateOfMonitoredEvents.put("ACTIVITY_RECOGNITION_CONTEXT_EVENT", metaDataEvent);
                    break;
                default:
                    break;
            }
        }
        // Every metadata event is appended whatever its type. The map above holds only the latest
        // event per key, while this list keeps the block's full history.
        if (eventList != null) {
            eventList.add(new DriveEvent(
                    metaDataEvent));
        }

    }

    /**
     * Returns the live synchronized list, not a copy; DriveSensingQueue merges these lists across
     * blocks.
     */
    public List<DriveEvent> getEventList() {
        return eventList;
    }

    public long getInitTimeStamp() {
        return initTimeStamp;
    }

    public GPSLoggerPoint getLastPoint() {
        return lastPoint;
    }

    /**
     * Live synchronized sensor list, merged across blocks by
     * DriveSensingQueue.getAllSensorEventsFromQueue.
     */
    public List<SensorEvent> getSensorList() {
        return sensorList;
    }
}
