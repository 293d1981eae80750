/*
 * Records tagged log messages in an ObjectBox store and exports them to a text file. init must run
 * first to open the box, load preferences and start a background HandlerThread. log then checks
 * the file-logging preference, stamps the entry on the caller's thread and posts the database
 * write, with size trimming, onto that thread. createCachedFileFromLog reads every stored entry
 * back in time order and writes it after a block of device and app details.
 */
package eu.aldedor.mobility.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.core.content.pm.PackageInfoCompat;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.database.StoreProvider;
import eu.aldedor.mobility.android.database.entities.Log;
import eu.aldedor.mobility.android.database.entities.Log_;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Logger {

    /**
     * log and clearLog do nothing while this is null, which it stays until init runs.
     */
    private static Box<Log> logBox;
    private static boolean initialized = false;

    /**
     * SimpleDateFormat keeps mutable state, so all formatting goes through the synchronized
     * formatDate.
     */
    private static SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

    private static AppPreferences preferences;

    public static final int E = 0;
    public static final int I = 1;
    public static final int D = 2;

    /**
     * Single background thread that serializes every box write from log; log recreates it if it
     * has died.
     */
    private static HandlerThread logThread;

    private Logger() {
    }

    private static synchronized String formatDate(Date date) {
        return dateFormat.format(date);
    }

    /**
     * Deletes every stored entry; does nothing before init.
     */
    public static void clearLog() {
        if (logBox != null) {
            logBox.removeAll();
        }
    }

    public static void init(Context context) {
        logBox = StoreProvider.getLogBoxStore(context).boxFor(Log.class);
        initialized = true;

        File latestLogFile = new File(context.getExternalFilesDir(null), "log.txt");
        File latestTestingLogFile = new File(context.getExternalFilesDir(null), "testLog.txt");
        // Preferences are checked on every log call to decide whether to store anything.
        preferences = new AppPreferences(context);
        logThread = new HandlerThread("aldedor.Logger");
        logThread.start();
    }

    public static boolean isIsInitialized() {
        return initialized;
    }

    /**
     * Writes device and app details first, then all stored entries in ascending timestamp order,
     * to a file in the cache directory, replacing any earlier contents.
     */
    public static void createCachedFileFromLog(Context context, String fileName) {
        // Must be called after init, as logBox is used here directly.
        File logFile = new File(context.getCacheDir() + File.separator + fileName);
        QueryBuilder<Log> builder = logBox.query();
        // Flag 0 keeps the default ascending order.
        builder.order(Log_.timestamp, 0);
        List<Log> logs = builder.build().find();
        List<Log> infoLog = new ArrayList<>();
        Date date = new Date();
        String timestamp = formatDate(date);
        // All info entries share one timestamp, taken when the export starts.
        infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "Brand: " + Build.BRAND));
        infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "Manufacturer: " + Build.MANUFACTURER));
        infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "Model: " + Build.MODEL));
        infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "System version: " + Build.VERSION.SDK_INT));
        infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "Board: " + Build.BOARD));
        infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "Bootloader: " + Build.BOOTLOADER));
        infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "Fingerprint: " + Build.FINGERPRINT));
        infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "Build time: " + Build.TIME));
        PackageInfo info;
        try {
            // Google Play services is looked up by its package name; when it is not installed the
            // line reads Not found.
            info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            long versionCode = PackageInfoCompat.getLongVersionCode(info);
            infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "Play services version: " + versionCode));
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "Play services version: Not found"));
        }
        infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "SDK version: 3.1.41(3192)"));
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "App version: " + pInfo.versionName + "(" + pInfo.versionCode + ")"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.log("aldedor.Logger", "package info failed. " + e.getMessage());
        }
        infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "Location permissions granted: " + PermissionUtils.hasLocationPermission(context)));
        infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "Activity permission granted: " + PermissionUtils.isActivityRecognitionGranted(context)));
        infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "Activity permission granted: " + PermissionUtils.isActivityRecognitionGranted(context)));
        infoLog.add(new Log(date.getTime(), timestamp, "aldedor.phoneInfo", "Number of unsynced trips: " + MobilityApi.getNumberOfUnsyncedTrips(context)));
        // Inserting at index 0 puts the info block ahead of the stored entries.
        logs.addAll(0, infoLog);
        try {
            // FileOutputStream truncates an existing file, so earlier contents are replaced
            // whether or not createNewFile made it.
            logFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            OutputStreamWriter logWriter = new OutputStreamWriter(
                    new FileOutputStream(logFile)
            );
            // Each line looks like "2024-01-01 10:00:00.000 [aldedor.tag] ---message".
            for (Log log : logs) {
                logWriter.append(log.date)
                        .append(" [")
                        .append(log.tag)
                        .append("] ---")
                        .append(log.message)
                        .append("\n");
            }
            logWriter.flush();
            logWriter.close();
        } catch (FileNotFoundException fnfe) {
            // Write errors go to the Android system log only, so export problems are not stored in
            // the box.
            android.util.Log.e("aldedor.Logger", fnfe.getMessage());
        } catch (Exception e) {
            android.util.Log.e("aldedor.Logger", e.getMessage());
        }

    }

    public static void log(String tag, String message) {
        // Nothing is stored before init or while file logging is turned off in preferences.
        if (logBox != null && preferences != null && preferences.getFileLogging()) {
            // Every tag gets the "aldedor." prefix; callers pass the short tag.
            tag = "aldedor." + tag;
            // The time is taken here on the caller's thread, so each entry records when log was
            // called, not when the write runs.
            Date date = new Date();
            String timestamp = formatDate(date);
            final Log log = new Log(date.getTime(), timestamp, tag, message);
            // A dead or missing thread is replaced so that posted writes still have a live looper.
            if (logThread == null || !logThread.isAlive()) {
                logThread = new HandlerThread("aldedor.Logger");
                logThread.start();
            }
            new Handler(logThread.getLooper()).post(() -> {
                // Trim the oldest entries once the log grows too large
                long count = logBox.count();
                // At 500000 entries the first max(count - 450000, 50000) ids are dropped: 500000
                // removes 50000 and 600000 removes 150000, each leaving 450000 before the new
                // entry is added.
                if (count >= 500000) {
                    long[] ids = logBox.query().build().findIds(0, Math.max(count - 450000, 50000));
                    logBox.remove(ids);
                }
                logBox.put(log);
            });
        }
    }

    /**
     * Only logs; the context is unused and no toast is shown.
     */
    public static void logWithToast(Context context, String tag, String message) {
        log(tag, message);
    }

}
