package eu.aldedor.mobility.android.database.entities;

import io.objectbox.f;
import io.objectbox.internal.b;
import io.objectbox.internal.c;
import io.objectbox.j;

/**
 * Metadata for Log, entity id 6. The names and id must match the stored model.
 */
public final class Log_ implements f<Log> {
    public static final String __DB_NAME = "Log";
    public static final int __ENTITY_ID = 6;
    public static final String __ENTITY_NAME = "Log";
    public static final Class<Log> __ENTITY_CLASS = Log.class;
    public static final b<Log> __CURSOR_FACTORY = new LogCursor.Factory();
    static final LogIdGetter __ID_GETTER = new LogIdGetter();
    /**
     * __INSTANCE must exist before the static block, because each property is built with it.
     */
    public static final Log_ __INSTANCE = new Log_();
    public static final j<Log> id;
    public static final j<Log> timestamp;
    public static final j<Log> date;
    public static final j<Log> tag;
    public static final j<Log> message;
    public static final j<Log>[] __ALL_PROPERTIES;
    public static final j<Log> __ID_PROPERTY;

    public Log_() {
    }

    static {
        // The second argument matches the property's position in __ALL_PROPERTIES and the third is
        // one higher. Only id passes true.
        id = new j(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
        timestamp = new j(__INSTANCE, 1, 2, Long.TYPE, "timestamp");
        date = new j(__INSTANCE, 2, 3, String.class, "date");
        tag = new j(__INSTANCE, 3, 4, String.class, "tag");
        message = new j(__INSTANCE, 4, 5, String.class, "message");
        // Keep this order aligned with those position arguments. LogCursor reads these properties
        // when it loads.
        __ALL_PROPERTIES = new j[]{id, timestamp, date, tag, message};
        __ID_PROPERTY = id;
    }

    static final class LogIdGetter implements c<Log> {
        LogIdGetter() {
        }

        /**
         * Returns the raw field, which still holds the old value until a put writes the returned
         * id back.
         */
        public long getId(Log object) {
            return object.id;
        }
    }

    public j<Log>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public b<Log> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public Class<Log> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public c<Log> getIdGetter() {
        return __ID_GETTER;
    }

    public j<Log> getIdProperty() {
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
