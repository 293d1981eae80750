/*
 * Writes a Drive into an ObjectBox store. put passes the entity's scalar, string and converted
 * columns to native storage through four collect calls, then copies the assigned id back and saves
 * both relation lists. Property ids are cached from Drive_ once, when the class loads, and the
 * Factory lets ObjectBox create this cursor for each transaction.
 */
package eu.aldedor.mobility.android.database.entities;

import eu.aldedor.mobility.android.models.GPSLoggerPoint;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "Drive" entity.
 * Note that this is a low-level class: usually you should stick to the Box class.
 */
public final class DriveCursor extends Cursor<Drive> {

    /**
     * Turns lastPoint into a String column value; it is the same converter type that DriveEvent
     * uses for its own points.
     */
    private final DriveEvent.GPSLoggerPointPropertyConverter lastPointConverter =
            new DriveEvent.GPSLoggerPointPropertyConverter();

    /**
     * Reads the id field; ObjectBox uses it through getId to decide whether an entity is new.
     */
    private static final Drive_.DriveIdGetter ID_GETTER = Drive_.__ID_GETTER;

    /**
     * Each constant caches a property's numeric id so put can tag every value it writes without
     * looking it up again.
     */
    private static final int __ID_startTime = Drive_.startTime.id;
    private static final int __ID_startSystemTime = Drive_.startSystemTime.id;
    private static final int __ID_endTime = Drive_.endTime.id;
    private static final int __ID_deltaTime = Drive_.deltaTime.id;
    private static final int __ID_elapsedBootTimeOnStart = Drive_.elapsedBootTimeOnStart.id;
    private static final int __ID_startNtpTimestamp = Drive_.startNtpTimestamp.id;
    private static final int __ID_startNtpTimestampPoint = Drive_.startNtpTimestampPoint.id;
    private static final int __ID_endNtpTimestamp = Drive_.endNtpTimestamp.id;
    private static final int __ID_mockPoints = Drive_.mockPoints.id;
    private static final int __ID_recordingAutoStarted = Drive_.recordingAutoStarted.id;
    private static final int __ID_recordingAutoStopped = Drive_.recordingAutoStopped.id;
    private static final int __ID_filename = Drive_.filename.id;
    private static final int __ID_name = Drive_.name.id;
    private static final int __ID_closeToBeaconStarted = Drive_.closeToBeaconStarted.id;
    private static final int __ID_closeToBeaconStopped = Drive_.closeToBeaconStopped.id;
    private static final int __ID_hasCallPermissions = Drive_.hasCallPermissions.id;
    private static final int __ID_driveRecordingFinished = Drive_.driveRecordingFinished.id;
    private static final int __ID_driverId = Drive_.driverId.id;
    private static final int __ID_uploadInProgress = Drive_.uploadInProgress.id;
    private static final int __ID_shouldSync = Drive_.shouldSync.id;
    private static final int __ID_lastEventUpdatedAt = Drive_.lastEventUpdatedAt.id;
    private static final int __ID_points = Drive_.points.id;
    private static final int __ID_lastPoint = Drive_.lastPoint.id;
    private static final int __ID_distance = Drive_.distance.id;

    /**
     * ObjectBox calls createCursor to get a DriveCursor bound to a transaction and a native cursor
     * handle.
     */
    static final class Factory implements CursorFactory<Drive> {
        @Override
        public Cursor<Drive> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DriveCursor(tx, cursor, boxStore);
        }
    }

    public DriveCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Drive_.__INSTANCE, boxStore);
    }

    /**
     * Gives the entity the store that its ToMany relations use for lazy loading and saving.
     */
    private void attachEntity(Drive entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Override
    public long getId(Drive entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the database and also fills the property ID if it has one.
     *
     * @return The entity ID (same as the passed in entity's ID property)
     */
    @Override
    public final long put(Drive entity) {
        java.lang.String filename = entity.filename;
        // A null string gets property id 0, which makes the collect call skip that slot instead of
        // writing a null value; name and lastPoint follow the same pattern.
        int __id15 = filename != null ? __ID_filename : 0;
        java.lang.String name = entity.name;
        int __id16 = name != null ? __ID_name : 0;
        GPSLoggerPoint lastPoint = entity.lastPoint;
        int __id10 = lastPoint != null ? __ID_lastPoint : 0;
        // lastPoint is converted only when it is non-null; otherwise it stays null and its id slot
        // is 0.
        String lastPointData = __id10 != 0 ? lastPointConverter.convertToDatabaseValue(lastPoint) : null;
        // PUT_FLAG_FIRST opens the write for this entity; all four collect calls together store
        // every column, and unused slots are padded with id 0.
        collect313311(cursor, 0, PUT_FLAG_FIRST, __id15, filename, __id16, name, __id10, lastPointData, 0, null, __ID_startTime, entity.startTime, __ID_startSystemTime, entity.startSystemTime, __ID_endTime, entity.endTime, __ID_mockPoints, entity.mockPoints, __ID_driverId, entity.driverId, __ID_points, entity.points, 0, 0, __ID_distance, entity.distance);
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_deltaTime, entity.deltaTime, __ID_elapsedBootTimeOnStart, entity.elapsedBootTimeOnStart, __ID_startNtpTimestamp, entity.startNtpTimestamp, __ID_recordingAutoStarted, entity.recordingAutoStarted ? 1 : 0, __ID_recordingAutoStopped, entity.recordingAutoStopped ? 1 : 0, __ID_closeToBeaconStarted, entity.closeToBeaconStarted ? 1 : 0, 0, 0, 0, 0);
        collect004000(cursor, 0, 0, __ID_startNtpTimestampPoint, entity.startNtpTimestampPoint, __ID_endNtpTimestamp, entity.endNtpTimestamp, __ID_lastEventUpdatedAt, entity.lastEventUpdatedAt, __ID_closeToBeaconStopped, entity.closeToBeaconStopped ? 1 : 0);
        // PUT_FLAG_COMPLETE ends the write and returns the stored id; entity.id 0 makes ObjectBox
        // assign a new one, while a nonzero id replaces that row.
        long __assignedId0 = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE, __ID_hasCallPermissions, entity.hasCallPermissions ? 1 : 0, __ID_driveRecordingFinished, entity.driveRecordingFinished ? 1 : 0, __ID_uploadInProgress, entity.uploadInProgress ? 1 : 0, __ID_shouldSync, entity.shouldSync ? 1 : 0);
        // The id is copied back before the relations are applied, because related rows must refer
        // to this drive's stored id.
        entity.id = __assignedId0;
        attachEntity(entity);
        // Saves any pending changes in the events list, and the next line does the same for
        // sensorEvents, against the id just assigned.
        checkApplyToManyToDb(entity.events, DriveEvent.class);
        checkApplyToManyToDb(entity.sensorEvents, SensorEvent.class);
        return __assignedId0;
    }
}
