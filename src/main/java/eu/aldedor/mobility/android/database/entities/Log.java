package eu.aldedor.mobility.android.database.entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One line of the SDK's own log, kept in the MOBILITY_LOGS store by Logger.
 */
@Entity
public class Log {
    @Id
    public long id;

    public long timestamp;

    public String date;

    public String tag;

    public String message;

    public Log() {
    }

    public Log(long timestamp, String date, String tag, String message) {
        this.timestamp = timestamp;
        this.date = date;
        this.tag = tag;
        this.message = message;
    }
}
