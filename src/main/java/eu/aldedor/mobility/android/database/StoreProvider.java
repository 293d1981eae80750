/*
 * Lazily opens and caches a second ObjectBox store with a 1 GiB cap, apart from the one
 * DatabaseAccess manages; the method is synchronized, so concurrent first callers build it only
 * once.
 */
package eu.aldedor.mobility.android.database;

import android.content.Context;

import eu.aldedor.mobility.android.database.entities.MyObjectBox;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.exception.DbSchemaException;
import io.objectbox.exception.FileCorruptException;

import java.io.File;

public class StoreProvider {

    private static BoxStore logBoxStore;

    /**
     * A separate store under objectbox/MOBILITY_LOGS, so wiping it never touches the files of the
     * main store. After a corrupt-file error the store is built again from the previous commit.
     * Other exceptions also yield null.
     */
    public static synchronized BoxStore getLogBoxStore(Context context) {
        if(logBoxStore == null) {

            BoxStoreBuilder builder = MyObjectBox.builder();
            builder.androidContext(context.getApplicationContext());

            // 1024*1024 KB is 1 GiB.
            builder.maxSizeInKByte(1024*1024);
            // The name also fixes the subdirectory wiped after a schema error below; the two must
            // stay in step.
            builder.name("MOBILITY_LOGS");
            try {
                logBoxStore = builder.build();
            } catch (Exception ex) {
                if (ex instanceof FileCorruptException) {
                    // A failure of this second build is not caught and reaches the caller, unlike
                    // in DatabaseAccess.
                    builder.usePreviousCommit();
                    logBoxStore = builder.build();
                } else if (ex instanceof DbSchemaException) {
                    // On a schema mismatch, plain files directly in the store directory are
                    // deleted and an empty store is built.
                    File dir = context.getFilesDir();
                    File directoryOfTheBox = new File(dir.getAbsolutePath() + "/objectbox/MOBILITY_LOGS");
                    if (directoryOfTheBox.isDirectory()) {
                        File[] files = directoryOfTheBox.listFiles();
                        if (files != null) {
                            for (File file: files) {
                                file.delete();
                            }
                        }
                    }
                    logBoxStore = builder.build();
                }
            }
        }

        return logBoxStore;
    }
}
