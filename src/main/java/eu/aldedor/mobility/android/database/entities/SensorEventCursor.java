/*
 * Writes SensorEvent objects into ObjectBox. put() first saves a linked Drive that still needs
 * storing, then hands the property values to the store in two collect calls keyed by the property
 * ids from SensorEvent_. It finally writes the returned id back into the entity. Factory is what
 * SensorEvent_ exposes as its cursor factory.
 */
package eu.aldedor.mobility.android.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class SensorEventCursor extends Cursor<SensorEvent> {
    /**
     * A per-cursor converter that turns type into the int stored for it.
     */
    private final SensorEvent.SensorTypeConverter typeConverter = new SensorEvent.SensorTypeConverter();
    private static final SensorEvent_.SensorEventIdGetter ID_GETTER = SensorEvent_.__ID_GETTER;

    private static final int __ID_x = SensorEvent_.x.id;
    private static final int __ID_y = SensorEvent_.y.id;
    private static final int __ID_z = SensorEvent_.z.id;
    private static final int __ID_timestamp = SensorEvent_.timestamp.id;
    private static final int __ID_type = SensorEvent_.type.id;
    private static final int __ID_driveId = SensorEvent_.driveId.id;

    public SensorEventCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SensorEvent_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SensorEvent entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(SensorEvent entity) {
        ToOne<Drive> drive = entity.getDrive();
        // A drive that has not been resolved yet is written through the Drive cursor first, so
        // that drive.getTargetId() returns the id to store.
        if (drive != null && drive.internalRequiresPutTarget()) {
            Cursor<Drive> targetCursor = getRelationTargetCursor(Drive.class);
            try {
                drive.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        float x = entity.getX();
        float y = entity.getY();
        float z = entity.getZ();
        long timestamp = entity.getTimestamp();
        // The first call passes 0 where the second call passes the entity id. It carries the
        // timestamp, the target id of drive and the three floats, and the trailing pairs of zeros
        // are empty slots.
        collect002033(cursor, 0, 1,
                __ID_timestamp, timestamp,
                __ID_driveId, drive.getTargetId(),
                __ID_x, x,
                __ID_y, y,
                __ID_z, z,
                0, 0,
                0, 0,
                0, 0);

        SensorEvent.SENSOR_TYPE type = entity.getType();
        // A null type is passed with property id 0, like the unused slots after it, and with the
        // value 0L.
        int __id5 = type != null ? __ID_type : 0;

        // This call supplies entity.getId(), which is 0 for a new object. It returns the id the
        // store used, and that id is then copied into entity.id.
        long id = collect004000(cursor, entity.getId(), 2,
                __id5, __id5 != 0 ? typeConverter.convertToDatabaseValue(type).intValue() : 0L,
                0, 0L,
                0, 0L,
                0, 0L);
        entity.id = id;
        attachEntity(entity);
        return id;
    }

    /**
     * Gives the saved entity a reference to the store this cursor writes to.
     */
    private void attachEntity(SensorEvent entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<SensorEvent> {
        @Override
        public Cursor<SensorEvent> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new SensorEventCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
