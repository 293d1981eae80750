/*
 * Converts a recorded drive into an Events.Collection. Drive events are first cleared of null or
 * zero-timestamp entries, then sorted by timestamp, then dispatched by which payload each one
 * carries. GPS points, metadata, heartbeats and accelerometer alerts each become one Events.Event
 * in the collection's event list. Accelerometer, gyroscope and magnetometer readings are instead
 * appended to three column builders, which are built once into a single Sensors block at the end.
 * createEvents2 handles the database Drive entity and also folds in its SensorEvent list;
 * createEventsLegacy2 runs the same pipeline on the models Drive without that extra pass.
 */
package eu.aldedor.mobility.android.util;

import copilot.storage.Events;

import eu.aldedor.mobility.android.database.entities.Drive;
import eu.aldedor.mobility.android.database.entities.DriveEvent;
import eu.aldedor.mobility.android.database.entities.SensorEvent;
import eu.aldedor.mobility.android.models.ActivityContext;
import eu.aldedor.mobility.android.models.GPSLoggerPoint;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.models.sensors.AccelerometerAlert;
import eu.aldedor.mobility.android.models.sensors.AccelerometerReading;
import eu.aldedor.mobility.android.models.sensors.GyroscopeReading;
import eu.aldedor.mobility.android.models.sensors.HeartbeatReading;
import eu.aldedor.mobility.android.models.sensors.MagnetometerReading;
import eu.aldedor.mobility.android.services.handler.RecordingHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Has no fields, so calls share no state. Each public method creates fresh builders, and the
 * private helpers only touch what they are handed.
 */
public class EventMapper {

    /**
     * Appends one reading as a column entry: its timestamp goes to recordedAt and each axis to the
     * matching list, so index i in all four lists describes the same reading. Axes are stored as
     * fixed-point ints with four decimals. For example, x = 9.81234 becomes 98123.4, and the int
     * cast truncates toward zero to 98123. A scaled value outside the int range is clamped by the
     * cast, so magnitudes above about 214748.36 all read as Integer.MAX_VALUE. Returns the same
     * builder it was given.
     */
    private Events.AccelerometerMeasurements.Builder appendAccelerometerReading(AccelerometerReading accelerometerReading, Events.AccelerometerMeasurements.Builder accelerometerReadingsBuilder) {
        accelerometerReadingsBuilder.addRecordedAt(accelerometerReading.getTimestamp());
        // The factor 10^4 must match setNumberOfDecimals(4) in both public methods and the inline
        // accelerometer branch for SensorEvent; change them together.
        accelerometerReadingsBuilder.addX((int) (accelerometerReading.getX() * Math.pow(10.0, 4.0)));
        accelerometerReadingsBuilder.addY((int) (accelerometerReading.getY() * Math.pow(10.0, 4.0)));
        accelerometerReadingsBuilder.addZ((int) (accelerometerReading.getZ() * Math.pow(10.0, 4.0)));

        return accelerometerReadingsBuilder;
    }

    /**
     * Builds a GPS event from one logged point, stamped with the point's own timestamp. Speed and
     * altitude are passed through unchanged. Accuracy is rounded to the nearest whole number, so
     * 4.5 becomes 5 and 4.49 becomes 4.
     */
    private Events.Event createGpsEvent(GPSLoggerPoint gpsLoggerPoint) {
        Events.LatLng location = Events.LatLng.newBuilder()
                .setLng(gpsLoggerPoint.longitude)
                .setLat(gpsLoggerPoint.latitude)
                .build();

        // Heading is taken from the point's bearing field, and mockedPoint is passed through as
        // isMocked.
        Events.Event.GPS.Builder gpsWrapperBuilder = Events.Event.GPS.newBuilder()
                .setLatlng(location)
                .setSpeed(gpsLoggerPoint.speed)
                .setAccuracy(Math.round(gpsLoggerPoint.accuracy))
                .setAltitude(gpsLoggerPoint.altitude)
                .setHeading(gpsLoggerPoint.bearing)
                .setIsMocked(gpsLoggerPoint.mockedPoint);

        // Altitude and heading accuracy are copied, rounded the same way, only when the matching
        // has-flag is true. A point without them produces a GPS message in which those fields were
        // never set.
        if(gpsLoggerPoint.getHasAltitudeAccuracy()) {
            gpsWrapperBuilder.setAltitudeAccuracy(Math.round(gpsLoggerPoint.getAltitudeAccuracy()));
        }

        if(gpsLoggerPoint.getHasBearingAccuracy()) {
            gpsWrapperBuilder.setHeadingAccuracy(Math.round(gpsLoggerPoint.getBearingAccuracy()));
        }

        Events.Event.GPS gpsWrapper = gpsWrapperBuilder.build();

        // The eventType GPS is paired with the gps payload. Every create method in this class
        // pairs an eventType with its matching payload in the same way.
        Events.Event event = Events.Event.newBuilder()
                .setEventType(Events.EventType.GPS)
                .setGps(gpsWrapper)
                .setRecordedAt(gpsLoggerPoint.timestamp)
                .build();

        return event;
    }

    /**
     * Turns an accelerometer alert into an ALERT event stamped with the alert's own timestamp. The
     * alert type string is matched exactly, case included, against three values. ACCELERATING maps
     * to ACCELERATION, while BRAKING and CORNERING keep their names.
     */
    private Events.Event createAccelerometerAlertEvent2(AccelerometerAlert accAlert) {
        Logger.log("i", "createAccelerometerAlertEvent()");

        // Any other alertType string, such as a lowercase "braking", leaves type null when it
        // reaches setType below. alertType itself must be non-null, because equals is called on
        // it.
        Events.Event.Alert.Type type = null;
        if(accAlert.alertType.equals("ACCELERATING")){
            type = Events.Event.Alert.Type.ACCELERATION;
        } else if(accAlert.alertType.equals("BRAKING")){
            type = Events.Event.Alert.Type.BRAKING;
        } else if(accAlert.alertType.equals("CORNERING")){
            type = Events.Event.Alert.Type.CORNERING;
        }

        // Magnitude is copied from peakForce without any scaling, unlike the sensor readings,
        // which become fixed-point ints.
        Events.Event.Alert alertWrapper = Events.Event.Alert.newBuilder()
                .setType(type)
                .setMagnitude(accAlert.peakForce)
                .build();

        Events.Event event = Events.Event.newBuilder()
                .setEventType(Events.EventType.ALERT)
                .setAlert(alertWrapper)
                .setRecordedAt(accAlert.timestamp)
                .build();

        return event;
    }

    /**
     * Produces a CHRONO event that carries only the heartbeat's timestamp and an isConsecutive
     * flag that is always true. No other value from the reading is used.
     */
    private Events.Event createHeartbeatEvent2(HeartbeatReading heartbeat){
        Logger.log("i", "createHeartbeatEvent()");

        Events.Event.Chrono chronoWrapper =  Events.Event.Chrono.newBuilder()
                .setIsConsecutive(true)
                .build();

        Events.Event event = Events.Event.newBuilder()
                .setEventType(Events.EventType.CHRONO)
                .setChrono(chronoWrapper)
                .setRecordedAt(heartbeat.getTimestamp())
                .build();

        return event;
    }

    /**
     * Uses the same column layout as appendAccelerometerReading: one timestamp plus three axes per
     * reading, scaled by 10^4 and truncated. For example, y = -0.01237 becomes -123.7 and then
     * -123. Both public methods give the gyroscope builder four decimals, which this factor must
     * match.
     */
    private Events.GyroscopeMeasurements.Builder appendGyroscopeReading(GyroscopeReading gyroscopeReading, Events.GyroscopeMeasurements.Builder gyroscopeReadingsBuilder) {
        gyroscopeReadingsBuilder.addRecordedAt(gyroscopeReading.getTimestamp());
        gyroscopeReadingsBuilder.addX((int) (gyroscopeReading.getX() * Math.pow(10.0, 4.0)));
        gyroscopeReadingsBuilder.addY((int) (gyroscopeReading.getY() * Math.pow(10.0, 4.0)));
        gyroscopeReadingsBuilder.addZ((int) (gyroscopeReading.getZ() * Math.pow(10.0, 4.0)));

        return gyroscopeReadingsBuilder;
    }

    /**
     * Magnetometer axes keep only two decimals: each is multiplied by 100 and truncated, so z =
     * -45.678 gives -4567.8 and then -4567. The builder's numberOfDecimals is set to 2 to match,
     * and the inline magnetometer branch for SensorEvent uses the same factor.
     */
    private Events.MagnetometerMeasurements.Builder appendMagnetometerReading(MagnetometerReading magnetometerReading, Events.MagnetometerMeasurements.Builder magnetometerReadingsBuilder) {
        magnetometerReadingsBuilder.addRecordedAt(magnetometerReading.getTimestamp());
        magnetometerReadingsBuilder.addX((int) (magnetometerReading.getX() * Math.pow(10.0, 2.0)));
        magnetometerReadingsBuilder.addY((int) (magnetometerReading.getY() * Math.pow(10.0, 2.0)));
        magnetometerReadingsBuilder.addZ((int) (magnetometerReading.getZ() * Math.pow(10.0, 2.0)));

        return magnetometerReadingsBuilder;
    }

    /**
     * Maps one metadata record to a PHONE or SDK event by testing string constants in a fixed
     * order. Returns null when no branch matches, which the callers treat as "add nothing". The
     * first three branches test metadata.type, so a TURNED_ON or TURNED_OFF record is read as
     * Wi-Fi, mobile data or power saving when its type says so. Only otherwise does it reach the
     * GPS-state branch further down, so reordering the branches changes the outcome. All other
     * branches test metadata.event, and every equals call starts from the constant, so a null type
     * or event just fails the test.
     */
    private Events.Event createMetadataEvent(MetaDataEvent metadata) {
        Events.Event event = null;

        // Inside this branch only TURNED_ON and TURNED_OFF are recognised; any other event value
        // leaves wrapper null when it is passed to setPhone. The mobile-data and power-save
        // branches below behave the same way.
        if("WIFI_STATE_EVENT".equals(metadata.type)) {
            Events.Event.Phone wrapper = null;
            Events.Event.Phone.Builder metadataWrapperBuilder = Events.Event.Phone.newBuilder();
            if("TURNED_ON".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                    .setWifiConnected(true)
                    .build();
            } else if("TURNED_OFF".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                    .setWifiConnected(false)
                    .build();
            }

            // A fresh Phone message is built for each record, so the Wi-Fi flag is the only phone
            // field set on this event.
            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.PHONE)
                    .setPhone(wrapper)
                    .setRecordedAt(metadata.timestamp)
                    .build();

        } else if ("MOBILE_DATA_STATE_EVENT".equals(metadata.type)) {
            Events.Event.Phone wrapper = null;
            // TURNED_ON sets hasCellularNetworkData to true and TURNED_OFF sets it to false.
            Events.Event.Phone.Builder metadataWrapperBuilder = Events.Event.Phone.newBuilder();
            if("TURNED_ON".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setHasCellularNetworkData(true)
                        .build();
            } else if("TURNED_OFF".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setHasCellularNetworkData(false)
                        .build();
            }

            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.PHONE)
                    .setPhone(wrapper)
                    .setRecordedAt(metadata.timestamp)
                    .build();
        } else if("POWER_SAVE_MODE_EVENT".equals(metadata.type)) {
            // Power saving follows the same on/off pattern, written to isInPowerSavingMode.
            Events.Event.Phone wrapper = null;
            Events.Event.Phone.Builder metadataWrapperBuilder = Events.Event.Phone.newBuilder();
            if("TURNED_ON".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setIsInPowerSavingMode(true)
                        .build();
            } else if("TURNED_OFF".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setIsInPowerSavingMode(false)
                        .build();
            }

            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.PHONE)
                    .setPhone(wrapper)
                    .setRecordedAt(metadata.timestamp)
                    .build();
        } else if("INCOMING".equals(metadata.event) || "OUTGOING".equals(metadata.event) ||"CONNECTED".equals(metadata.event) ||
                "DISCONNECTED".equals(metadata.event) || "MISSED".equals(metadata.event)){
            // Reached for the five call states whatever metadata.type is, unless one of the three
            // type branches above matched first. Every call state also copies metadata.callId into
            // the Phone message.
            Events.Event.Phone wrapper = null;
            Events.Event.Phone.Builder metadataWrapperBuilder = Events.Event.Phone.newBuilder();
            if("INCOMING".equals(metadata.event)) {
                wrapper = metadataWrapperBuilder
                        .setCall(Events.Event.Phone.Call.INCOMING)
                        .setCallId(metadata.callId)
                        .build();
            } else if("OUTGOING".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setCall(Events.Event.Phone.Call.OUTGOING)
                        .setCallId(metadata.callId)
                        .build();
            } else if("CONNECTED".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setCall(Events.Event.Phone.Call.CONNECTED)
                        .setCallId(metadata.callId)
                        .build();
            } else if ("DISCONNECTED".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setCall(Events.Event.Phone.Call.DISCONNECTED)
                        .setCallId(metadata.callId)
                        .build();
            } else if("MISSED".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setCall(Events.Event.Phone.Call.MISSED)
                        .setCallId(metadata.callId)
                        .build();
            }

            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.PHONE)
                    .setPhone(wrapper)
                    .setRecordedAt(metadata.timestamp)
                    .build();
        } else if("FAR".equals(metadata.event) || "NEAR".equals(metadata.event)) {
            // This is the only metadata branch that logs, and the log line includes the raw event
            // string.
            Logger.log("i", "createProximityEvent(" + metadata.event + ")");
            Events.Event.Phone wrapper = null;
            Events.Event.Phone.Builder metadataWrapperBuilder = Events.Event.Phone.newBuilder();
            if("FAR".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setProximity(Events.Event.Phone.Proximity.FAR)
                        .build();
            } else if("NEAR".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setProximity(Events.Event.Phone.Proximity.NEAR)
                        .build();
            }

            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.PHONE)
                    .setPhone(wrapper)
                    .setRecordedAt(metadata.timestamp)
                    .build();
        } else if("START".equals(metadata.event) || "END".equals(metadata.event)) {
            // Because the test looks only at metadata.event, any record whose event is exactly
            // START or END lands here, whatever its type, unless one of the three type branches
            // matched first.
            Events.Event.Phone wrapper = null;
            Events.Event.Phone.Builder metadataWrapperBuilder = Events.Event.Phone.newBuilder();
            if("START".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setFiddling(Events.Event.Phone.Fiddling.START)
                        .build();
            } else if("END".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setFiddling(Events.Event.Phone.Fiddling.END)
                        .build();
            }

            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.PHONE)
                    .setPhone(wrapper)
                    .setRecordedAt(metadata.timestamp)
                    .build();
        } else if("FOREGROUND".equals(metadata.event) || "BACKGROUND".equals(metadata.event) || "APP_OPENED".equals(metadata.event) || "APP_CLOSED".equals(metadata.event)) {
            // The four app lifecycle strings share the single appState field and map to it one to
            // one, so each event reports exactly one of them.
            Events.Event.Phone wrapper = null;
            Events.Event.Phone.Builder metadataWrapperBuilder = Events.Event.Phone.newBuilder();
            if("FOREGROUND".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setAppState(Events.Event.Phone.AppState.FOREGROUND)
                        .build();
            } else if("BACKGROUND".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setAppState(Events.Event.Phone.AppState.BACKGROUND)
                        .build();
            } else if ("APP_OPENED".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setAppState(Events.Event.Phone.AppState.APP_OPENED)
                        .build();
            } else if("APP_CLOSED".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setAppState(Events.Event.Phone.AppState.APP_CLOSED)
                        .build();
            }

            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.PHONE)
                    .setPhone(wrapper)
                    .setRecordedAt(metadata.timestamp)
                    .build();
        } else if("TURNED_ON".equals(metadata.event) || "TURNED_OFF".equals(metadata.event)){
            // Only TURNED_ON or TURNED_OFF records whose type is none of WIFI_STATE_EVENT,
            // MOBILE_DATA_STATE_EVENT or POWER_SAVE_MODE_EVENT arrive here, and they are recorded
            // as GPS state changes.
            Events.Event.Phone wrapper = null;
            Events.Event.Phone.Builder metadataWrapperBuilder = Events.Event.Phone.newBuilder();
            if("TURNED_ON".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setGpsState(Events.Event.Phone.GPSState.TURNED_ON)
                        .build();
            } else if("TURNED_OFF".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setGpsState(Events.Event.Phone.GPSState.TURNED_OFF)
                        .build();
            }

            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.PHONE)
                    .setPhone(wrapper)
                    .setRecordedAt(metadata.timestamp)
                    .build();
        } else if("PERMISSION_ALLWAYS".equals(metadata.event) || "PERMISSION_IN_USE".equals(metadata.event) || "PERMISSION_DENIED".equals(metadata.event) || "PERMISSION_UNKNOWN".equals(metadata.event) || "PERMISSION_RESTRICTED".equals(metadata.event)) {
            Events.Event.Phone wrapper = null;
            Events.Event.Phone.Builder metadataWrapperBuilder = Events.Event.Phone.newBuilder();
            // The incoming string is compared as PERMISSION_ALLWAYS, with a double L, while the
            // enum constant it maps to is PERMISSION_ALWAYS. Changing either spelling alone breaks
            // the match. The other four names are identical on both sides.
            if("PERMISSION_ALLWAYS".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setLocationPermissionState(Events.Event.Phone.LocationPermissionState.PERMISSION_ALWAYS)
                        .build();
            } else if("PERMISSION_IN_USE".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setLocationPermissionState(Events.Event.Phone.LocationPermissionState.PERMISSION_IN_USE)
                        .build();
            } else if("PERMISSION_DENIED".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setLocationPermissionState(Events.Event.Phone.LocationPermissionState.PERMISSION_DENIED)
                        .build();
            } else if("PERMISSION_UNKNOWN".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setLocationPermissionState(Events.Event.Phone.LocationPermissionState.PERMISSION_UNKNOWN)
                        .build();
            } else if("PERMISSION_RESTRICTED".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setLocationPermissionState(Events.Event.Phone.LocationPermissionState.PERMISSION_RESTRICTED)
                        .build();
            }

            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.PHONE)
                    .setPhone(wrapper)
                    .setRecordedAt(metadata.timestamp)
                    .build();
        } else if("BUILTIN_EARPIECE".equals(metadata.event) || "BUILTIN_SPEAKER".equals(metadata.event) || "WIRED_HEADPHONES".equals(metadata.event) || "BLUETOOTH_AUDIO_DEVICE".equals(metadata.event)) {
            // The four audio routes map by name onto AudioOutputState.
            Events.Event.Phone wrapper = null;
            Events.Event.Phone.Builder metadataWrapperBuilder = Events.Event.Phone.newBuilder();
            if("BUILTIN_EARPIECE".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setAudioOutputState(Events.Event.Phone.AudioOutputState.BUILTIN_EARPIECE)
                        .build();
            } else if("BUILTIN_SPEAKER".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setAudioOutputState(Events.Event.Phone.AudioOutputState.BUILTIN_SPEAKER)
                        .build();
            } else if("WIRED_HEADPHONES".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setAudioOutputState(Events.Event.Phone.AudioOutputState.WIRED_HEADPHONES)
                        .build();
            } else if("BLUETOOTH_AUDIO_DEVICE".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setAudioOutputState(Events.Event.Phone.AudioOutputState.BLUETOOTH_AUDIO_DEVICE)
                        .build();
            }

            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.PHONE)
                    .setPhone(wrapper)
                    .setRecordedAt(metadata.timestamp)
                    .build();
        } else if("BLUETOOTH_SENSOR_ON".equals(metadata.event) || "BLUETOOTH_SENSOR_OFF".equals(metadata.event) || "BLUETOOTH_SENSOR_PAIRED_DEVICE_FOUND".equals(metadata.event) || "BLUETOOTH_SENSOR_DEVICE_CONNECTED".equals(metadata.event) || "BLUETOOTH_SENSOR_DEVICE_DISCONNECTED".equals(metadata.event)) {
            // Each of the five Bluetooth sensor strings maps by name onto one BluetoothState
            // value.
            Events.Event.Phone wrapper = null;
            Events.Event.Phone.Builder metadataWrapperBuilder = Events.Event.Phone.newBuilder();
            if("BLUETOOTH_SENSOR_ON".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setBluetoothState(Events.Event.Phone.BluetoothState.BLUETOOTH_SENSOR_ON)
                        .build();
            } else if("BLUETOOTH_SENSOR_OFF".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setBluetoothState(Events.Event.Phone.BluetoothState.BLUETOOTH_SENSOR_OFF)
                        .build();
            } else if("BLUETOOTH_SENSOR_PAIRED_DEVICE_FOUND".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setBluetoothState(Events.Event.Phone.BluetoothState.BLUETOOTH_SENSOR_PAIRED_DEVICE_FOUND)
                        .build();
            } else if("BLUETOOTH_SENSOR_DEVICE_CONNECTED".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setBluetoothState(Events.Event.Phone.BluetoothState.BLUETOOTH_SENSOR_DEVICE_CONNECTED)
                        .build();
            } else if("BLUETOOTH_SENSOR_DEVICE_DISCONNECTED".equals(metadata.event)){
                wrapper = metadataWrapperBuilder
                        .setBluetoothState(Events.Event.Phone.BluetoothState.BLUETOOTH_SENSOR_DEVICE_DISCONNECTED)
                        .build();
            }

            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.PHONE)
                    .setPhone(wrapper)
                    .setRecordedAt(metadata.timestamp)
                    .build();
        } else if("BATTERY_LEVEL_CHANGED".equals(metadata.event)) {
            // A single event string selects this branch, so the Phone message is built directly,
            // with no null placeholder. The level is copied from metadata.batteryLevel next to the
            // BATTERY_LEVEL_CHANGED state.
            Events.Event.Phone wrapper = Events.Event.Phone.newBuilder()
                    .setBatteryState(Events.Event.Phone.BatteryState.BATTERY_LEVEL_CHANGED)
                    .setBatteryLevel(metadata.batteryLevel)
                    .build();

            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.PHONE)
                    .setPhone(wrapper)
                    .setRecordedAt(metadata.timestamp)
                    .build();
        } else if("ACTIVITY_RECOGNITION_CONTEXT_CHANGED".equals(metadata.event)
                || "SENSING_LEVEL_NORMAL".equals(metadata.event)
                || "SENSING_LEVEL_HIGH".equals(metadata.event)
                || "SDK_STATE_CHANGE".equals(metadata.event)
                || "START_RECORDING".equals(metadata.event)
                || "STOP_RECORDING".equals(metadata.event)
                || "SDK_STATE_STOP_RECORDING_CONTEXT".equals(metadata.event)
                || "SDK_STATE_STOP_RECORDING_TRANSITION_API".equals(metadata.event)
                || "SDK_STATE_STOP_RECORDING_TIMER".equals(metadata.event)
                || "SDK_STATE_STOP_RECORDING_RESTART".equals(metadata.event)
                || "SDK_STATE_STOP_RECORDING_CLEAR_ALL_DRIVES".equals(metadata.event)
                || "SDK_STATE_STOP_RECORDING_LOW_BATTERY".equals(metadata.event)
                || "SDK_STATE_STOP_RECORDING_PERMISSION_DENIED".equals(metadata.event)
                || "SDK_STATE_STOP_RECORDING_CLUSTER".equals(metadata.event)
                || "SDK_STATE_SENSING".equals(metadata.event)
                || "SDK_STATE_START_RECORDING_CONTEXT".equals(metadata.event)
                || "SDK_STATE_START_RECORDING_GPS_SPEED".equals(metadata.event)
                || "SDK_STATE_START_RECORDING_CALCULATED_SPEED".equals(metadata.event)
                || "SDK_STATE_START_RECORDING_TRANSITION_API".equals(metadata.event)
                || "SDK_STATE_START_RECORDING_RESTART".equals(metadata.event)
                || "SDK_STATE_START_RECORDING_CLUSTER".equals(metadata.event)) {
            // Every string in the guard above selects an SDK event. The switch then fills the type
            // plus a recording reason, a sensing level or a list of activity contexts.
            // SDK_STATE_CHANGE passes the guard but has no case, so it yields an SDK event whose
            // SDKState has nothing set.
            Events.Event.SDKState.Builder sdkWrapperbuilder = Events.Event.SDKState.newBuilder();
            switch (metadata.event){
                // START_RECORDING and STOP_RECORDING carry the MANUAL reason. Each
                // SDK_STATE_START/STOP_RECORDING_* string maps its suffix to the
                // RECORDING_EVENT_REASON constant of the same name. For example,
                // SDK_STATE_STOP_RECORDING_LOW_BATTERY gives STOP_RECORDING with the LOW_BATTERY
                // reason.
                case "START_RECORDING":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.START_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.MANUAL.reason);
                    break;
                case "STOP_RECORDING":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.STOP_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.MANUAL.reason);
                    break;
                case "SDK_STATE_START_RECORDING_CONTEXT":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.START_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.CONTEXT.reason);
                    break;
                case "SDK_STATE_START_RECORDING_GPS_SPEED":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.START_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.GPS_SPEED.reason);
                    break;
                case "SDK_STATE_START_RECORDING_CALCULATED_SPEED":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.START_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.CALCULATED_SPEED.reason);
                    break;
                case "SDK_STATE_START_RECORDING_TRANSITION_API":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.START_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.TRANSITION_API.reason);
                    break;
                case "SDK_STATE_START_RECORDING_RESTART":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.START_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.RESTART.reason);
                    break;
                case "SDK_STATE_START_RECORDING_CLUSTER":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.START_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.CLUSTER.reason);
                    break;
                case "SDK_STATE_STOP_RECORDING_CONTEXT":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.STOP_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.CONTEXT.reason);
                    break;
                case "SDK_STATE_STOP_RECORDING_TRANSITION_API":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.STOP_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.TRANSITION_API.reason);
                    break;
                case "SDK_STATE_STOP_RECORDING_RESTART":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.STOP_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.RESTART.reason);
                    break;
                case "SDK_STATE_STOP_RECORDING_CLUSTER":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.STOP_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.CLUSTER.reason);
                    break;
                case "SDK_STATE_STOP_RECORDING_LOW_BATTERY":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.STOP_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.LOW_BATTERY.reason);
                    break;
                case "SDK_STATE_STOP_RECORDING_PERMISSION_DENIED":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.STOP_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.PERMISSION_DENIED.reason);
                    break;
                case "SDK_STATE_STOP_RECORDING_TIMER":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.STOP_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.TIMER.reason);
                    break;
                case "SDK_STATE_STOP_RECORDING_CLEAR_ALL_DRIVES":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.STOP_RECORDING).setReason(RecordingHandler.RECORDING_EVENT_REASON.CLEAR_ALL_DRIVES.reason);
                    break;
                // The two sensing-level strings set type SENSING plus a level, NORMAL or HIGH.
                // SDK_STATE_SENSING further down sets SENSING with no level.
                case "SENSING_LEVEL_NORMAL":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.SENSING).setSensingLevel(Events.Event.SDKState.SensingLevel.NORMAL);
                    break;
                case "SENSING_LEVEL_HIGH":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.SENSING).setSensingLevel(Events.Event.SDKState.SensingLevel.HIGH);
                    break;
                case "SDK_STATE_SENSING":
                    sdkWrapperbuilder.setType(Events.Event.SDKState.Type.SENSING);
                    break;
                case "ACTIVITY_RECOGNITION_CONTEXT_CHANGED": {
                    // Only the first element's class is checked. A non-empty list starting with an
                    // ActivityContext is walked as ActivityContext objects; anything else is
                    // walked as already converted contexts. Each element is cast as the loop reads
                    // it, so a list mixing both kinds throws ClassCastException at the first
                    // mismatch. An empty list takes the else branch and adds no contexts, and a
                    // null list throws NullPointerException at size().
                    if (metadata.activityContexts.size() > 0 && metadata.activityContexts.get(0) instanceof ActivityContext) {
                        for(ActivityContext activityContext : metadata.activityContexts) {
                            // contexts without a type are skipped
                            if (activityContext.contextType == null) {
                                continue;
                            }
                            // Each ActivityContext becomes one Context with the same confidence.
                            // The six named types map one to one, and any other enum value is sent
                            // as UNKNOWN, so a new model-side value needs its own case here to
                            // keep its identity.
                            switch (activityContext.contextType) {
                                case AUTOMOTIVE:
                                    sdkWrapperbuilder.addContext(Events.Event.SDKState.Context.newBuilder()
                                            .setConfidence(activityContext.confidence)
                                            .setType(Events.Event.SDKState.ContextType.AUTOMOTIVE)
                                            .build());
                                    break;
                                case CYCLING:
                                    sdkWrapperbuilder.addContext(Events.Event.SDKState.Context.newBuilder()
                                            .setConfidence(activityContext.confidence)
                                            .setType(Events.Event.SDKState.ContextType.CYCLING)
                                            .build());
                                    break;
                                case RUNNING:
                                    sdkWrapperbuilder.addContext(Events.Event.SDKState.Context.newBuilder()
                                            .setConfidence(activityContext.confidence)
                                            .setType(Events.Event.SDKState.ContextType.RUNNING)
                                            .build());
                                    break;
                                case STILL:
                                    sdkWrapperbuilder.addContext(Events.Event.SDKState.Context.newBuilder()
                                            .setConfidence(activityContext.confidence)
                                            .setType(Events.Event.SDKState.ContextType.STILL)
                                            .build());
                                    break;
                                case TILTING:
                                    sdkWrapperbuilder.addContext(Events.Event.SDKState.Context.newBuilder()
                                            .setConfidence(activityContext.confidence)
                                            .setType(Events.Event.SDKState.ContextType.TILTING)
                                            .build());
                                    break;
                                case WALKING:
                                    sdkWrapperbuilder.addContext(Events.Event.SDKState.Context.newBuilder()
                                            .setConfidence(activityContext.confidence)
                                            .setType(Events.Event.SDKState.ContextType.WALKING)
                                            .build());
                                    break;
                                default:
                                    sdkWrapperbuilder.addContext(Events.Event.SDKState.Context.newBuilder()
                                            .setConfidence(activityContext.confidence)
                                            .setType(Events.Event.SDKState.ContextType.UNKNOWN)
                                            .build());
                                    break;
                            }
                        }
                    } else {
                        // the list may hold already converted protobuf contexts
                        for (Events.Event.SDKState.Context activityContext : (List<Events.Event.SDKState.Context>) (List) metadata.activityContexts) {
                            // Converted contexts are not added as they are but rebuilt, copying
                            // only type and confidence. The six named types keep their type, and
                            // every other type becomes UNKNOWN.
                            if (activityContext.getType().equals(Events.Event.SDKState.ContextType.AUTOMOTIVE)) {
                                sdkWrapperbuilder.addContext(Events.Event.SDKState.Context.newBuilder().setConfidence(activityContext.getConfidence()).setType(Events.Event.SDKState.ContextType.AUTOMOTIVE).build());
                            } else if (activityContext.getType().equals(Events.Event.SDKState.ContextType.CYCLING)) {
                                sdkWrapperbuilder.addContext(Events.Event.SDKState.Context.newBuilder().setConfidence(activityContext.getConfidence()).setType(Events.Event.SDKState.ContextType.CYCLING).build());
                            } else if (activityContext.getType().equals(Events.Event.SDKState.ContextType.RUNNING)) {
                                sdkWrapperbuilder.addContext(Events.Event.SDKState.Context.newBuilder().setConfidence(activityContext.getConfidence()).setType(Events.Event.SDKState.ContextType.RUNNING).build());
                            } else if (activityContext.getType().equals(Events.Event.SDKState.ContextType.STILL)) {
                                sdkWrapperbuilder.addContext(Events.Event.SDKState.Context.newBuilder().setConfidence(activityContext.getConfidence()).setType(Events.Event.SDKState.ContextType.STILL).build());
                            } else if (activityContext.getType().equals(Events.Event.SDKState.ContextType.TILTING)) {
                                sdkWrapperbuilder.addContext(Events.Event.SDKState.Context.newBuilder().setConfidence(activityContext.getConfidence()).setType(Events.Event.SDKState.ContextType.TILTING).build());
                            } else if (activityContext.getType().equals(Events.Event.SDKState.ContextType.WALKING)) {
                                sdkWrapperbuilder.addContext(Events.Event.SDKState.Context.newBuilder().setConfidence(activityContext.getConfidence()).setType(Events.Event.SDKState.ContextType.WALKING).build());
                            } else {
                                sdkWrapperbuilder.addContext(Events.Event.SDKState.Context.newBuilder().setConfidence(activityContext.getConfidence()).setType(Events.Event.SDKState.ContextType.UNKNOWN).build());
                            }
                        }
                    }
                    break;
                }
            }
            Events.Event.SDKState sdkWrapper = sdkWrapperbuilder.build();

            // SDK records are emitted with eventType SDK and the sdkState payload, whereas every
            // other metadata branch emits PHONE.
            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.SDK)
                    .setSdkState(sdkWrapper)
                    .setRecordedAt(metadata.timestamp)
                    .build();
        } else if("TYPE_2G".equals(metadata.event) || "TYPE_3G".equals(metadata.event) || "TYPE_4G".equals(metadata.event) || "TYPE_5G".equals(metadata.event)) {
            // The surrounding guard guarantees that one of the four cases matches, so the network
            // data type is always set here.
            Events.Event.Phone.Builder phoneStatebuilder = Events.Event.Phone.newBuilder();
            switch (metadata.event){
                case "TYPE_2G":
                    phoneStatebuilder.setNetworkDataType(Events.Event.Phone.NetworkDataType.TYPE_2G);
                    break;
                case "TYPE_3G":
                    phoneStatebuilder.setNetworkDataType(Events.Event.Phone.NetworkDataType.TYPE_3G);
                    break;
                case "TYPE_4G":
                    phoneStatebuilder.setNetworkDataType(Events.Event.Phone.NetworkDataType.TYPE_4G);
                    break;
                case "TYPE_5G":
                    phoneStatebuilder.setNetworkDataType(Events.Event.Phone.NetworkDataType.TYPE_5G);
                    break;
            }
            Events.Event.Phone phoneState = phoneStatebuilder.build();

            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.PHONE)
                    .setPhone(phoneState)
                    .setRecordedAt(metadata.timestamp)
                    .build();
        } else if("BEACON_CONNECTED".equals(metadata.event)
                || "BEACON_DISCONNECTED".equals(metadata.event)) {
            // Beacon connect and disconnect are recorded in beaconState; only these two strings
            // reach this branch.
            Events.Event.Phone phoneState = null;
            Events.Event.Phone.Builder phoneStatebuilder = Events.Event.Phone.newBuilder();
            if("BEACON_CONNECTED".equals(metadata.event)){
                phoneState = phoneStatebuilder
                        .setBeaconState(Events.Event.Phone.BeaconState.BEACON_CONNECTED)
                        .build();
            } else if("BEACON_DISCONNECTED".equals(metadata.event)){
                phoneState = phoneStatebuilder
                        .setBeaconState(Events.Event.Phone.BeaconState.BEACON_DISCONNECTED)
                        .build();
            }

            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.PHONE)
                    .setPhone(phoneState)
                    .setRecordedAt(metadata.timestamp)
                    .build();
        }  else if ("SCREEN_ON".equals(metadata.event)
                || "SCREEN_OFF".equals(metadata.event)
                || "SCREEN_LOCKED".equals(metadata.event)
                || "SCREEN_UNLOCKED".equals(metadata.event)){
            // Screen records use two separate fields. SCREEN_ON and SCREEN_OFF set screenOn, while
            // SCREEN_LOCKED and SCREEN_UNLOCKED set screenLocked, so one event never carries both.
            Events.Event.Phone phoneState = null;
            Events.Event.Phone.Builder phoneStatebuilder = Events.Event.Phone.newBuilder();

            if ("SCREEN_ON".equals(metadata.event)) {
                phoneState = phoneStatebuilder
                        .setScreenOn(true)
                        .build();
            } else if ("SCREEN_OFF".equals(metadata.event)) {
                phoneState = phoneStatebuilder
                        .setScreenOn(false)
                        .build();
            } else if ("SCREEN_LOCKED".equals(metadata.event)) {
                phoneState = phoneStatebuilder
                        .setScreenLocked(true)
                        .build();
            } else if ("SCREEN_UNLOCKED".equals(metadata.event)) {
                phoneState = phoneStatebuilder
                        .setScreenLocked(false)
                        .build();
            }

            event = Events.Event.newBuilder()
                    .setEventType(Events.EventType.PHONE)
                    .setPhone(phoneState)
                    .setRecordedAt(metadata.timestamp)
                    .build();
        }

        // Null here means the record matched no branch; createEvents2 and createEventsLegacy2 then
        // leave it out of the collection.
        return event;
    }

    /**
     * The public entry for database drives, whose steps must run in this order. Invalid events are
     * removed first, the remaining list is sorted by timestamp, and each event is dispatched. Then
     * the drive's separate SensorEvent list is appended to the same sensor builders, and finally
     * everything is built. Output events therefore appear in ascending timestamp order. The sensor
     * columns hold the drive-event readings in that order, followed by all SensorEvent readings in
     * list order.
     */
    public Events.Collection createEvents2(Drive drive) {
        Logger.log("i", "createEvents()");

        Events.Collection.Builder eventsCollectionBuilder = Events.Collection.newBuilder();

        // Sensor readings
        Events.Sensors.Builder sensorsBuilder = Events.Sensors.newBuilder();
        // The three column builders live for the whole call and are shared by the dispatch loop
        // and the SensorEvent loop. Each ends up as one measurements message, however many
        // readings it collected, including none.
        Events.AccelerometerMeasurements.Builder accelerometerReadingsBuilder = Events.AccelerometerMeasurements.newBuilder();
        Events.MagnetometerMeasurements.Builder magnetometerReadingsBuilder = Events.MagnetometerMeasurements.newBuilder();
        Events.GyroscopeMeasurements.Builder gyroscopeReadingsBuilder = Events.GyroscopeMeasurements.newBuilder();

        // The decimal counts record the fixed-point scale used when appending: 4 means values were
        // multiplied by 10^4, and 2 means by 10^2. A reader divides by ten to that power, so a
        // stored 98123 with 4 decimals is 9.8123. Changing a count without changing its factor in
        // the append code misreports every value.
        accelerometerReadingsBuilder.setNumberOfDecimals(4);
        magnetometerReadingsBuilder.setNumberOfDecimals(2);
        gyroscopeReadingsBuilder.setNumberOfDecimals(4);

        //Check for null events
        List<DriveEvent> nullDriveEvents = new ArrayList<>();
        // Counts positions in the list as given, before any removal, so the logged index points at
        // the entry's original slot.
        int eventCount = 0;

        for (DriveEvent driveEvent : drive.getEvents()) {
            // An entry with timestamp 0 is removed along with null entries and is logged with the
            // same "is null" message. Removal must come before sorting, because the comparator
            // calls getTimestamp on every element and would throw on a null.
            if (driveEvent == null || driveEvent.getTimestamp() == 0) {
                nullDriveEvents.add(driveEvent);
                Logger.log("i", "Drive event with index:" + eventCount + " in events collection is null");
            }
            eventCount++;
        }

        if (!nullDriveEvents.isEmpty()) {
            // removeAll drops every occurrence of each collected entry, including repeated null
            // slots.
            drive.getEvents().removeAll(nullDriveEvents);
        }

        // Collections.sort is stable, so events with the same timestamp keep their relative order.
        // For example, a GPS point and a metadata record both at t = 1000 stay in list order. The
        // sort runs on the list that drive.getEvents() returns.
        Collections.sort(drive.getEvents(), new DriveEventTimeComparator());

        // Each event is dispatched by its first non-null payload, in this order: point, metadata,
        // accelerometer, gyroscope, magnetometer, heartbeat, alert. An event carrying two payloads
        // is handled only as the first of them, and one carrying none is skipped.
        for (DriveEvent driveEvent : drive.getEvents()) {
            Events.Event event = null;
            // Handle GPS points
            if (driveEvent.getPoint() != null) {
                GPSLoggerPoint gpsLoggerPoint = driveEvent.getPoint();
                event = this.createGpsEvent(gpsLoggerPoint);
                // Handle metadata event
            } else if (driveEvent.getMetadata() != null) {
                MetaDataEvent metaDataEvent = driveEvent.getMetadata();
                event = this.createMetadataEvent(metaDataEvent);
                // Handle accelerometer readings
            } else if (driveEvent.getAccelerometer() != null) {
                AccelerometerReading accelerometerReading = driveEvent.getAccelerometer();
                // Sensor readings only grow the shared column builder and leave event null, so
                // nothing is added to the event list for this entry.
                accelerometerReadingsBuilder = this.appendAccelerometerReading(accelerometerReading, accelerometerReadingsBuilder);
                // Handle gyroscope readings
            } else if (driveEvent.getGyroscope() != null) {
                GyroscopeReading gyroscopeReading = driveEvent.getGyroscope();
                gyroscopeReadingsBuilder = this.appendGyroscopeReading(gyroscopeReading, gyroscopeReadingsBuilder);
                // Handle magnetometer readings
            } else if (driveEvent.getMagnetometer() != null) {
                MagnetometerReading magnetometerReading = driveEvent.getMagnetometer();
                magnetometerReadingsBuilder = this.appendMagnetometerReading(magnetometerReading, magnetometerReadingsBuilder);
            } else if(driveEvent.getHeartbeat() != null){
                HeartbeatReading heartBeat = driveEvent.getHeartbeat();
                event = this.createHeartbeatEvent2(heartBeat);
            }  else if(driveEvent.getAccelerometerAlert() != null){
                AccelerometerAlert accAlert = driveEvent.getAccelerometerAlert();
                event = this.createAccelerometerAlertEvent2(accAlert);
            }

            // Null here covers sensor readings, events with no recognised payload and metadata
            // that createMetadataEvent could not map.
            if (event != null) {
                eventsCollectionBuilder.addEvents(event);
            }
        }

        /**
         *  Sensing
         */
        if (drive.getSensorEvents() != null) {
            // SensorEvent readings are appended after all drive-event readings and are not sorted.
            // When both sources carry data for one sensor, its recordedAt column follows time
            // order for the drive-event part and list order for this part. Sensor types other than
            // these three are ignored, and a null list skips the loop.
            for (SensorEvent sensorEvent : drive.getSensorEvents()) {
                // Handle accelerometer readings
                if (sensorEvent.type == SensorEvent.SENSOR_TYPE.ACCELEROMETER) {
                    // Uses the same 10^4 scale as appendAccelerometerReading, applied inline, and
                    // must stay in step with numberOfDecimals 4.
                    accelerometerReadingsBuilder.addRecordedAt(sensorEvent.getTimestamp())
                            .addX((int) (sensorEvent.getX() * Math.pow(10.0, 4.0)))
                            .addY((int) (sensorEvent.getY() * Math.pow(10.0, 4.0)))
                            .addZ((int) (sensorEvent.getZ() * Math.pow(10.0, 4.0)));
                // Handle gyroscope readings
                } else if (sensorEvent.type == SensorEvent.SENSOR_TYPE.GYROSCOPE) {
                    gyroscopeReadingsBuilder.addRecordedAt(sensorEvent.getTimestamp())
                            .addX((int) (sensorEvent.getX() * Math.pow(10.0, 4.0)))
                            .addY((int) (sensorEvent.getY() * Math.pow(10.0, 4.0)))
                            .addZ((int) (sensorEvent.getZ() * Math.pow(10.0, 4.0)));
                // Handle magnetometer readings
                } else if (sensorEvent.type == SensorEvent.SENSOR_TYPE.MAGNETOMETER) {
                    // Magnetometer values use 10^2 here, as in appendMagnetometerReading, so
                    // 31.259 is stored as 3125.
                    magnetometerReadingsBuilder.addRecordedAt(sensorEvent.getTimestamp())
                            .addX((int) (sensorEvent.getX() * Math.pow(10.0, 2.0)))
                            .addY((int) (sensorEvent.getY() * Math.pow(10.0, 2.0)))
                            .addZ((int) (sensorEvent.getZ() * Math.pow(10.0, 2.0)));
                }
            }
        }

        // Building happens only after both loops finish, so every reading from either source is in
        // the finished measurements. The Sensors block is set even when all three columns are
        // empty.
        Events.AccelerometerMeasurements accelerometerReadings = accelerometerReadingsBuilder.build();
        Events.GyroscopeMeasurements gyroscopeReadings = gyroscopeReadingsBuilder.build();
        Events.MagnetometerMeasurements magnetometerReadings = magnetometerReadingsBuilder.build();

        sensorsBuilder.setAccelerometer(accelerometerReadings);
        sensorsBuilder.setGyroscope(gyroscopeReadings);
        sensorsBuilder.setMagnetometer(magnetometerReadings);
        eventsCollectionBuilder.setSensors(sensorsBuilder.build());

        // The collection holds the sorted, mapped events plus exactly one Sensors block.
        Events.Collection events = eventsCollectionBuilder.build();

        return events;
    }

    /**
     * Applies the same cleaning, sorting and dispatch as createEvents2 to the models Drive,
     * sorting with LegacyDriveEventTimeComparator. There is no SensorEvent pass, so the sensor
     * columns hold only readings carried by the drive events themselves.
     */
    public Events.Collection createEventsLegacy2(eu.aldedor.mobility.android.models.Drive drive) {
        Logger.log("i", "createEventsLegacy()");

        Events.Collection.Builder eventsCollectionBuilder = Events.Collection.newBuilder();

        Events.Sensors.Builder sensorsBuilder = Events.Sensors.newBuilder();
        Events.AccelerometerMeasurements.Builder accelerometerReadingsBuilder = Events.AccelerometerMeasurements.newBuilder();
        Events.MagnetometerMeasurements.Builder magnetometerReadingsBuilder = Events.MagnetometerMeasurements.newBuilder();
        Events.GyroscopeMeasurements.Builder gyroscopeReadingsBuilder = Events.GyroscopeMeasurements.newBuilder();

        accelerometerReadingsBuilder.setNumberOfDecimals(4);
        magnetometerReadingsBuilder.setNumberOfDecimals(2);
        gyroscopeReadingsBuilder.setNumberOfDecimals(4);

        //Check for null events
        List<eu.aldedor.mobility.android.models.DriveEvent> nullDriveEvents = new ArrayList<>();
        int eventCount = 0;

        // Follows the same rule as createEvents2: null entries and entries with timestamp 0 are
        // logged by original index and removed before sorting, since the legacy comparator also
        // reads every element's timestamp.
        for (eu.aldedor.mobility.android.models.DriveEvent driveEvent : drive.getEvents()) {
            if (driveEvent == null || driveEvent.getTimestamp() == 0) {
                nullDriveEvents.add(driveEvent);
                Logger.log("i", "Drive event with index:" + eventCount + " in events collection is null");
            }
            eventCount++;
        }

        if (!nullDriveEvents.isEmpty()) {
            drive.getEvents().removeAll(nullDriveEvents);
        }

        // A stable ascending sort by timestamp; equal timestamps keep list order.
        Collections.sort(drive.getEvents(), new LegacyDriveEventTimeComparator());

        // Payload priority matches createEvents2: point, metadata, then the three sensors, then
        // heartbeat and alert.
        for (eu.aldedor.mobility.android.models.DriveEvent driveEvent : drive.getEvents()) {
            Events.Event event = null;

            if (driveEvent.getPoint() != null) {
                GPSLoggerPoint gpsLoggerPoint = driveEvent.getPoint();
                event = this.createGpsEvent(gpsLoggerPoint);
            } else if (driveEvent.getMetadata() != null) {
                MetaDataEvent metaDataEvent = driveEvent.getMetadata();
                event = this.createMetadataEvent(metaDataEvent);
            } else if (driveEvent.getAccelerometer() != null) {
                AccelerometerReading accelerometerReading = driveEvent.getAccelerometer();
                accelerometerReadingsBuilder = this.appendAccelerometerReading(accelerometerReading, accelerometerReadingsBuilder);
            } else if (driveEvent.getGyroscope() != null) {
                GyroscopeReading gyroscopeReading = driveEvent.getGyroscope();
                gyroscopeReadingsBuilder = this.appendGyroscopeReading(gyroscopeReading, gyroscopeReadingsBuilder);
            } else if (driveEvent.getMagnetometer() != null) {
                MagnetometerReading magnetometerReading = driveEvent.getMagnetometer();
                magnetometerReadingsBuilder = this.appendMagnetometerReading(magnetometerReading, magnetometerReadingsBuilder);
            } else if(driveEvent.getHeartbeat() != null){
                HeartbeatReading heartBeat = driveEvent.getHeartbeat();
                event = this.createHeartbeatEvent2(heartBeat);
            }  else if(driveEvent.getAccelerometerAlert() != null){
                AccelerometerAlert accAlert = driveEvent.getAccelerometerAlert();
                event = this.createAccelerometerAlertEvent2(accAlert);
            }

            if (event != null) {
                eventsCollectionBuilder.addEvents(event);
            }
        }

        // The decimal counts set at the top apply here too: accelerometer and gyroscope columns
        // hold values times 10^4, and magnetometer values times 10^2.
        Events.AccelerometerMeasurements accelerometerReadings = accelerometerReadingsBuilder.build();
        Events.GyroscopeMeasurements gyroscopeReadings = gyroscopeReadingsBuilder.build();
        Events.MagnetometerMeasurements magnetometerReadings = magnetometerReadingsBuilder.build();

        sensorsBuilder.setAccelerometer(accelerometerReadings);
        sensorsBuilder.setGyroscope(gyroscopeReadings);
        sensorsBuilder.setMagnetometer(magnetometerReadings);
        eventsCollectionBuilder.setSensors(sensorsBuilder.build());

        Events.Collection events = eventsCollectionBuilder.build();

        return events;
    }
}
