/*
 * Keeps the SDK's settings and run-time state in one private SharedPreferences file, one key per
 * value. Plain getters read a key with a fixed default, and setters write through the editor
 * opened in the constructor, committing at once. Six identity values go through putEncryptedValue
 * and getDecryptedString instead, which use the KeyStoreHelper names the constructor prepares.
 * Enums are stored as ordinals, geofence lists and the last location as Gson JSON, and the trip
 * distance as a float. setCarBluetoothAddress also posts a metadata event when recording is active
 * and metadata sensing is on.
 */
package eu.aldedor.mobility.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.models.ExistingGeofence;
import eu.aldedor.mobility.android.models.GPSLoggerPoint;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.services.heartbeat.HeartbeatHandler;
import eu.aldedor.mobility.android.util.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Wraps one private SharedPreferences file. Identity and credential values go through
 * KeyStoreHelper and are stored as strings; everything else is stored in plain form. Every
 * setter commits synchronously and returns this so calls can be chained.
 */
public class AppPreferences {

    /**
     * These constants serve as preference keys and as the names passed to KeyStoreHelper, so
     * renaming one leaves existing stored values unreadable under the new name.
     */
    private static final String DRIVER_ID = "driver_id", VEHICLE_ID = "vehicle_id",
            DRIVER_TOKEN = "driver_token", SHARED_SECRET = "shared_secret",
            DEVICE_SPECS = "device_specs", DRIVER_EMAIL = "driver_email";

    /**
     * Kept so setCarBluetoothAddress can ask MobilityApi whether recording is active and hand a
     * metadata event to MobilityActions.
     */
    private Context context;
    /**
     * Android hands out one shared instance per file name within a process, so a value committed
     * through another AppPreferences is seen by these getters.
     */
    private SharedPreferences preferences;
    /**
     * One editor, reused by every plain setter. Each setter puts a single key and commits straight
     * away, so no staged change is left pending between calls.
     */
    private SharedPreferences.Editor editor;

    public AppPreferences(Context context) {

        // The file name fixes where every key below lives. Reading from a different name starts
        // from an empty file, where each getter returns its default.
        preferences = context.getSharedPreferences("GPSPropertiesPreferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
        this.context = context;

        try {
            // Called for each of the six names that putEncryptedValue and getDecryptedString later
            // pass to KeyStoreHelper, before either of them can run.
            KeyStoreHelper.generateKeyIfAbsent(context, DRIVER_ID);
            KeyStoreHelper.generateKeyIfAbsent(context, DRIVER_EMAIL);
            KeyStoreHelper.generateKeyIfAbsent(context, DRIVER_TOKEN);
            KeyStoreHelper.generateKeyIfAbsent(context, VEHICLE_ID);
            KeyStoreHelper.generateKeyIfAbsent(context, DEVICE_SPECS);
            KeyStoreHelper.generateKeyIfAbsent(context, SHARED_SECRET);

        } catch (Exception e) {
            // Any failure in these calls makes the constructor throw an unchecked exception, so
            // construction fails rather than returning an instance whose encrypted getters and
            // setters skipped this step.
            throw new RuntimeException(e);
        }

    }

    /**
     * This is a helper function for returning stored encrypted string values
     * @return The decrypted String value associated with the key key, or defaultValue if
     *      stored value cannot be decrypted, or no mapping of the desired type exists for the key.
     */
    private String getDecryptedString(String key, String defaultValue) {
        try {
            // The constant serves as both the preference key and the KeyStoreHelper name, so the
            // stored text and the name used to decrypt it always match.
            String valueString = KeyStoreHelper.decrypt(key, preferences.getString(key, defaultValue));
            return valueString;
        } catch (NoSuchPaddingException | IllegalBlockSizeException | IllegalArgumentException | BadPaddingException | InvalidKeyException | NoSuchAlgorithmException e) {
            Logger.log("AppPreferences", "The encryptedValue Base64 format is probably wrong or the content of the encryptedValue is not properly encrypted");
            // Falling back keeps numeric callers working: for getDriverId, a value that cannot be
            // decrypted reads as "0", which parses to 0.
            return defaultValue;
        }
    }

    /**
     * This is a helper function for storing any key-value pair where <b>value will be encrypted</b>
     */
    private <T> void putEncryptedValue(String key, T value) {

        // Uses a fresh editor rather than the shared field, so this write is staged and committed
        // on its own.
        SharedPreferences.Editor editor = preferences.edit();
        // The value reaches encrypt as given, for example an Integer from setDriverId, and only
        // the resulting string is stored.
        editor.putString(key, KeyStoreHelper.encrypt(key, value));
        // commit writes on the calling thread and returns a success flag, which is not checked
        // here.
        editor.commit();

    }

    public boolean areHeartbeatNotificationsEnabled() {

        // False until setHeartbeatNotificationsEnabled(true) has been committed.
        return preferences.getBoolean("aldedor.mobility.android.heartbeat_enable_notifications",
                false);
    }

    public boolean getAutoStartRecording() {
        // This flag and the auto-stop and auto-upload flags below read as true until a setter
        // stores false.
        return preferences.getBoolean("autorecording_enabled", true);
    }

    public boolean getAutoStopRecording() {
        return preferences.getBoolean("autostop_enabled", true);
    }

    public boolean getAutoUpload() {
        return preferences.getBoolean("autoupload_enabled", true);
    }

    public int getBatteryWarningLevel() {

        // Returns 0 when nothing is stored. The stored number comes back as is, with no range
        // check.
        return preferences.getInt("eu.aldedor.mobility.android.battery_warning_level",
                0);
    }

    public int getBeaconInBetweenScanPeriod() {
        // Both beacon periods read 1100 until set, and the stored int is returned unchanged.
        return preferences.getInt("beacon_between_scan_period",
                1100);
    }

    public String getBeaconMajor() {
        // Beacon major, minor and UUID read as empty strings, not null, when nothing is stored.
        return preferences.getString("beacon_major",
                "");
    }

    public String getBeaconMinor() {
        return preferences.getString("beacon_minor",
                "");
    }

    public int getBeaconScanPeriod() {
        return preferences.getInt("beacon_scan_period",
                1100);
    }

    public String getBeaconUuid() {
        return preferences.getString("beacon_uuid",
                "");
    }

    public String getCarBluetoothAddress() {
        return preferences.getString("car_bluetooth_mac_address",
                "");
    }

    /**
     * A stored 0 and a missing value read the same, because 0 is the default.
     */
    public long getCurrentDriveElapsedBootTimeOnStart() {
        return preferences.getLong("currentDriveElapsedBootTimeOnStart", 0);
    }

    public String getCurrentDriveFile() {
        // An empty string stands in for no stored file name, as it does for lastDriveFile.
        return preferences.getString("currentDriveFile","");
    }

    public long getCurrentDriveStartTime() {
        return preferences.getLong("currentDriveStartTime", 0);
    }

    /* Heartbeat current values */

    public int getCurrentHeartbeatCollectIntervaInSeconds() {
        // The four current heartbeat values read 0 or OFF until their setters run. The intervals
        // are in seconds, so 300 stands for five minutes.
        return preferences.getInt("aldedor.mobility.android.heartbeat_collect_interval", 0);
    }

    public HeartbeatHandler.HEARTBEAT_METHOD getCurrentHeartbeatMethod() {

        // The enum is read back by indexing values() with the stored ordinal. Reordering or
        // removing HEARTBEAT_METHOD constants therefore changes what saved numbers mean, and a
        // saved number at or beyond values().length throws ArrayIndexOutOfBoundsException.
        return HeartbeatHandler.HEARTBEAT_METHOD.values()[preferences.getInt("aldedor.mobility.android.heartbeat_method",
                HeartbeatHandler.HEARTBEAT_METHOD.OFF.ordinal())];
    }

    public HeartbeatHandler.HEARTBEAT_TYPE getCurrentHeartbeatType() {

        // Same ordinal scheme: with nothing stored, OFF.ordinal() is used as the index, which
        // resolves back to OFF.
        return HeartbeatHandler.HEARTBEAT_TYPE.values()[preferences.getInt("aldedor.mobility.android.heartbeat_current_type",
                HeartbeatHandler.HEARTBEAT_TYPE.OFF.ordinal())];
    }

    public int getCurrentHeartbeatUploadIntervalInSeconds() {
        // 0 when nothing is stored, like the collect interval above.
        return preferences.getInt("aldedor.mobility.android.heartbeat_upload_interval", 0);
    }

    public String getCurrentTripName() {
        return preferences.getString("current_trip_name",
                "");
    }

    public String  getDefaultTripDateFormat() {
        // The default pattern puts day, month and four-digit year in order, separated by dots.
        // Whatever pattern is stored is returned without validation.
        return preferences.getString("default_trip_date_format",
                "dd.MM.yyyy");
    }

    public String getDefaultTripName() {
        // "TRIP" is returned until setDefaultTripName stores another name.
        return preferences.getString("default_trip_name",
                "TRIP");
    }

    public String getDeviceSpecs() {

        // Returns the decrypted text, or an empty string when nothing can be decrypted. The email,
        // token and secret getters follow the same rule.
        return getDecryptedString(DEVICE_SPECS, "");
    }

    public String getDriverEmail() {

        return getDecryptedString(DRIVER_EMAIL, "");
    }

    public int getDriverId() {

        // The decrypted text must be a decimal int, or Integer.parseInt throws
        // NumberFormatException. getDecryptedString does not catch that exception, so it reaches
        // the caller.
        return Integer.parseInt(getDecryptedString(DRIVER_ID, "0"));
    }

    public String getDriverToken() {

        // Returns an empty string when the token is missing or cannot be decrypted.
        return getDecryptedString(DRIVER_TOKEN, "");
    }

    public List<ExistingGeofence> getExistingGeofences() {

        Gson gson = new Gson();
        // With nothing stored, the JSON text "[]" is parsed, which yields an empty list rather
        // than null.
        String existingGeofencesString = preferences.getString(
                "existing_geofences",
                "[]");
        // ExistingGeofenceListType carries the full List<ExistingGeofence> type, which List.class
        // would lose to erasure, so each element is built as an ExistingGeofence.
        return gson.fromJson(existingGeofencesString, new ExistingGeofenceListType().getType());
    }

    public Set<String> getFailedToDeleteDriveFilenames() {
        // The set returned by SharedPreferences must not be changed in place: copy it before
        // editing and passing it to setFailedToDeleteDriveFilenames. With nothing stored, a new
        // empty HashSet is returned.
        return preferences.getStringSet("files_failed_to_delete", new HashSet<>());
    }

    public boolean getFileLogging() {

        // File logging stays off until setFileLogging(true) is committed.
        return preferences.getBoolean("is_file_logging_enabled",
                false);
    }

    public MobilityConfigurations.GPS_FREQUENCY getGPSInterval() {

        // Stored as an ordinal, like the heartbeat enums. Reordering GPS_FREQUENCY constants
        // reinterprets saved values, and HIGH is used when nothing is stored.
        return MobilityConfigurations.GPS_FREQUENCY.values()[preferences.getInt("eu.aldedor.mobility.android.gps_interval",
                MobilityConfigurations.GPS_FREQUENCY.HIGH.ordinal())];
    }

    public boolean getGeofenceTracking() {
        return preferences.getBoolean("geofence_being_tracked",
                false);
    }

    public int getHeartbeatCollectHighIntervalInSeconds() {
        // Collect intervals default to 60 seconds for high, 300 for medium and 900 for low, so a
        // higher level collects more often.
        return preferences.getInt("aldedor.mobility.android.heartbeat_collect_high_interval", 60);
    }

    public int getHeartbeatCollectLowIntervalInSeconds() {
        // 15 * 60 = 900 seconds, which is fifteen minutes.
        return preferences.getInt("aldedor.mobility.android.heartbeat_collect_low_interval", 15 * 60);
    }

    public int getHeartbeatCollectMediumIntervalInSeconds() {
        // 5 * 60 = 300 seconds, which is five minutes.
        return preferences.getInt("aldedor.mobility.android.heartbeat_collect_medium_interval", 5 * 60);
    }

    public int getHeartbeatUploadHighIntervalInSeconds() {
        // Upload intervals default to 180 seconds for high, 1500 for medium and 3600 for low, each
        // longer than the matching collect interval.
        return preferences.getInt("aldedor.mobility.android.heartbeat_upload_high_interval", 3 * 60);
    }

    public int getHeartbeatUploadLowIntervalInSeconds() {
        // 60 * 60 = 3600 seconds, which is one hour.
        return preferences.getInt("aldedor.mobility.android.heartbeat_upload_low_interval", 60 * 60);
    }

    public int getHeartbeatUploadMediumIntervalInSeconds() {
        // 25 * 60 = 1500 seconds, which is twenty-five minutes.
        return preferences.getInt("aldedor.mobility.android.heartbeat_upload_medium_interval", 25 * 60);
    }

    public boolean getHighPowerSensingEnabled() {

        // Reads as enabled until setHighPowerSensingEnabled(false) is committed.
        return preferences.getBoolean("isHighPowerSensingEnabled",
                true);
    }

    public boolean getIsDriving() {
        // Both the driving and recording flags are persisted, so they keep their last committed
        // value across a process restart until a setter changes them.
        return preferences.getBoolean("isDriving", false);
    }

    public boolean getIsRecording() {
        return preferences.getBoolean("isRecording", false);
    }

    public String getLastDriveFile() {
        // An empty string means no last drive file has been stored.
        return preferences.getString("lastDriveFile","");
    }

    public GPSLoggerPoint getLastLocation() {

        Gson gson = new Gson();
        // With nothing stored, the empty string is parsed. Gson returns null for empty input, so
        // callers must handle a null point.
        String lastLocationString = preferences.getString(
                "eu.aldedor.mobility.android.last_location",
                "");
        // GPSLoggerPointType gives Gson the target type. The text "null", written by
        // setLastLocation(null), also comes back as null.
        return gson.fromJson(lastLocationString, new GPSLoggerPointType().getType());
    }

    public boolean getLowBatteryNotificationEnabled() {

        // The three low-battery flags here and below read false until set.
        return preferences.getBoolean("eu.aldedor.mobility.android.low_battery_notification_enabled",
                false);
    }

    public boolean getLowBatteryStopRecording() {

        return preferences.getBoolean("eu.aldedor.mobility.android.low_battery_stop_recording",
                false);
    }

    public boolean getLowBatteryStopSensing() {

        return preferences.getBoolean("eu.aldedor.mobility.android.low_battery_stop_sensing",
                false);
    }

    public boolean getMetaDataSensingEnabled() {

        // setCarBluetoothAddress reads this flag before it posts its event, so turning it off
        // suppresses that event.
        return preferences.getBoolean("isMetaDataEventSensingEnabled",
                true);
    }

    public double getMinTripDistanceInKm() {
        // The value is stored as a float and widened to double here, so a stored 0.1 reads back as
        // 0.10000000149011612. The default 0.25 is exact in binary and reads back as 0.25.
        return preferences.getFloat("minimum_trip_distance",
                0.25F);
    }

    public String getNotificationChannelId() {
        // Returns the channel id stored by setCustomNotificationChannelId, or a fixed
        // package-style id when none is stored.
        return preferences.getString("eu.aldedor.mobility.android.notification_channel_id",
                "eu.aldedor.mobility.android.MobilitySDK");
    }

    public String getNotificationIconName(){
        // Returns the name stored by setNotificationIcon, or a fixed drawable-style name when none
        // is stored.
        return preferences.getString("notification_icon_name",
                "ic_stat_notify_custom_triglav");
    }

    public boolean getNotificationLowPriority(){
        return preferences.getBoolean("notification_low_priority",
                false);
    }

    public int getNotificationPriority(){
        // Returns 0 when nothing is stored. The int is returned without checking it against any
        // priority range.
        return preferences.getInt("notification_priority",
                0);
    }

    public String getPackageNameWithStartActivity() {
        // An empty string means no package has been stored.
        return preferences.getString("eu.aldedor.mobility.android.package_name_with_start_activity",
                "");
    }

    public boolean getParentalControlTracking() {
        // Kept under a different key from geofence_being_tracked, so the two tracking flags are
        // independent.
        return preferences.getBoolean("being_tracked",
                false);
    }

    public int getPreviousActivityType() {
        // Returns -1 when nothing is stored, which sets it apart from any stored non-negative
        // value.
        return preferences.getInt("previousActivityType", -1);
    }

    public boolean getRawSensorDataCollectionEnabled() {

        // getSensorConfiguration only reads the stored configuration when this flag is true.
        return preferences.getBoolean("isRawSensorDataCollectionEnabled",
                false);
    }

    public String getScanBeaconUuid() {
        // Unlike the other string getters here, this one returns null when nothing is stored, so
        // callers must check for null.
        return preferences.getString("scan_beacon_uuid",
                null);
    }

    public MobilityConfigurations.SENSOR_CONFIGURATION getSensorConfiguration() {

        // OFF is returned whenever raw sensor data collection is disabled, whatever configuration
        // was saved.
        MobilityConfigurations.SENSOR_CONFIGURATION currentConfiguration = MobilityConfigurations.SENSOR_CONFIGURATION.OFF;

        if(getRawSensorDataCollectionEnabled()) {

            // With collection enabled, the stored ordinal is read, and MEDIUM is the fallback. For
            // example, enabled with nothing stored gives MEDIUM, while disabled with any stored
            // value gives OFF.
            currentConfiguration = MobilityConfigurations.SENSOR_CONFIGURATION.values()[preferences.getInt(
                    "aldedor.mobility.android.sensor_configuration",
                    MobilityConfigurations.SENSOR_CONFIGURATION.MEDIUM.ordinal())];
        }
        return currentConfiguration;
    }

    public String  getSharedSecret() {

        // Returns an empty string when the secret is missing or cannot be decrypted.
        return getDecryptedString(SHARED_SECRET, "");
    }

    public String getTripUploadURLPrefix() {
        // The key text must stay exactly as written, matching setTripUploadURLPrefix, or
        // previously stored values are no longer found.
        return preferences.getString("trip_uplaod_url",
                "");
    }

    public boolean getUploadTripWifiOnly() {
        // This key string is shared with setUploadTripWifiOnly, and both must use the same exact
        // spelling.
        return preferences.getBoolean("eu.aldedor.mobility.android.upoload_trip_wifi_only",
                false);
    }

    public String getUploadTripWorkUUID(){
        // An empty string means no work UUID has been stored.
        return preferences.getString("eu.aldedor.mobility.android.upload_trip_work_uuid",
                "");
    }

    public boolean getUserIsAsleepOrStill() {
        // Reads false until setUserIsAsleepOrStill(true) is committed.
        return preferences.getBoolean("aldedor.mobility.android.sleep_status",
                false);
    }

    public int getVehicleId(){

        // Follows the getDriverId rule: the decrypted text must parse as an int, and "0" becomes 0
        // when decryption fails.
        return Integer.parseInt(getDecryptedString(VEHICLE_ID, "0"));
    }

    public boolean getWakeOnBoot() {
        // Reads as enabled until setWakeOnBoot(false) is committed.
        return preferences.getBoolean("wake_on_boot_enabled",
                true);
    }

    public boolean isActivityTrackingEnabled() {
        // The tracking and foreground flags from here to isAppInForeground all read false until
        // set.
        return preferences.getBoolean("activityTrackingEnabled", false);
    }

    public boolean isActivityTrackingInProgress() {
        return preferences.getBoolean("eu.aldedor.mobility.android.activity_tracking_in_progress", false);
    }

    public boolean isActivityTransitionTrackingEnabled() {
        return preferences.getBoolean("activityTransitionTrackingEnabled", false);
    }

    public boolean isAppInForeground() {
        return preferences.getBoolean("app_in_foreground", false);
    }

    public boolean isBeaconDetectionEnabled() {
        // Enabled and in-progress beacon states are separate keys, each false by default.
        return preferences.getBoolean("is_beacon_detection_enabled",
                false);
    }

    public boolean isBeaconScanningInProgress() {
        return preferences.getBoolean("beacon_scanning_in_progress",
                false);
    }

    public boolean isBluetoothTrackingEnabled() {
        return preferences.getBoolean("eu.aldedor.mobility.android.bluetoothTrackingEnabled", false);
    }

    public boolean isCloseToBeacon() {
        // The started and stopped beacon flags are separate keys, and nothing here keeps them
        // mutually exclusive, so both can read true.
        return preferences.getBoolean("close_to_beacon_started",
                false);
    }

    public boolean isCloseToBeaconStopped() {
        return preferences.getBoolean("close_to_beacon_stopped",
                false);
    }

    public boolean isGPSClusteringEnabled() {
        // Clustering, geofence sensing and GPS polling all read as enabled until a setter stores
        // false.
        return preferences.getBoolean("gps_clustering",
                true);
    }

    public boolean isGeofenceSensingEnabled() {

        return preferences.getBoolean("geofence_sensing",
                true);

    }

    public boolean isGpsPollingEnabled() {
        return preferences.getBoolean("gps_polling",
                true);
    }

    public boolean isHeartbeatEnabled() {
        // Enabled and in-progress heartbeat states are independent keys, each false by default.
        return preferences.getBoolean("aldedor.mobility.android.heartbeat_enabled", false);
    }

    public boolean isHeartbeatInProgress() {
        return preferences.getBoolean("aldedor.mobility.android.heartbeat_in_progress", false);
    }

    public boolean isHighSensingInProgress() {

        // Reads false until setHighSensingInProgress(true) is committed.
        return preferences.getBoolean("isHighSensingInProgress",
                false);
    }

    public boolean isScreenMonitoringEnabled() {
        // Screen monitoring, sensor recording and transition tracking read as enabled until set to
        // false.
        return preferences.getBoolean("aldedor.mobility.android.monitor_screen_events",
                true);
    }

    public boolean isSensorRecordingInSensingEnabled() {
        return preferences.getBoolean("sensorRecordingInSensing",
                true);
    }

    public boolean isTransitionTrackingEnabled() {
        return preferences.getBoolean("transitionTrackingModeEnabled",
                true);
    }

    public boolean isUploadTripInProgress(){
        // Reads false until setUploadTripInProgress(true) is committed.
        return preferences.getBoolean("eu.aldedor.mobility.android.upload_trip_in_progress",
                false);
    }

    public boolean recordOnBeaconDetection() {
        // A getter sharing its name with the one-argument setter at the end of the class.
        return preferences.getBoolean("record_on_beacon_detection",
                false);
    }

    /**
     * Each plain setter writes one key and commits before returning this. For example,
     * setIsRecording(true).setIsDriving(false) makes two separate commits.
     */
    public AppPreferences setActivityTrackingEnabled(boolean enabled) {
        editor.putBoolean("activityTrackingEnabled", enabled);
        editor.commit();
        return this;
    }

    public AppPreferences setActivityTrackingInProgress(boolean inProgress) {
        editor.putBoolean("eu.aldedor.mobility.android.activity_tracking_in_progress", inProgress);
        editor.commit();
        return this;
    }

    public AppPreferences setActivityTransitionTrackingEnabled(boolean enabled) {
        editor.putBoolean("activityTransitionTrackingEnabled", enabled);
        editor.commit();
        return this;
    }

    public AppPreferences setAppInForeground(boolean inForeground) {
        editor.putBoolean("app_in_foreground", inForeground);
        editor.commit();
        return this;
    }

    public AppPreferences setAutoStartRecording(boolean autoStartRecording) {
        editor.putBoolean("autorecording_enabled", autoStartRecording);
        editor.commit();
        return this;
    }

    public AppPreferences setAutoStopRecording(boolean autoStopRecording) {
        editor.putBoolean("autostop_enabled", autoStopRecording);
        editor.commit();
        return this;
    }

    public AppPreferences setAutoUpload(boolean autoUploadEnabled) {
        editor.putBoolean("autoupload_enabled", autoUploadEnabled);
        editor.commit();
        return this;
    }

    /**
     * Stores the number with no range check, and getBatteryWarningLevel returns it unchanged.
     */
    public AppPreferences setBatteryWarningLevel(int batteryLevel) {
        editor.putInt("eu.aldedor.mobility.android.battery_warning_level", batteryLevel);
        editor.commit();
        return this;
    }

    public AppPreferences setBeaconDetection(boolean isEnabled) {
        editor.putBoolean("is_beacon_detection_enabled", isEnabled);
        editor.commit();
        return this;
    }

    public AppPreferences setBeaconInBetweenScanPeriod(int period) {
        editor.putInt("beacon_between_scan_period", period);
        editor.commit();
        return this;
    }

    public AppPreferences setBeaconMajor(String major) {
        editor.putString("beacon_major", major);
        editor.commit();
        return this;
    }

    public AppPreferences setBeaconMinor(String minor) {
        editor.putString("beacon_minor", minor);
        editor.commit();
        return this;
    }

    public AppPreferences setBeaconScanPeriod(int period) {
        editor.putInt("beacon_scan_period", period);
        editor.commit();
        return this;
    }

    public AppPreferences setBeaconScanningInProgress(boolean inProgress) {
        editor.putBoolean("beacon_scanning_in_progress", inProgress);
        editor.commit();
        return this;
    }

    public AppPreferences setBeaconUuid(String uuid) {
        editor.putString("beacon_uuid", uuid);
        editor.commit();
        return this;
    }

    public AppPreferences setBluetoothTrackingEnabled(boolean enabled) {
        editor.putBoolean("eu.aldedor.mobility.android.bluetoothTrackingEnabled", enabled);
        editor.commit();
        return this;
    }

    /**
     * The address is committed before the event check, so it is already saved when the metadata
     * event is added.
     */
    public AppPreferences setCarBluetoothAddress(String address) {
        editor.putString("car_bluetooth_mac_address", address);
        editor.commit();

        // An event is posted only if both are true: MobilityApi reports recording for this
        // context, and metadata sensing is enabled.
        if (MobilityApi.isRecording(context)
                && getMetaDataSensingEnabled()) {

            // The event carries two fixed labels and does not include the address just stored.
            MetaDataEvent carBluetoothEvent = new MetaDataEvent("CAR_BLUETOOTH_EVENT", "BLUETOOTH_SENSOR_DEVICE_CONNECTED");
            MobilityActions.addMetadataEvent(context, carBluetoothEvent);

        }

        return this;
    }

    public AppPreferences setCloseToBeacon(boolean started) {
        editor.putBoolean("close_to_beacon_started", started);
        editor.commit();
        return this;
    }

    public AppPreferences setCloseToBeaconStopped(boolean stopped) {
        editor.putBoolean("close_to_beacon_stopped", stopped);
        editor.commit();
        return this;
    }

    /**
     * Pairs with setCurrentDriveStartTime, and each value is committed separately.
     */
    public AppPreferences setCurrentDriveElapsedBootTimeOnStart(long dateMillis) {
        editor.putLong("currentDriveElapsedBootTimeOnStart", dateMillis);
        editor.commit();
        return this;
    }

    public AppPreferences setCurrentDriveFile(String file) {
        editor.putString("currentDriveFile", file);
        editor.commit();
        return this;
    }

    public AppPreferences setCurrentDriveStartTime(long dateMillis) {
        editor.putLong("currentDriveStartTime", dateMillis);
        editor.commit();
        return this;
    }

    public AppPreferences setCurrentHeartbeatCollectIntervalInSeconds(int seconds) {
        editor.putInt("aldedor.mobility.android.heartbeat_collect_interval", seconds);
        editor.commit();
        return this;
    }

    public AppPreferences setCurrentHeartbeatMethod(HeartbeatHandler.HEARTBEAT_METHOD method) {
        // Stores the ordinal, so a null method throws NullPointerException before anything is
        // written.
        editor.putInt("aldedor.mobility.android.heartbeat_method", method.ordinal());
        editor.commit();
        return this;
    }

    public AppPreferences setCurrentHeartbeatType(HeartbeatHandler.HEARTBEAT_TYPE type) {
        // The type is stored as its ordinal, and getCurrentHeartbeatType reads it back by index.
        editor.putInt("aldedor.mobility.android.heartbeat_current_type", type.ordinal());
        editor.commit();
        return this;
    }

    public AppPreferences setCurrentHeartbeatUploadIntervalInSeconds(int seconds) {
        editor.putInt("aldedor.mobility.android.heartbeat_upload_interval", seconds);
        editor.commit();
        return this;
    }

    public AppPreferences setCurrentTripName(String currentTripName) {
        editor.putString("current_trip_name", currentTripName);
        editor.commit();
        return this;
    }

    public AppPreferences setCustomNotificationChannelId(String channelId){
        // The key must match the one read by getNotificationChannelId.
        editor.putString("eu.aldedor.mobility.android.notification_channel_id", channelId);
        editor.commit();
        return this;
    }

    public AppPreferences setDefaultTripDateFormat(String dateFormat) {
        editor.putString("default_trip_date_format", dateFormat);
        editor.commit();
        return this;
    }

    public AppPreferences setDefaultTripName(String name) {
        editor.putString("default_trip_name", name);
        editor.commit();
        return this;
    }

    public AppPreferences setDeviceSpecs(String deviceSpecs) {

        // Goes through putEncryptedValue, which uses its own editor and commits.
        putEncryptedValue(DEVICE_SPECS, deviceSpecs);
        return this;
    }

    public AppPreferences setDriverEmail(String driverEmail) {

        putEncryptedValue(DRIVER_EMAIL, driverEmail);
        return this;
    }

    public AppPreferences setDriverId(int driverId) {

        // The int is boxed and encrypted under DRIVER_ID. getDriverId parses the decrypted text
        // back into an int.
        putEncryptedValue(DRIVER_ID, driverId);
        return this;
    }

    public AppPreferences setDriverToken(String driverToken) {

        putEncryptedValue(DRIVER_TOKEN, driverToken);
        return this;
    }

    public AppPreferences setExistingGeofences(List<ExistingGeofence> existingGeofences) {

        Gson gson = new Gson();
        // A null list becomes the JSON text "null", so getExistingGeofences then returns null, not
        // an empty list.
        String existingGeofencesInString = gson.toJson(existingGeofences);
        editor.putString("existing_geofences", existingGeofencesInString);
        editor.commit();
        return this;
    }

    public AppPreferences setFailedToDeleteDriveFilenames(Set<String> filenames) {

        // Pass a new set here rather than the instance returned by
        // getFailedToDeleteDriveFilenames.
        editor.putStringSet("files_failed_to_delete", filenames);
        editor.commit();
        return this;
    }

    public AppPreferences setFileLogging(boolean isFileLoggingEnabled) {
        editor.putBoolean("is_file_logging_enabled", isFileLoggingEnabled);
        editor.commit();
        return this;
    }

    public AppPreferences setGPSCLusteringEnabled(boolean clusteringEnabled) {
        editor.putBoolean("gps_clustering", clusteringEnabled);
        editor.commit();
        return this;
    }

    public AppPreferences setGPSInterval(MobilityConfigurations.GPS_FREQUENCY gpsFrequency) {
        // Stores the ordinal, so a null frequency throws NullPointerException before anything is
        // written.
        editor.putInt("eu.aldedor.mobility.android.gps_interval", gpsFrequency.ordinal());
        editor.commit();
        return this;
    }

    public AppPreferences setGeofenceSensingEnabled(boolean enabled) {
        editor.putBoolean("geofence_sensing", enabled);
        editor.commit();
        return this;
    }

    public AppPreferences setGeofenceTracking(boolean beingTracked) {
        editor.putBoolean("geofence_being_tracked", beingTracked);
        editor.commit();
        return this;
    }

    public AppPreferences setGpsPollingEnabled(boolean pollingEnabled) {
        editor.putBoolean("gps_polling", pollingEnabled);
        editor.commit();
        return this;
    }

    public AppPreferences setHeartbeatCollectHighIntercalInSeconds(int seconds) {
        // The key matches getHeartbeatCollectHighIntervalInSeconds, so the stored seconds replace
        // its 60-second default.
        editor.putInt("aldedor.mobility.android.heartbeat_collect_high_interval", seconds);
        editor.commit();
        return this;
    }

    public AppPreferences setHeartbeatCollectLowIntercalInSeconds(int seconds) {
        // Replaces the 900-second low default.
        editor.putInt("aldedor.mobility.android.heartbeat_collect_low_interval", seconds);
        editor.commit();
        return this;
    }

    public AppPreferences setHeartbeatCollectMediumIntercalInSeconds(int seconds) {
        // Replaces the 300-second medium default.
        editor.putInt("aldedor.mobility.android.heartbeat_collect_medium_interval", seconds);
        editor.commit();
        return this;
    }

    public AppPreferences setHeartbeatEnabled(boolean enabled) {
        editor.putBoolean("aldedor.mobility.android.heartbeat_enabled", enabled);
        editor.commit();
        return this;
    }

    public AppPreferences setHeartbeatInProgress(boolean inProgress) {
        editor.putBoolean("aldedor.mobility.android.heartbeat_in_progress", inProgress);
        editor.commit();
        return this;
    }

    public AppPreferences setHeartbeatNotificationsEnabled(boolean enabled) {
        editor.putBoolean("aldedor.mobility.android.heartbeat_enable_notifications", enabled);
        editor.commit();
        return this;
    }

    public AppPreferences setHeartbeatUploadHighIntervalInSeconds(int seconds) {
        // Replaces the 180-second default read by getHeartbeatUploadHighIntervalInSeconds.
        editor.putInt("aldedor.mobility.android.heartbeat_upload_high_interval", seconds);
        editor.commit();
        return this;
    }

    public AppPreferences setHeartbeatUploadLowIntervalInSeconds(int seconds) {
        editor.putInt("aldedor.mobility.android.heartbeat_upload_low_interval", seconds);
        editor.commit();
        return this;
    }

    public AppPreferences setHeartbeatUploadMediumIntervalInSeconds(int seconds) {
        editor.putInt("aldedor.mobility.android.heartbeat_upload_medium_interval", seconds);
        editor.commit();
        return this;
    }

    public AppPreferences setHighPowerSensingEnabled(boolean isHighPowerSensingEnabled) {
        editor.putBoolean("isHighPowerSensingEnabled", isHighPowerSensingEnabled);
        editor.commit();
        return this;
    }

    public AppPreferences setHighSensingInProgress(boolean isHighSensingInProgress) {
        editor.putBoolean("isHighSensingInProgress", isHighSensingInProgress);
        editor.commit();
        return this;
    }

    public AppPreferences setIsDriving(boolean isDriving) {
        editor.putBoolean("isDriving", isDriving);
        editor.commit();
        return this;
    }

    public AppPreferences setIsRecording(boolean isRecording) {
        editor.putBoolean("isRecording", isRecording);
        editor.commit();
        return this;
    }

    public AppPreferences setLastDriveFile(String lastDriveFile) {
        editor.putString("lastDriveFile", lastDriveFile);
        editor.commit();
        return this;
    }

    public AppPreferences setLastLocation(GPSLoggerPoint lastLocation) {

        Gson gson = new Gson();
        // Serialises the whole point to JSON, and getLastLocation rebuilds it through
        // GPSLoggerPointType.
        String lastLocationInString = gson.toJson(lastLocation);
        editor.putString("eu.aldedor.mobility.android.last_location", lastLocationInString);
        editor.commit();
        return this;
    }

    public AppPreferences setLowBatteryNotificationEnabled(boolean enabled) {
        editor.putBoolean("eu.aldedor.mobility.android.low_battery_notification_enabled", enabled);
        editor.commit();
        return this;
    }

    public AppPreferences setLowBatteryStopRecording(boolean enabled) {
        editor.putBoolean("eu.aldedor.mobility.android.low_battery_stop_recording", enabled);
        editor.commit();
        return this;
    }

    public AppPreferences setLowBatteryStopSensing(boolean enabled) {
        editor.putBoolean("eu.aldedor.mobility.android.low_battery_stop_sensing", enabled);
        editor.commit();
        return this;
    }

    public AppPreferences setMetaDataSensingEnabled(boolean enableMetadataSensing) {
        editor.putBoolean("isMetaDataEventSensingEnabled", enableMetadataSensing);
        editor.commit();
        return this;
    }

    public AppPreferences setMinTripDistanceInKm(double distance) {
        // Narrows to float, so the value can lose precision: 0.1 reads back as
        // 0.10000000149011612.
        editor.putFloat("minimum_trip_distance", (float)distance);
        editor.commit();
        return this;
    }

    public AppPreferences setNotificationIcon(String icon){
        editor.putString("notification_icon_name", icon);
        editor.commit();
        return this;
    }

    public AppPreferences setNotificationLowPriority(boolean lowPriority){
        editor.putBoolean("notification_low_priority", lowPriority);
        editor.commit();
        return this;
    }

    public AppPreferences setNotificationPriority(int priority){
        editor.putInt("notification_priority", priority);
        editor.commit();
        return this;
    }

    public AppPreferences setPackageNameWithStartActivity(String startActivityPackageName) {
        editor.putString("eu.aldedor.mobility.android.package_name_with_start_activity", startActivityPackageName);
        editor.commit();
        return this;
    }

    public AppPreferences setParentalControlTracking(boolean beingTracked) {
        editor.putBoolean("being_tracked", beingTracked);
        editor.commit();
        return this;
    }

    public AppPreferences setPreviousActivityType(int activityType) {
        editor.putInt("previousActivityType", activityType);
        editor.commit();
        return this;
    }

    public AppPreferences setRawSensorDataCollectionEnabled(boolean enabled) {
        editor.putBoolean("isRawSensorDataCollectionEnabled", enabled);
        editor.commit();
        return this;
    }

    public AppPreferences setScanBeaconUuid(String scanBeaconUuid) {
        // A null UUID passed here makes getScanBeaconUuid return null again.
        editor.putString("scan_beacon_uuid", scanBeaconUuid);
        editor.commit();
        return this;
    }

    public AppPreferences setScreenMonitoringEnabled(boolean enabled) {
        editor.putBoolean("aldedor.mobility.android.monitor_screen_events", enabled);
        editor.commit();
        return this;
    }

    public AppPreferences setSensorConfiguration(MobilityConfigurations.SENSOR_CONFIGURATION configuration) {
        // Stored as an ordinal, but getSensorConfiguration ignores it while raw collection is
        // disabled.
        editor.putInt("aldedor.mobility.android.sensor_configuration", configuration.ordinal());
        editor.commit();
        return this;
    }

    public AppPreferences setSensorRecordingInSensingEnabled(boolean isSensorRecordingInSensingEnabled) {
        editor.putBoolean("sensorRecordingInSensing", isSensorRecordingInSensingEnabled);
        editor.commit();
        return this;
    }

    public AppPreferences setSharedSecret(String sharedSecret) {

        // Encrypted under SHARED_SECRET, and getSharedSecret returns an empty string if it cannot
        // be decrypted.
        putEncryptedValue(SHARED_SECRET, sharedSecret);
        return this;
    }

    public AppPreferences setTransitionTrackingEnabled(boolean enabled) {
        editor.putBoolean("transitionTrackingModeEnabled", enabled);
        editor.commit();
        return this;
    }

    public AppPreferences setTripUploadURLPrefix(String url) {
        editor.putString("trip_uplaod_url", url);
        editor.commit();
        return this;
    }

    public AppPreferences setUploadTripInProgress(boolean inProgress){
        editor.putBoolean("eu.aldedor.mobility.android.upload_trip_in_progress", inProgress);
        editor.commit();
        return this;
    }

    public AppPreferences setUploadTripWifiOnly(boolean enabled){
        editor.putBoolean("eu.aldedor.mobility.android.upoload_trip_wifi_only", enabled);
        editor.commit();
        return this;
    }

    public AppPreferences setUploadTripWorkUUID(String workUUID){
        editor.putString("eu.aldedor.mobility.android.upload_trip_work_uuid", workUUID);
        editor.commit();
        return this;
    }

    public AppPreferences setUserIsAsleepOrStill(boolean isAsleepOrStill) {
        editor.putBoolean("aldedor.mobility.android.sleep_status", isAsleepOrStill);
        editor.commit();
        return this;
    }

    public AppPreferences setVehicleId(int vehicleId) {

        // Follows setDriverId: the int is boxed and encrypted, and getVehicleId parses it back.
        putEncryptedValue(VEHICLE_ID, vehicleId);
        return this;
    }

    public AppPreferences setWakeOnBoot(boolean enabled) {
        editor.putBoolean("wake_on_boot_enabled", enabled);
        editor.commit();
        return this;
    }

    /**
     * A one-argument overload that writes the key read by the no-argument recordOnBeaconDetection.
     */
    public AppPreferences recordOnBeaconDetection(boolean enabled) {
        editor.putBoolean("record_on_beacon_detection", enabled);
        editor.commit();
        return this;
    }
}
