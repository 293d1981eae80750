/*
 * Describes the DriveEvent entity to ObjectBox: its name, entity ID, the nine stored properties
 * with their ordinals, IDs, stored types and converters, the ID getter, the cursor factory, and
 * the to-one relation to Drive. DriveEventCursor reads its property IDs from here, and DriveEvent
 * builds its drive field from the relation declared here.
 */
package eu.aldedor.mobility.android.database.entities;

import eu.aldedor.mobility.android.models.GPSLoggerPoint;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.models.sensors.AccelerometerAlert;
import eu.aldedor.mobility.android.models.sensors.AccelerometerReading;
import eu.aldedor.mobility.android.models.sensors.GyroscopeReading;
import eu.aldedor.mobility.android.models.sensors.HeartbeatReading;
import eu.aldedor.mobility.android.models.sensors.MagnetometerReading;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.Property;
import io.objectbox.relation.ToOne;
import io.objectbox.relation.RelationInfo;

/**
 * Properties for entity "DriveEvent".
 */
public final class DriveEvent_ implements EntityInfo<DriveEvent> {
    public static final String __DB_NAME = "DriveEvent";

    public static final int __ENTITY_ID = 4;
    public static final String __ENTITY_NAME = "DriveEvent";
    public static final Class<DriveEvent> __ENTITY_CLASS = DriveEvent.class;
    public static final CursorFactory<DriveEvent> __CURSOR_FACTORY = new DriveEventCursor.Factory();
    static final DriveEventIdGetter __ID_GETTER = new DriveEventIdGetter();
    /**
     * Must be created before the Property fields below. Static initializers run in textual order
     * and each Property receives this instance, so declaring it later would hand them null.
     */
    public final static DriveEvent_ __INSTANCE = new DriveEvent_();
    /**
     * Arguments are the entity info, ordinal, property ID, stored type, name, a flag and the
     * database name. For id, the flag marks it as the ID property.
     */
    public final static Property<DriveEvent> id
            = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * The seven reading properties are stored as String columns. The converter class and the model
     * type tell ObjectBox how to turn the stored string into the field's type, matching the
     * converters the cursor uses. Their ordinals run from 1 to 7 and their IDs from 2 to 8.
     */
    public final static Property<DriveEvent> point
            = new Property<>(__INSTANCE, 1, 2, String.class, "point", false, "point",
            DriveEvent.GPSLoggerPointPropertyConverter.class, GPSLoggerPoint.class);
    public final static Property<DriveEvent> metadata
            = new Property<>(__INSTANCE, 2, 3, String.class, "metadata", false, "metadata",
            DriveEvent.MetaDataEventPropertyConverter.class, MetaDataEvent.class);
    public final static Property<DriveEvent> accelerometer
            = new Property<>(__INSTANCE, 3, 4, String.class, "accelerometer", false, "accelerometer",
            DriveEvent.AccelerometerReadingPropertyConverter.class, AccelerometerReading.class);
    public final static Property<DriveEvent> gyroscope
            = new Property<>(__INSTANCE, 4, 5, String.class, "gyroscope", false, "gyroscope",
            DriveEvent.GyroscopeReadingPropertyConverter.class, GyroscopeReading.class);
    public final static Property<DriveEvent> magnetometer
            = new Property<>(__INSTANCE, 5, 6, String.class, "magnetometer", false, "magnetometer",
            DriveEvent.MagnetometerReadingPropertyConverter.class, MagnetometerReading.class);
    public final static Property<DriveEvent> heartbeat
            = new Property<>(__INSTANCE, 6, 7, String.class, "heartbeat", false, "heartbeat",
            DriveEvent.HeartbeatReadingPropertyConverter.class, HeartbeatReading.class);
    public final static Property<DriveEvent> accelerometerAlert
            = new Property<>(__INSTANCE, 7, 8, String.class, "accelerometerAlert", false, "accelerometerAlert",
            DriveEvent.AccelerometerAlertPropertyConverter.class, AccelerometerAlert.class);
    /**
     * Holds the Drive target's ID. DriveEvent has no matching field, so the cursor fills this
     * property from the drive ToOne.
     */
    public final static Property<DriveEvent> driveId
            = new Property<>(__INSTANCE, 8, 9, long.class, "driveId", true);

    /**
     * Listed in ordinal order 0 to 8, so each property's position in the array equals its ordinal.
     */
    public final static Property<DriveEvent>[] __ALL_PROPERTIES = new Property[]{
            id,
            point,
            metadata,
            accelerometer,
            gyroscope,
            magnetometer,
            heartbeat,
            accelerometerAlert,
            driveId
    };

    public final static Property<DriveEvent> __ID_PROPERTY = id;
    /**
     * Links DriveEvent to Drive through driveId. The getter returns each entity's drive field, so
     * the library can read or set the relation on it.
     */
    public final static RelationInfo<DriveEvent, Drive> drive =
            new RelationInfo<>(__INSTANCE, Drive_.__INSTANCE,
                    driveId, new ToOneGetter<DriveEvent, Drive>() {
                @Override
                public ToOne<Drive> getToOne(DriveEvent entity) {
                    return entity.drive;
                }
            });

    @Override
    public Property<DriveEvent>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<DriveEvent> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<DriveEvent> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<DriveEvent> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public io.objectbox.internal.IdGetter<DriveEvent> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the id field directly; the cursor's getId goes through this getter, and 0 means the
     * event has not been put yet.
     */
    static final class DriveEventIdGetter implements io.objectbox.internal.IdGetter<DriveEvent> {
        @Override
        public long getId(DriveEvent object) {
            return object.id;
        }
    }
}
