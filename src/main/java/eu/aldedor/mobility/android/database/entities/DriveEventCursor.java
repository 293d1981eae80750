/*
 * Writes DriveEvent objects into the ObjectBox store. put first saves a pending Drive target, then
 * converts each non-null reading to a JSON string through the DriveEvent converters. It hands
 * those strings to two native collect calls, keyed by the property IDs taken from DriveEvent_. The
 * resulting ID is written back into the entity and the store is attached to it, so later relation
 * access can resolve.
 */
package eu.aldedor.mobility.android.database.entities;

import eu.aldedor.mobility.android.models.GPSLoggerPoint;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.models.sensors.AccelerometerAlert;
import eu.aldedor.mobility.android.models.sensors.AccelerometerReading;
import eu.aldedor.mobility.android.models.sensors.GyroscopeReading;
import eu.aldedor.mobility.android.models.sensors.HeartbeatReading;
import eu.aldedor.mobility.android.models.sensors.MagnetometerReading;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor class for DriveEvent.
 */
public final class DriveEventCursor extends Cursor<DriveEvent> {

    /**
     * Builds this cursor for a given transaction. DriveEvent_ exposes one shared instance of this
     * factory as its cursor factory.
     */
    static final class Factory implements CursorFactory<DriveEvent> {
        @Override
        public Cursor<DriveEvent> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DriveEventCursor(tx, cursor, boxStore);
        }
    }

    private static final DriveEvent_.DriveEventIdGetter ID_GETTER = DriveEvent_.__ID_GETTER;

    /**
     * Property IDs from DriveEvent_ that label each value in the collect calls. A slot passed with
     * ID 0 is ignored, which is how null readings are left out.
     */
    private static final int __ID_point = DriveEvent_.point.id;
    private static final int __ID_metadata = DriveEvent_.metadata.id;
    private static final int __ID_accelerometer = DriveEvent_.accelerometer.id;
    private static final int __ID_gyroscope = DriveEvent_.gyroscope.id;
    private static final int __ID_magnetometer = DriveEvent_.magnetometer.id;
    private static final int __ID_heartbeat = DriveEvent_.heartbeat.id;
    private static final int __ID_accelerometerAlert = DriveEvent_.accelerometerAlert.id;
    private static final int __ID_driveId = DriveEvent_.driveId.id;
    /**
     * One converter instance per property, held by this cursor and reused across puts.
     */
    private final DriveEvent.GPSLoggerPointPropertyConverter pointConverter = new DriveEvent.GPSLoggerPointPropertyConverter();
    private final DriveEvent.MetaDataEventPropertyConverter metadataConverter = new DriveEvent.MetaDataEventPropertyConverter();
    private final DriveEvent.AccelerometerReadingPropertyConverter accelerometerConverter = new DriveEvent.AccelerometerReadingPropertyConverter();
    private final DriveEvent.GyroscopeReadingPropertyConverter gyroscopeConverter = new DriveEvent.GyroscopeReadingPropertyConverter();
    private final DriveEvent.MagnetometerReadingPropertyConverter magnetometerConverter = new DriveEvent.MagnetometerReadingPropertyConverter();
    private final DriveEvent.HeartbeatReadingPropertyConverter heartbeatConverter = new DriveEvent.HeartbeatReadingPropertyConverter();
    private final DriveEvent.AccelerometerAlertPropertyConverter accelerometerAlertConverter = new DriveEvent.AccelerometerAlertPropertyConverter();

    public DriveEventCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DriveEvent_.__INSTANCE, boxStore);
    }

    /**
     * Gives the entity the store, so its ToOne drive relation can resolve its target later.
     */
    private void attachEntity(DriveEvent entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Override
    public long getId(DriveEvent entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Stores the pending drive relation target if needed, writes the event's properties in two
     * steps and returns the event's ID, which is also set on the entity.
     */
    @Override
    public long put(DriveEvent entity) {
        ToOne<Drive> drive = entity.drive;
        // If the ToOne holds a Drive that still needs saving, that Drive is put first through a
        // cursor in the same transaction, so its ID is ready for driveId below. The target cursor
        // is closed in finally even if that put throws.
        if (drive != null && drive.internalRequiresPutTarget()) {
            Cursor<Drive> targetCursor = getRelationTargetCursor(Drive.class);
            try {
                drive.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        GPSLoggerPoint point = entity.getPoint();
        // Each __idN is the property ID when the reading is present and 0 otherwise. The converter
        // runs only for present values: for example, a null point gives __id1 = 0 and a null
        // string.
        int __id1 = point != null ? __ID_point : 0;
        MetaDataEvent metadata = entity.getMetadata();
        int __id2 = metadata != null ? __ID_metadata : 0;
        AccelerometerReading accelerometer = entity.getAccelerometer();
        int __id3 = accelerometer != null ? __ID_accelerometer : 0;
        GyroscopeReading gyroscope = entity.getGyroscope();
        int __id4 = gyroscope != null ? __ID_gyroscope : 0;
        // First step: ID 0 and flag 1 start the put with four string properties.
        collect400000(cursor, 0, 1,
                __id1, __id1 != 0 ? pointConverter.convertToDatabaseValue(point) : null,
                __id2, __id2 != 0 ? metadataConverter.convertToDatabaseValue(metadata) : null,
                __id3, __id3 != 0 ? accelerometerConverter.convertToDatabaseValue(accelerometer) : null,
                __id4, __id4 != 0 ? gyroscopeConverter.convertToDatabaseValue(gyroscope) : null);
        MagnetometerReading magnetometer = entity.getMagnetometer();
        int __id5 = magnetometer != null ? __ID_magnetometer : 0;
        HeartbeatReading heartbeat = entity.getHeartbeat();
        int __id6 = heartbeat != null ? __ID_heartbeat : 0;
        AccelerometerAlert accelerometerAlert = entity.getAccelerometerAlert();
        int __id7 = accelerometerAlert != null ? __ID_accelerometerAlert : 0;

        // Final step: passes the entity's current ID (0 for a new event) with flag 2. It adds the
        // last three strings and the driveId long taken from the relation's target ID, and pads
        // unused slots with 0. It returns the ID the store assigned or kept.
        long id = collect313311(cursor, entity.id, 2,
                __id5, __id5 != 0 ? magnetometerConverter.convertToDatabaseValue(magnetometer) : null,
                __id6, __id6 != 0 ? heartbeatConverter.convertToDatabaseValue(heartbeat) : null,
                __id7, __id7 != 0 ? accelerometerAlertConverter.convertToDatabaseValue(accelerometerAlert) : null,
                0, null, __ID_driveId, entity.drive.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0);
        entity.id = id;

        attachEntity(entity);
        return id;
    }
}
