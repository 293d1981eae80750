/*
 * Writes Log objects into the ObjectBox store. put reads the entity's fields directly and pairs
 * each with a property id cached from Log_. Everything goes in a single collect call. Factory
 * builds these cursors for Log_.__CURSOR_FACTORY.
 */
package eu.aldedor.mobility.android.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class LogCursor extends Cursor<Log> {
    private static final int __ID_date = Log_.date.id;
    private static final int __ID_tag = Log_.tag.id;
    private static final int __ID_message = Log_.message.id;
    private static final int __ID_timestamp = Log_.timestamp.id;

    public LogCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Log_.__INSTANCE, boxStore);
    }

    public long getId(Log entity) {
        return Log_.__ID_GETTER.getId(entity);
    }

    public long put(Log entity) {
        String date = entity.date;
        int __id2 = date != null ? __ID_date : 0;
        String tag = entity.tag;
        int __id3 = tag != null ? __ID_tag : 0;
        String message = entity.message;
        int __id4 = message != null ? __ID_message : 0;
        // Flag 3 marks the call as both first and final, so one call writes the whole record under
        // entity.id. date, tag and message fill the string slots and timestamp fills the first
        // long slot. Every other slot, and any null string, gets id 0 and is left absent.
        return entity.id = collect313311(this.cursor, entity.id, 3, __id2, date, __id3, tag, __id4, message, 0, null, __ID_timestamp, entity.timestamp, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
    }

    static final class Factory implements CursorFactory<Log> {
        Factory() {
        }

        public Cursor<Log> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LogCursor(tx, cursor, boxStore);
        }
    }
}
