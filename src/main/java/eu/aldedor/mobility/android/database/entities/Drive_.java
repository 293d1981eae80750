/*
 * Describes the Drive entity to ObjectBox: its store name, its model entity id, 25 stored
 * properties with their positions and property ids, an ID getter, the cursor factory, and two
 * to-many relations to DriveEvent and SensorEvent. All static fields are built in textual order
 * from the one __INSTANCE. Each EntityInfo method returns those same shared objects, so every
 * caller works with one set of descriptors. Query code names columns through the Property fields.
 * The relation fields tie each Drive's lists to the drive to-one field kept on the child entities.
 */
package eu.aldedor.mobility.android.database.entities;

import java.util.List;

public final class Drive_ implements io.objectbox.EntityInfo<Drive> {
  public static final String __DB_NAME = "Drive";

  /**
   * Numeric entity id in the store's model, kept apart from the name in __DB_NAME;
   * FailedHeartbeat_ uses 3 for its own entity.
   */
  public static final int __ENTITY_ID = 1;

  public static final String __ENTITY_NAME = "Drive";

  public static final Class<Drive> __ENTITY_CLASS = Drive.class;

  /**
   * The store gets cursors for Drive from this factory through getCursorFactory; each cursor reads
   * and writes the properties listed below.
   */
  public static final io.objectbox.internal.CursorFactory<Drive> __CURSOR_FACTORY = new DriveCursor.Factory();

  @SuppressWarnings("unchecked")
  static final DriveIdGetter __ID_GETTER = new DriveIdGetter();

  /**
   * Must stay above every Property and RelationInfo field. Java runs static initializers in
   * textual order, so moving this lower would hand those constructors a null entity info.
   */
  public final static Drive_ __INSTANCE = new Drive_();

  /**
   * The second argument is the position in __ALL_PROPERTIES and the third is the property id that
   * cursors use to address the value. The trailing true marks this as the ID property, which
   * __ID_PROPERTY also points to.
   */
  public static final io.objectbox.Property<Drive> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final io.objectbox.Property<Drive> startTime = new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "startTime");

  public static final io.objectbox.Property<Drive> startSystemTime = new io.objectbox.Property<>(__INSTANCE, 2, 3, long.class, "startSystemTime");

  public static final io.objectbox.Property<Drive> endTime = new io.objectbox.Property<>(__INSTANCE, 3, 4, long.class, "endTime");

  public static final io.objectbox.Property<Drive> deltaTime = new io.objectbox.Property<>(__INSTANCE, 4, 5, long.class, "deltaTime");

  public static final io.objectbox.Property<Drive> elapsedBootTimeOnStart = new io.objectbox.Property<>(__INSTANCE, 5, 6, long.class, "elapsedBootTimeOnStart");

  public static final io.objectbox.Property<Drive> startNtpTimestamp = new io.objectbox.Property<>(__INSTANCE, 6, 7, long.class, "startNtpTimestamp");

  public static final io.objectbox.Property<Drive> startNtpTimestampPoint = new io.objectbox.Property<>(__INSTANCE, 7, 8, long.class, "startNtpTimestampPoint");

  public static final io.objectbox.Property<Drive> endNtpTimestamp = new io.objectbox.Property<>(__INSTANCE, 8, 9, long.class, "endNtpTimestamp");

  public static final io.objectbox.Property<Drive> mockPoints = new io.objectbox.Property<>(__INSTANCE, 9, 10, int.class, "mockPoints");

  public static final io.objectbox.Property<Drive> recordingAutoStarted = new io.objectbox.Property<>(__INSTANCE, 10, 11, boolean.class, "recordingAutoStarted");

  public static final io.objectbox.Property<Drive> recordingAutoStopped = new io.objectbox.Property<>(__INSTANCE, 11, 12, boolean.class, "recordingAutoStopped");

  public static final io.objectbox.Property<Drive> filename = new io.objectbox.Property<>(__INSTANCE, 12, 13, String.class, "filename");

  public static final io.objectbox.Property<Drive> name = new io.objectbox.Property<>(__INSTANCE, 13, 14, String.class, "name");

  public static final io.objectbox.Property<Drive> closeToBeaconStarted = new io.objectbox.Property<>(__INSTANCE, 14, 15, boolean.class, "closeToBeaconStarted");

  public static final io.objectbox.Property<Drive> closeToBeaconStopped = new io.objectbox.Property<>(__INSTANCE, 15, 16, boolean.class, "closeToBeaconStopped");

  public static final io.objectbox.Property<Drive> hasCallPermissions = new io.objectbox.Property<>(__INSTANCE, 16, 17, boolean.class, "hasCallPermissions");

  public static final io.objectbox.Property<Drive> driveRecordingFinished = new io.objectbox.Property<>(__INSTANCE, 17, 18, boolean.class, "driveRecordingFinished");

  public static final io.objectbox.Property<Drive> driverId = new io.objectbox.Property<>(__INSTANCE, 18, 19, int.class, "driverId");

  public static final io.objectbox.Property<Drive> uploadInProgress = new io.objectbox.Property<>(__INSTANCE, 19, 20, boolean.class, "uploadInProgress");

  /**
   * Position and property id stop lining up here: shouldSync is at position 20 with id 36,
   * lastEventUpdatedAt has id 37, and points drops back to id 21. Neither number can be worked out
   * from the other.
   */
  public static final io.objectbox.Property<Drive> shouldSync = new io.objectbox.Property<>(__INSTANCE, 20, 36, boolean.class, "shouldSync");

  public static final io.objectbox.Property<Drive> lastEventUpdatedAt = new io.objectbox.Property<>(__INSTANCE, 21, 37, long.class, "lastEventUpdatedAt");

  public static final io.objectbox.Property<Drive> points = new io.objectbox.Property<>(__INSTANCE, 22, 21, int.class, "points");

  /**
   * Kept as a String column; DriveEvent.GPSLoggerPointPropertyConverter turns it into the
   * GPSLoggerPoint held on the entity and back again, as the last two arguments declare.
   */
  public static final io.objectbox.Property<Drive> lastPoint = new io.objectbox.Property<>(__INSTANCE, 23, 22, String.class, "lastPoint", false, "lastPoint", eu.aldedor.mobility.android.database.entities.DriveEvent.GPSLoggerPointPropertyConverter.class, eu.aldedor.mobility.android.models.GPSLoggerPoint.class);

  public static final io.objectbox.Property<Drive> distance = new io.objectbox.Property<>(__INSTANCE, 24, 23, double.class, "distance");

  /**
   * The order must match the positions given as the second argument above, 0 through 24.
   * getAllProperties hands out this same array object to every caller.
   */
  @SuppressWarnings("unchecked")
  public static final io.objectbox.Property<Drive>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
      id,
      startTime,
      startSystemTime,
      endTime,
      deltaTime,
      elapsedBootTimeOnStart,
      startNtpTimestamp,
      startNtpTimestampPoint,
      endNtpTimestamp,
      mockPoints,
      recordingAutoStarted,
      recordingAutoStopped,
      filename,
      name,
      closeToBeaconStarted,
      closeToBeaconStopped,
      hasCallPermissions,
      driveRecordingFinished,
      driverId,
      uploadInProgress,
      shouldSync,
      lastEventUpdatedAt,
      points,
      lastPoint,
      distance
  };

  public static final io.objectbox.Property<Drive> __ID_PROPERTY = id;

  /**
   * Links Drive.events to the DriveEvent rows whose driveId property holds this drive's id. The
   * first getter reaches the list on a Drive and the second reaches the drive to-one on a
   * DriveEvent. Both read those fields directly, so renaming either field breaks this relation.
   */
  @SuppressWarnings("unchecked")
  public static final io.objectbox.relation.RelationInfo<Drive, eu.aldedor.mobility.android.database.entities.DriveEvent> events = new io.objectbox.relation.RelationInfo<>(__INSTANCE, eu.aldedor.mobility.android.database.entities.DriveEvent_.__INSTANCE,
      new io.objectbox.internal.ToManyGetter<Drive, eu.aldedor.mobility.android.database.entities.DriveEvent>() {
        @Override
        public List<eu.aldedor.mobility.android.database.entities.DriveEvent> getToMany(Drive entity) {
          return entity.events;
        }
      }, eu.aldedor.mobility.android.database.entities.DriveEvent_.driveId
      ,
      new io.objectbox.internal.ToOneGetter<eu.aldedor.mobility.android.database.entities.DriveEvent, Drive>() {
        @Override
        public io.objectbox.relation.ToOne<Drive> getToOne(eu.aldedor.mobility.android.database.entities.DriveEvent entity) {
          return entity.drive;
        }
      }
  );

  /**
   * Same pattern as events, for SensorEvent rows linked through SensorEvent_.driveId and the
   * SensorEvent.drive field.
   */
  @SuppressWarnings("unchecked")
  public static final io.objectbox.relation.RelationInfo<Drive, eu.aldedor.mobility.android.database.entities.SensorEvent> sensorEvents = new io.objectbox.relation.RelationInfo<>(__INSTANCE, eu.aldedor.mobility.android.database.entities.SensorEvent_.__INSTANCE,
      new io.objectbox.internal.ToManyGetter<Drive, eu.aldedor.mobility.android.database.entities.SensorEvent>() {
        @Override
        public List<eu.aldedor.mobility.android.database.entities.SensorEvent> getToMany(Drive entity) {
          return entity.sensorEvents;
        }
      }, eu.aldedor.mobility.android.database.entities.SensorEvent_.driveId
      ,
      new io.objectbox.internal.ToOneGetter<eu.aldedor.mobility.android.database.entities.SensorEvent, Drive>() {
        @Override
        public io.objectbox.relation.ToOne<Drive> getToOne(eu.aldedor.mobility.android.database.entities.SensorEvent entity) {
          return entity.drive;
        }
      }
  );

  @Override
  public io.objectbox.Property<Drive>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public io.objectbox.internal.CursorFactory<Drive> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public io.objectbox.internal.IdGetter<Drive> getIdGetter() {
    return __ID_GETTER;
  }

  public io.objectbox.Property<Drive> getIdProperty() {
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

  @Override
  public Class<Drive> getEntityClass() {
    return __ENTITY_CLASS;
  }

  /**
   * Reads the public id field straight off the entity; one shared instance is held in __ID_GETTER
   * and returned by getIdGetter.
   */
  static final class DriveIdGetter implements io.objectbox.internal.IdGetter<Drive> {
    @Override
    public long getId(Drive object) {
      return object.id;
    }
  }
}
