package eu.aldedor.mobility.android.util;

import static eu.aldedor.mobility.android.database.DriveDaoTest.waitFor;

import android.content.Context;

import eu.aldedor.mobility.android.AppPreferences;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return "";
        }
    }
}
