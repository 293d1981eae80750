/*
 * Lazily opens and caches the main ObjectBox store, recovering from open failures by rebuilding
 * from the previous commit or, failing that, from empty files. DriveDao and HeartbeatDao take
 * their store from getBoxStore, and close tears everything down in an order that lets the next
 * getBoxStore call open a fresh store.
 */
package eu.aldedor.mobility.android.database;

import android.content.Context;

import eu.aldedor.mobility.android.database.dao.DriveDao;
import eu.aldedor.mobility.android.database.dao.HeartbeatDao;
import eu.aldedor.mobility.android.database.entities.MyObjectBox;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.exception.DbSchemaException;
import io.objectbox.exception.FileCorruptException;

import java.io.File;

/**
 * Database access class for managing the {@link BoxStore} instance.
 */
public class DatabaseAccess {

    private static BoxStore boxStore;

    /**
     * Returns a BoxStore instance.
     */
    public static synchronized BoxStore getBoxStore(Context context) {
        if(boxStore == null) {
            BoxStoreBuilder builder = MyObjectBox.builder().validateOnOpen((short)3).validateOnOpenPageLimit(20);
            builder.androidContext(context.getApplicationContext());
            // 2097152 KB is 2 GiB, the size cap for this store.
            builder.maxSizeInKByte(2097152);
            try {
                boxStore = builder.build();
            } catch (Exception ex) {
                // Only these two exception types are handled; any other leaves boxStore null and
                // the method returns null.
                if (ex instanceof FileCorruptException) {
                    try {
                        builder.usePreviousCommit();
                        boxStore = builder.build();
                    } catch (Exception e) {
                        // If reopening from the previous commit also fails, the files are wiped
                        // and an empty store is built; an exception from that last build reaches
                        // the caller.
                        deleteDatabaseFiles(context);
                        boxStore = builder.build();
                    }
                } else if (ex instanceof DbSchemaException) {
                    deleteDatabaseFiles(context);
                    boxStore = builder.build();
                }
            }
        }

        return boxStore;
    }

    public static void deleteDatabaseFiles(Context context) {
        File dir = context.getFilesDir();
        File directoryOfTheBox = new File(dir.getAbsolutePath() + "/objectbox/objectbox");
        // Only plain files directly inside are deleted; File.delete fails on a non-empty
        // subdirectory, which stays in place.
        if (directoryOfTheBox.isDirectory()) {
            File[] files = directoryOfTheBox.listFiles();
            if (files != null) {
                for (File file: files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * boxStore is cleared last, so both getBoxStore calls return the cached store rather than
     * opening a new one. Resetting DriveDao and HeartbeatDao drops their references to the closed store.
     */
    public static void
    close(Context context) {
            getBoxStore(context).close();
        // ObjectBox deletes the files only of a closed store, so close must come first.
        getBoxStore(context).deleteAllFiles();
            DriveDao.resetInstance();
            HeartbeatDao.resetInstance();
            boxStore = null;
    }
}
