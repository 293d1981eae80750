/*
 * Describes the SensorEvent entity to ObjectBox at runtime: its name, its entity id, the Property
 * objects used in queries and by SensorEventCursor, the to-one link to Drive, the id getter and
 * the cursor factory. MyObjectBox registers __INSTANCE with the store builder. The ids here must
 * match those in its model, such as entity id 7 and property ids 1 to 7.
 */
package eu.aldedor.mobility.android.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.Property;
import io.objectbox.relation.ToOne;
import io.objectbox.relation.RelationInfo;

/**
 * Properties for entity "SensorEvent".
 */
public final class SensorEvent_ implements EntityInfo<SensorEvent> {
    public static final Class<SensorEvent> __ENTITY_CLASS = SensorEvent.class;
	public static final String __DB_NAME = "SensorEvent";
	public static final int __ENTITY_ID = 7;
	public static final String __ENTITY_NAME = "SensorEvent";
	public static final CursorFactory<SensorEvent> __CURSOR_FACTORY = new SensorEventCursor.Factory();
    static final SensorEventIdGetter __ID_GETTER = new SensorEventIdGetter();
    /**
     * Static fields initialize in source order, so the Property and RelationInfo fields below,
     * which take __INSTANCE, must stay after this line or they would receive null.
     */
    public static final SensorEvent_ __INSTANCE = new SensorEvent_();

    /**
     * The second argument is the position in __ALL_PROPERTIES and the third is the model property
     * id; for example, timestamp is position 4 with id 5.
     */
    public static final Property<SensorEvent> id = new Property<>(__INSTANCE, 0, 1,long.class, "id", true, "id");
    public static final Property<SensorEvent> x = new Property<>(__INSTANCE, 1, 2, float.class, "x");
    public static final Property<SensorEvent> y = new Property<>(__INSTANCE, 2, 3, float.class, "y");
    public static final Property<SensorEvent> z = new Property<>(__INSTANCE, 3, 4, float.class, "z");
    public static final Property<SensorEvent> timestamp = new Property<>(__INSTANCE, 4, 5, long.class, "timestamp");
    /**
     * Stored as an int and converted to and from SENSOR_TYPE by SensorTypeConverter.
     */
    public static final Property<SensorEvent> type = new Property<>(__INSTANCE, 5, 6, int.class, "type", false, "type", SensorEvent.SensorTypeConverter.class, SensorEvent.SENSOR_TYPE.class);
    public static final Property<SensorEvent> driveId = new Property<>(__INSTANCE, 6, 7, long.class, "driveId", true);

    @SuppressWarnings("unchecked")
    public static final Property<SensorEvent>[] __ALL_PROPERTIES = new Property[]{
            id,
            x,
            y,
            z,
            timestamp,
            type,
            driveId
    };
    public static final Property<SensorEvent> __ID_PROPERTY = id;

    /**
     * Ties driveId to the drive field. The getter returns each entity's drive, so that field must
     * already exist, and every SensorEvent constructor creates it.
     */
    public static final RelationInfo<SensorEvent, Drive> drive = new RelationInfo<>(__INSTANCE,
			Drive_.__INSTANCE,
			driveId,
			new ToOneGetter<SensorEvent, Drive>() {
				@Override
				public ToOne<Drive> getToOne(SensorEvent entity) {
					return entity.drive;
				}
			});

	@Override

	public Property<SensorEvent>[] getAllProperties() {
        return __ALL_PROPERTIES;
	}

	@Override

	public CursorFactory<SensorEvent> getCursorFactory() {
        return __CURSOR_FACTORY;
	}

	@Override

	public String getDbName() {
		return __DB_NAME;
	}

	@Override

	public Class<SensorEvent> getEntityClass() {
        return __ENTITY_CLASS;
	}

	@Override
	public String getEntityName() {
		return "SensorEvent";
	}

	/**
	 * Repeats __ENTITY_ID as a literal, so both must change together, as must getEntityName() with
	 * __ENTITY_NAME.
	 */
	@Override
	public int getEntityId() {
		return 7;
	}

	@Override

	public io.objectbox.internal.IdGetter<SensorEvent> getIdGetter() {
        return __ID_GETTER;
	}

	public Property<SensorEvent> getIdProperty() {
        return __ID_PROPERTY;
	}

	static final class SensorEventIdGetter implements io.objectbox.internal.IdGetter<SensorEvent> {
		@Override
		public long getId(SensorEvent object) {
            return object.getId();
		}
	}

}
