package eu.aldedor.mobility.android.util;

import static eu.aldedor.mobility.android.database.DriveDaoTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.database.StoreProvider;
import eu.aldedor.mobility.android.database.entities.Log;

import io.objectbox.Box;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void logLinesGoToTheLogStoreAndComeBackInTheExport() throws Exception {
        AndroidKeyStoreProvider.install();
        new AppPreferences(context).setFileLogging(true);
        Logger.init(context);

        Logger.log("Test", "first line");
        Logger.log("Test", "second line");

        File export = new File(context.getCacheDir(), "log.txt");
        waitFor(() -> {
            Logger.createCachedFileFromLog(context, "log.txt");
            return read(export).matches("(?s).*\\[aldedor\\.Test] ---first line\n.*\\[aldedor\\.Test] ---second line\n.*");
        });
    }

    @Test
    public void fileLoggingSetThroughTheApiStoresLinesUntilTheLogIsCleared() {
        AndroidKeyStoreProvider.install();
        Logger.init(context);
        Box<Log> logs = StoreProvider.getLogBoxStore(context).boxFor(Log.class);
        Looper logThread = ReflectionHelpers.<HandlerThread>getStaticField(Logger.class, "logThread").getLooper();

        MobilityApi.setFileLoggingEnabled(context, true);
        assertTrue(MobilityApi.isFileLoggingEnabled(context));
        Logger.log("Test", "stored");
        shadowOf(logThread).idle(); // the log thread has put what was posted to it
        assertTrue(logs.getAll().stream().anyMatch(log -> log.message.equals("stored")));

        MobilityApi.clearLog();
        assertEquals(0, logs.count());
        MobilityApi.setFileLoggingEnabled(context, false);
        assertFalse(MobilityApi.isFileLoggingEnabled(context));
        Logger.log("Test", "dropped");
        shadowOf(logThread).idle();
        assertEquals(0, logs.count());
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return "";
        }
    }
}
