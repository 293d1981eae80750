/*
 * Reports the battery percentage as metadata events and enters or leaves a low-power state around
 * a configurable warning level. handleIntent starts or stops tracking on recording or
 * activity-tracking intents, subject to the metadata sensing preference. Starting tracking records
 * the current capacity as an initial event and registers batteryReceiver for
 * ACTION_BATTERY_CHANGED. The receiver re-reads the capacity and acts only when the percentage
 * changed. Dropping to or below the warning level enters low-power mode once, showing a
 * notification and sending a battery-low action. Rising above the level leaves the mode, cancels
 * the notification and sends battery-ok. batteryLevel is static, so every instance and
 * getBatteryLevel share it.
 */
package eu.aldedor.mobility.android.services.handler;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.services.MobilityService;
import eu.aldedor.mobility.android.util.LocalizationManager;
import eu.aldedor.mobility.android.util.Logger;

/**
 * Manages and tracks battery status and level.
 * Registers a {@link BroadcastReceiver} to continuously monitor
 * the battery level and reports changes as metadata events.
 */
public class BatteryStatusMonitor implements MobilityService.IntentHandler {
    private Context context;
    private BatteryManager batteryManager;
    /**
     * Set by startBatteryStatusTracking and cleared by stopBatteryStatusTracking. It lets stop
     * intents act after sensing is turned off, and stop does nothing while it is false.
     */
    private boolean trackingStarted = false;
    /**
     * Makes the low and ok actions fire once per crossing rather than on every level change.
     * Stopping tracking does not reset it.
     */
    private boolean lowPowerMode = false;
    /**
     * -1 until tracking first starts; after that it holds the last reported percentage.
     */
    private static int batteryLevel = -1;

    public BatteryStatusMonitor(Context context) {
        this.context = context;
        this.batteryManager = (BatteryManager) this.context.getSystemService(Context.BATTERY_SERVICE);
    }

    /**
     * Receiver for processing battery data on change
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_BATTERY_CHANGED can also arrive when fields other than the charge change, so
            // the percentage is compared against the stored value and unchanged readings are
            // dropped.
            int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            if (BatteryStatusMonitor.batteryLevel != batteryLevel) {
                BatteryStatusMonitor.batteryLevel = batteryLevel;
                Logger.log("d", "Battery level changed: " + BatteryStatusMonitor.batteryLevel + "% " + batteryReceiver.toString());

                MetaDataEvent event = new MetaDataEvent("PHONE_BATTERY_EVENT", "BATTERY_LEVEL_CHANGED", BatteryStatusMonitor.batteryLevel);
                MobilityActions.addMetadataEvent(context, event);

                // Example with warning level 15: going from 16 to 15 meets 15 <= 15 while not in
                // low mode, so the mode is entered. A later 14 matches neither branch, so nothing
                // repeats. Going back to 16 meets 16 > 15 while in low mode, so the mode is left.
                // The level is read again on each change, so a new setting applies on the next
                // change.
                if (batteryLevel <= MobilityApi.getBatteryWarningLevel(context) && !lowPowerMode) {
                    Logger.log("d", "Enter low power mode");
                    lowPowerMode = true;
                    showLowBatteryNotification(BatteryStatusMonitor.this);
                    MobilityActions.sendBatteryLow(context);
                } else if (batteryLevel > MobilityApi.getBatteryWarningLevel(context) && lowPowerMode) {
                    Logger.log("d", "Exit low power mode");
                    lowPowerMode = false;
                    cancelLowBatteryNotification(BatteryStatusMonitor.this);
                    MobilityActions.sendBatteryOk(context);
                }
            }
        }
    };

    /**
     * Gets the current battery level.
     *
     * @return int representing the battery level.
     */
    public static int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Shows low battery notification
     *
     * @param comp the monitor whose {@link Context} is used
     */
    static void showLowBatteryNotification(BatteryStatusMonitor comp) {
        AppPreferences mPreferences = new AppPreferences(comp.context);
        boolean notifyLowBattery = mPreferences.getLowBatteryNotificationEnabled();
        // Only the notification depends on this preference; lowPowerMode and sendBatteryLow are
        // updated by the caller either way.
        if (notifyLowBattery) {
            Intent i = new Intent(comp.context, MobilityService.class);
            i.setAction("eu.aldedor.mobility.android.bring_app_to_foreground");

            PendingIntent pi;
            // From Android 12, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
            // added only there. Tapping the notification sends the bring-to-foreground action to
            // MobilityService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pi = PendingIntent.getService(
                        comp.context, 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pi = PendingIntent.getService(comp.context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(comp.context, new AppPreferences(comp.context).getNotificationChannelId());

            //SMALL ICON
            String iconName = new AppPreferences(comp.context).getNotificationIconName();
            iconName = iconName + "_small";
            // Looks up a drawable named after the preference icon name plus "_small";
            // getIdentifier returns 0 when no such drawable exists.
            int resourceId =
                    comp.context
                            .getResources()
                            .getIdentifier(iconName, "drawable", comp.context.getPackageName());
            notificationBuilder.setSmallIcon(resourceId);

            notificationBuilder.setContentIntent(pi);
            notificationBuilder.setContentTitle(
                    LocalizationManager.getInstance(comp.context).getString("low_battery_notification_title"));
            notificationBuilder.setContentText(
                    LocalizationManager.getInstance(comp.context)
                            .getString("low_battery_notification_message"));
            notificationBuilder.setTicker(LocalizationManager.getInstance(comp.context)
                    .getString("low_battery_notification_message"));
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            NotificationCompat.BigTextStyle bigTextStyle =
                    new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(LocalizationManager.getInstance(comp.context).getString("low_battery_notification_message"));
            bigTextStyle.setBigContentTitle(
                    LocalizationManager.getInstance(comp.context).getString("low_battery_notification_title"));
            notificationBuilder.setStyle(bigTextStyle);

            NotificationManager mgr =
                    (NotificationManager) comp.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mgr != null) {
                // Id 435 is the one cancelLowBatteryNotification removes; posting again with the
                // same id replaces the existing notification.
                mgr.notify(435, notificationBuilder.build());
            }
        }
    }

    /**
     * Cancels low battery notification.
     *
     * @param comp the monitor whose {@link Context} is used
     */
    static void cancelLowBatteryNotification(BatteryStatusMonitor comp) {
        NotificationManager mgr =
                (NotificationManager) comp.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr != null) {
            mgr.cancel(435);
        }
    }

    /**
     * Initiates battery status monitoring using an intent filter.
     */
    private void startBatteryStatusTracking() {
        Logger.log("d", "StartBatteryStatusTracking");
        // Storing the level before registering matters because ACTION_BATTERY_CHANGED is sticky.
        // The receiver gets the current state right away, and the comparison then drops it when
        // the percentage matches, so no duplicate event is sent.
        batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        Logger.log("d", "Initial battery percentage: " + batteryLevel + "%");
        MetaDataEvent batteryLevelEvent = new MetaDataEvent("PHONE_BATTERY_EVENT", "BATTERY_LEVEL_CHANGED", batteryLevel);
        MobilityActions.addMetadataEvent(context, batteryLevelEvent);
        trackingStarted = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, filter);
    }

    @Override
    public void handleIntent(Intent intent) {
        String action = intent.getAction();

        AppPreferences sensingPreferences = new AppPreferences(context);
        boolean metaDataSensingEnabled = sensingPreferences.getMetaDataSensingEnabled();

        // When metadata sensing is off, start actions are ignored, but stop actions still end a
        // tracker started before the setting was turned off.
        if (metaDataSensingEnabled || trackingStarted) {
            // Recording start begins tracking whenever metadata sensing is on, while
            // activity-tracking start also needs collecting-in-sensing. Stop intents need only
            // trackingStarted or sensing to be true.
            if (metaDataSensingEnabled && action.equals("eu.aldedor.mobility.android.started_recording")) {
                startBatteryStatusTracking();
            } else if (action.equals("eu.aldedor.mobility.android.stoped_recording")) {
                stopBatteryStatusTracking();
            } else if (metaDataSensingEnabled && action.equals("eu.aldedor.mobility.android.start_activity_tracking")) {
                if (MobilityApi.getCollectingDataInSensingEnabled(context)) {
                    startBatteryStatusTracking();
                }
            } else if (action.equals("eu.aldedor.mobility.android.stop_activity_tracking")) {
                stopBatteryStatusTracking();
            }
        }
    }

    /**
     * Stops battery status tracking.
     */
    public void stopBatteryStatusTracking() {
        if (trackingStarted) {
            try {
                Logger.log("d", "StopBatteryStatusTracking");
                // An IllegalArgumentException from a receiver that is not registered is logged and
                // swallowed, and trackingStarted is cleared either way.
                context.unregisterReceiver(batteryReceiver);
            } catch (IllegalArgumentException e) {
                Logger.log("d", "stopBatteryStatusTracking() e:" + e);
            }
            trackingStarted = false;
        }
    }
}
