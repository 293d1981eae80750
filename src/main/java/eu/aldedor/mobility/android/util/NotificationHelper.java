package eu.aldedor.mobility.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.models.MetaDataEvent;

import java.util.HashMap;

/**
 * Device settings screens, power management checks, the initial sensing state and the SDK's
 * one-off notifications (heartbeats).
 */
public class NotificationHelper {

    private static final Intent POWER_SAVING_SETTINGS =
            new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);

    public static boolean hasPowerSavingOptions(Context context) {
        return POWER_SAVING_SETTINGS.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * True when the user has restricted the app's background work.
     */
    public static boolean isAggressivePowerManagement(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activityManager != null
                && activityManager.isBackgroundRestricted();
    }

    public static void openPowerSavingSettings(Activity activity) {
        activity.startActivity(new Intent(POWER_SAVING_SETTINGS));
    }

    public static void openApplicationDetailsSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }

    public static void openBluetoothSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    public static void openGpsSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void openNetworkSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public static void openAirplaneSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }

    /**
     * The phone's state when sensing starts (battery level, power save mode), keyed by metadata
     * type; the sensing blocks keep it up to date from there.
     */
    public static HashMap<String, MetaDataEvent> getSensingInfo(Context context) {
        HashMap<String, MetaDataEvent> sensingInfo = new HashMap<>();
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level >= 0 && scale > 0) {
                sensingInfo.put(MetaDataEvent.PHONE_BATTERY_EVENT, new MetaDataEvent(MetaDataEvent.PHONE_BATTERY_EVENT,
                        MetaDataEvent.BATTERY_LEVEL_CHANGED, level * 100 / scale));
            }
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            sensingInfo.put(MetaDataEvent.POWER_SAVE_MODE_EVENT, new MetaDataEvent(MetaDataEvent.POWER_SAVE_MODE_EVENT,
                    powerManager.isPowerSaveMode() ? MetaDataEvent.TURNED_ON : MetaDataEvent.TURNED_OFF));
        }
        return sensingInfo;
    }

    /**
     * Posts a notification on the SDK's channel with the configured small icon; contentIntent may
     * be null.
     */
    public static void showNotification(Context context, String title, String text, PendingIntent contentIntent) {
        AppPreferences preferences = new AppPreferences(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        int icon = context.getResources().getIdentifier(preferences.getNotificationIconName(), "drawable", context.getPackageName());
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, preferences.getNotificationChannelId())
                : new Notification.Builder(context);
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_sync)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
