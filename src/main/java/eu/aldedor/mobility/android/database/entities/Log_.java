/*
 * Describes the Log entity to ObjectBox: entity id 6, five properties with ordinals 0 to 4 and ids
 * 1 to 5, and the id getter and cursor factory the store uses. __INSTANCE is declared before the
 * static block, so each Property receives it rather than null. __ALL_PROPERTIES lists the
 * properties in ordinal order.
 */
package eu.aldedor.mobility.android.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.Property;

public final class Log_ implements EntityInfo<Log> {
    public static final String __DB_NAME = "Log";
    public static final int __ENTITY_ID = 6;
    public static final String __ENTITY_NAME = "Log";
    public static final Class<Log> __ENTITY_CLASS = Log.class;
    public static final CursorFactory<Log> __CURSOR_FACTORY = new LogCursor.Factory();
    static final LogIdGetter __ID_GETTER = new LogIdGetter();
    public static final Log_ __INSTANCE = new Log_();
    public static final Property<Log> id;
    public static final Property<Log> timestamp;
    public static final Property<Log> date;
    public static final Property<Log> tag;
    public static final Property<Log> message;
    public static final Property<Log>[] __ALL_PROPERTIES;
    public static final Property<Log> __ID_PROPERTY;

    public Log_() {
    }

    static {
        // The primitive long id property. LogIdGetter reads it from Log.id, and LogCursor writes
        // the stored id back there.
        id = new Property(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
        timestamp = new Property(__INSTANCE, 1, 2, Long.TYPE, "timestamp");
        date = new Property(__INSTANCE, 2, 3, String.class, "date");
        tag = new Property(__INSTANCE, 3, 4, String.class, "tag");
        message = new Property(__INSTANCE, 4, 5, String.class, "message");
        __ALL_PROPERTIES = new Property[]{id, timestamp, date, tag, message};
        __ID_PROPERTY = id;
    }

    /**
     * Reads the id field directly, and LogCursor.put assigns the returned id to that same field.
     */
    static final class LogIdGetter implements IdGetter<Log> {
        LogIdGetter() {
        }

        public long getId(Log object) {
            return object.id;
        }
    }

    /**
     * Returns the shared static array itself rather than a copy.
     */
    public Property<Log>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public CursorFactory<Log> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public Class<Log> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public IdGetter<Log> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<Log> getIdProperty() {
        return __ID_PROPERTY;
    }

    public String getDbName() {
        return __DB_NAME;
    }

    public int getEntityId() {
        return __ENTITY_ID;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }
}
