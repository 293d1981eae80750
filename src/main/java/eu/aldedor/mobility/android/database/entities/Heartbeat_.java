/*
 * Describes the Heartbeat entity to ObjectBox: its names, entity id 2, 24 properties with their
 * ids and types, and the id getter and cursor factory the store uses. Static fields initialize top
 * to bottom, so __INSTANCE exists before the static block builds the Property objects that refer
 * to it. HeartbeatCursor caches the ids of these objects. Every EntityInfo method returns one of
 * these static fields. Each ordinal equals the property's position in __ALL_PROPERTIES, and each
 * property id is its ordinal plus one.
 */
package eu.aldedor.mobility.android.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.Property;

public final class Heartbeat_ implements EntityInfo<Heartbeat> {
    public static final String __DB_NAME = "Heartbeat";
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "Heartbeat";
    public static final Class<Heartbeat> __ENTITY_CLASS = Heartbeat.class;
    public static final CursorFactory<Heartbeat> __CURSOR_FACTORY = new HeartbeatCursor.Factory();
    static final HeartbeatIdGetter __ID_GETTER = new HeartbeatIdGetter();
    /**
     * Passed to every Property constructor and to HeartbeatCursor's constructor. It has to sit
     * above the static block, because static initializers run in source order and the properties
     * would otherwise receive null.
     */
    public static final Heartbeat_ __INSTANCE = new Heartbeat_();

    public static final Property<Heartbeat> id;

    public static final Property<Heartbeat> is_gps_on;
    public static final Property<Heartbeat> timestamp;
    public static final Property<Heartbeat> is_in_power_save;
    public static final Property<Heartbeat> is_recording;
    public static final Property<Heartbeat> is_sensing;
    public static final Property<Heartbeat> app_version;
    public static final Property<Heartbeat> sdk_version;
    public static final Property<Heartbeat> location_permission;
    public static final Property<Heartbeat> heartbeat_interval;
    public static final Property<Heartbeat> gps_timestamp;
    public static final Property<Heartbeat> battery_level;
    public static final Property<Heartbeat> upload_interval;
    public static final Property<Heartbeat> user;
    public static final Property<Heartbeat> motion_permission;
    public static final Property<Heartbeat> data_connection;
    public static final Property<Heartbeat> device_brand_and_model;
    public static final Property<Heartbeat> battery_state;
    public static final Property<Heartbeat> app_state;
    public static final Property<Heartbeat> external_storage_permission;
    public static final Property<Heartbeat> os_version;
    public static final Property<Heartbeat> location;
    public static final Property<Heartbeat> context;
    public static final Property<Heartbeat> notification_permission;
    public static final Property<Heartbeat>[] __ALL_PROPERTIES;
    public static final Property<Heartbeat> __ID_PROPERTY;

    static {
        // The arguments are entity info, ordinal, property id, Java type and name, then an id flag
        // and the database name. true marks this as the id property, which HeartbeatIdGetter reads
        // from Heartbeat.id.
        id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

        // Booleans are declared as primitive Boolean.TYPE. HeartbeatCursor writes them as 1 or 0.
        is_gps_on = new Property<>(__INSTANCE, 1, 2, Boolean.TYPE, "is_gps_on");
        timestamp = new Property<>(__INSTANCE, 2, 3, long.class, "timestamp");
        is_in_power_save = new Property<>(__INSTANCE, 3, 4, Boolean.TYPE, "is_in_power_save");
        is_recording = new Property<>(__INSTANCE, 4, 5, Boolean.TYPE, "is_recording");
        is_sensing = new Property<>(__INSTANCE, 5, 6, Boolean.TYPE, "is_sensing");
        app_version = new Property<>(__INSTANCE, 6, 7, String.class, "app_version");
        sdk_version = new Property<>(__INSTANCE, 7, 8, String.class, "sdk_version");
        location_permission = new Property<>(__INSTANCE, 8, 9, String.class, "location_permission");
        // The int properties heartbeat_interval, battery_level and upload_interval are primitive,
        // so they always carry a value. HeartbeatCursor never gives them id 0.
        heartbeat_interval = new Property<>(__INSTANCE, 9, 10, Integer.TYPE, "heartbeat_interval");
        // gps_timestamp is the only boxed Long, so it may be null. HeartbeatCursor then leaves its
        // slot unused.
        gps_timestamp = new Property<>(__INSTANCE, 10, 11, Long.class, "gps_timestamp");
        battery_level = new Property<>(__INSTANCE, 11, 12, Integer.TYPE, "battery_level");
        upload_interval = new Property<>(__INSTANCE, 12, 13, Integer.TYPE, "upload_interval");
        user = new Property<>(__INSTANCE, 13, 14, String.class, "user");
        motion_permission = new Property<>(__INSTANCE, 14, 15, String.class, "motion_permission");
        data_connection = new Property<>(__INSTANCE, 15, 16, String.class, "data_connection");
        device_brand_and_model = new Property<>(__INSTANCE, 16, 17, String.class, "device_brand_and_model");
        battery_state = new Property<>(__INSTANCE, 17, 18, String.class, "battery_state");
        app_state = new Property<>(__INSTANCE, 18, 19, String.class, "app_state");
        external_storage_permission = new Property<>(__INSTANCE, 19, 20, String.class, "external_storage_permission");
        os_version = new Property<>(__INSTANCE, 20, 21, String.class, "os_version");
        // This is stored as a String, mapped from Heartbeat.Location by the named converter class.
        // HeartbeatCursor writes it with an instance of that same converter class, so both places
        // name the same converter.
        location = new Property<>(__INSTANCE, 21, 22, String.class, "location", false, "location", Heartbeat.LocationPropertyConverter.class, Heartbeat.Location.class);
        context = new Property<>(__INSTANCE, 22, 23, String.class, "context", false, "context", Heartbeat.ContextPropertyConverter.class, Heartbeat.ActivityContexts.class);
        notification_permission = new Property<>(__INSTANCE, 23, 24, String.class, "notification_permission", false, "notification_permission", Heartbeat.NotificationStateConverter.class, Heartbeat.NotificationState.class);

        // The order has to match the ordinals above, from index 0 for id through 23 for
        // notification_permission. Each property's ordinal is its position in this array.
        __ALL_PROPERTIES = new Property[]{
                id,
                is_gps_on,
                timestamp,
                is_in_power_save,
                is_recording,
                is_sensing,
                app_version,
                sdk_version,
                location_permission,
                heartbeat_interval,
                gps_timestamp,
                battery_level,
                upload_interval,
                user,
                motion_permission,
                data_connection,
                device_brand_and_model,
                battery_state,
                app_state,
                external_storage_permission,
                os_version,
                location,
                context,
                notification_permission
        };
        __ID_PROPERTY = id;

    }

    /**
     * Reads the id straight from the field that HeartbeatCursor.put assigns the stored id back
     * into.
     */
    static final class HeartbeatIdGetter implements IdGetter<Heartbeat> {
        HeartbeatIdGetter() {
        }

        public long getId(Heartbeat object) {
            return object.id;
        }
    }
    
    /**
     * Returns the shared static array itself, so every caller sees the same instance.
     */
    @Override
    public Property<Heartbeat>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<Heartbeat> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<Heartbeat> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public IdGetter<Heartbeat> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<Heartbeat> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }


}
