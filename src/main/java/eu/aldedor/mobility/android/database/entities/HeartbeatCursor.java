/*
 * Writes Heartbeat objects into an ObjectBox store by flattening each one into the typed slots of
 * the library's Cursor collect calls. put reads every field through the entity's getters and pairs
 * each value with a property id cached from Heartbeat_. The three custom-typed fields become
 * database strings through converter instances owned by this cursor. The write is spread over five
 * collect calls that must run in the order shown: the first opens the record and only the last
 * carries and returns the id. The nested Factory gives the store a new cursor bound to a
 * transaction.
 */
package eu.aldedor.mobility.android.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class HeartbeatCursor extends Cursor<Heartbeat> {
    /**
     * Each cursor gets its own converter instances. put calls them only for non-null fields, and
     * each turns a custom field into the String type that Heartbeat_ declares for it.
     */
    private final Heartbeat.LocationPropertyConverter locationConverter = new Heartbeat.LocationPropertyConverter();
    private final Heartbeat.ContextPropertyConverter contextConverter = new Heartbeat.ContextPropertyConverter();
    private final Heartbeat.NotificationStateConverter notification_permissionConverter = new Heartbeat.NotificationStateConverter();
    /**
     * Property ids are read from Heartbeat_ once at class load. For example, app_version resolves
     * to 7, the third argument of its Property constructor.
     */
    private static final int __ID_app_version = Heartbeat_.app_version.id;
    private static final int __ID_battery_level = Heartbeat_.battery_level.id;
    private static final int __ID_upload_interval = Heartbeat_.upload_interval.id;
    private static final int __ID_user = Heartbeat_.user.id;
    private static final int __ID_location = Heartbeat_.location.id;
    private static final int __ID_context = Heartbeat_.context.id;
    private static final int __ID_notification_permission = Heartbeat_.notification_permission.id;
    private static final int __ID_sdk_version = Heartbeat_.sdk_version.id;
    private static final int __ID_location_permission = Heartbeat_.location_permission.id;
    private static final int __ID_motion_permission = Heartbeat_.motion_permission.id;
    private static final int __ID_data_connection = Heartbeat_.data_connection.id;
    private static final int __ID_device_brand_and_model = Heartbeat_.device_brand_and_model.id;
    private static final int __ID_battery_state = Heartbeat_.battery_state.id;
    private static final int __ID_app_state = Heartbeat_.app_state.id;
    private static final int __ID_external_storage_permission = Heartbeat_.external_storage_permission.id;
    private static final int __ID_os_version = Heartbeat_.os_version.id;
    private static final int __ID_timestamp = Heartbeat_.timestamp.id;
    private static final int __ID_heartbeat_interval = Heartbeat_.heartbeat_interval.id;
    private static final int __ID_gps_timestamp = Heartbeat_.gps_timestamp.id;
    private static final int __ID_is_gps_on = Heartbeat_.is_gps_on.id;
    private static final int __ID_is_sensing = Heartbeat_.is_sensing.id;
    private static final int __ID_is_in_power_save = Heartbeat_.is_in_power_save.id;
    private static final int __ID_is_recording = Heartbeat_.is_recording.id;

    public HeartbeatCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Heartbeat_.__INSTANCE, boxStore);
    }

    public long getId(Heartbeat entity) {
        return Heartbeat_.__ID_GETTER.getId(entity);
    }

    public long put(Heartbeat entity) {
        String app_version = entity.getApp_version();
        // A property id of 0 leaves the paired slot unused, so a null value is stored as absent.
        // Every nullable field below follows the same pattern.
        int __id6 = app_version != null ? __ID_app_version : 0;

        String sdk_version = entity.getSdk_version();
        int __id8 = sdk_version != null ? __ID_sdk_version : 0;
        String location_permission = entity.getLocation_permission();
        int __id9 = location_permission != null ? __ID_location_permission : 0;
        String user = entity.getUser();
        int __id14 = user != null ? __ID_user : 0;

        // Flag 1 opens the record, and the key stays 0L until the closing call. collect400000
        // carries four string slots.
        collect400000(this.cursor, 0L, 1, __id6, app_version, __id8, sdk_version, __id9, location_permission, __id14, user);
        String motion_permission = entity.getMotion_permission();
        int __id15 = motion_permission != null ? __ID_motion_permission : 0;
        String data_connection = entity.getData_connection();
        int __id16 = data_connection != null ? __ID_data_connection : 0;
        String device_brand_and_model = entity.getDevice_brand_and_model();
        int __id17 = device_brand_and_model != null ? __ID_device_brand_and_model : 0;
        String battery_state = entity.getBattery_state();
        int __id18 = battery_state != null ? __ID_battery_state : 0;

        // Flag 0 continues the same open record with four more strings.
        collect400000(this.cursor, 0L, 0, __id15, motion_permission, __id16, data_connection, __id17, device_brand_and_model, __id18, battery_state);
        String app_state = entity.getApp_state();
        int __id19 = app_state != null ? __ID_app_state : 0;
        String external_storage_permission = entity.getExternal_storage_permission();
        int __id20 = external_storage_permission != null ? __ID_external_storage_permission : 0;
        String os_version = entity.getOs_version();
        int __id21 = os_version != null ? __ID_os_version : 0;
        Heartbeat.Location location = entity.getLocation();
        int __id22 = location != null ? __ID_location : 0;

        // The location converter runs only when __id22 is non-zero, so a null location never
        // reaches it.
        collect400000(this.cursor, 0L, 0, __id19, app_state, __id20, external_storage_permission, __id21, os_version, __id22, __id22 != 0 ? this.locationConverter.convertToDatabaseValue(location) : null);
        Heartbeat.ActivityContexts context = entity.getContext();
        int __id23 = context != null ? __ID_context : 0;
        Heartbeat.NotificationState notification_permission = entity.getNotification_permission();
        int __id24 = notification_permission != null ? __ID_notification_permission : 0;
        Long gps_timestamp = entity.getGps_timestamp();
        int __id11 = gps_timestamp != null ? __ID_gps_timestamp : 0;

        // The slots are three strings, one byte array, three longs, three ints, one float and one
        // double, and unused ones get id 0. heartbeat_interval widens into a long slot and
        // is_gps_on becomes 1 or 0. A null gps_timestamp is sent as 0L with id 0, so it is never
        // unboxed.
        collect313311(this.cursor, 0L, 0, __id23, __id23 != 0 ? this.contextConverter.convertToDatabaseValue(context) : null, __id24, __id24 != 0 ? this.notification_permissionConverter.convertToDatabaseValue(notification_permission) : null, 0, null, 0, null, __ID_timestamp, entity.getTimestamp(), __id11, __id11 != 0 ? gps_timestamp.longValue() : 0L, __ID_heartbeat_interval, entity.getHeartbeat_interval(), __ID_battery_level, entity.getBattery_level(), __ID_upload_interval, entity.getUpload_interval(), __ID_is_gps_on, entity.isIs_gps_on() ? 1 : 0, 0, 0.0F, 0, 0.0);
        // Flag 2 completes the record with three boolean longs and one empty slot. The id the
        // store returns is written back to entity.id, so the object and the return value agree.
        return entity.id = collect004000(this.cursor, entity.id, 2, __ID_is_in_power_save, entity.isIs_in_power_save() ? 1L : 0L, __ID_is_recording, entity.isIs_recording() ? 1L : 0L, __ID_is_sensing, entity.isIs_sensing() ? 1L : 0L, 0, 0L);
    }

    /**
     * Reached through Heartbeat_.__CURSOR_FACTORY. Each createCursor call builds a fresh cursor
     * with its own converters.
     */
    static final class Factory implements CursorFactory<Heartbeat> {
        public Factory() {
        }

        public Cursor<Heartbeat> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HeartbeatCursor(tx, cursor, boxStore);
        }
    }
}
