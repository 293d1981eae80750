/*
 * Builds and posts the service's notifications. handleIntent dispatches on the intent action: it
 * shows the ongoing service notification, a plain maximum-priority notification, or one with an
 * action button, or it cancels a notification by id. The constructor sets up the notification
 * channel on API 26+, and every builder posts to that channel id from AppPreferences. Each tapping
 * notification gets its launch target from createLaunchIntent, which returns null when the
 * configured start activity is missing; the notification is then posted without a tap action.
 * hasActiveServiceNotification looks for id 1, the same id handleIntent uses when no id extra is
 * given.
 */
package eu.aldedor.mobility.android.services.handler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.services.MobilityService;
import eu.aldedor.mobility.android.services.ServiceHelper;
import eu.aldedor.mobility.android.util.LocalizationManager;
import eu.aldedor.mobility.android.util.Logger;

/**
 * NotificationHandler handles the notification intents of the mobility service. It can show and clear notifications and builds the notification for a {@link MobilityService} running in the foreground.
 */
public class NotificationHandler implements MobilityService.IntentHandler {


    /**
     * Used for every system service lookup and resource lookup in this class.
     */
    private Context context;
    /**
     * Supplies the channel id used both when the channel is created and in each builder, so the
     * two stay in step.
     */
    AppPreferences preferences;

    /**
     * Constructor.
     *
     * @param context The application / service context.
     */
    public NotificationHandler(Context context) {
        this.context = context;
        this.preferences = new AppPreferences(context);

        // Create the notification channel, replacing the legacy channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The legacy id is derived from the package name; a package named a.b gives
            // a.b.CHANNEL_ONE.
            String legacyChannelId = this.context.getApplicationContext().getPackageName() + ".CHANNEL_ONE";
            final String channelName = LocalizationManager.getInstance(this.context).getString("notification_channel_name");
            final String channelDescription = LocalizationManager.getInstance(this.context).getString("notification_channel_description");
            // A missing or empty localized string falls back to MobilitySDK, for the name here and
            // for the description below.
            final String nameFallback = (channelName == null || channelName.length() == 0) ? "MobilitySDK" : channelName;
            final String descriptionFallback = (channelDescription == null || channelDescription.length() == 0) ? "MobilitySDK" : channelDescription;

            NotificationChannel chan = new NotificationChannel(this.preferences.getNotificationChannelId(), nameFallback, NotificationManager.IMPORTANCE_DEFAULT);
            // Sound is turned off on the channel itself, so every notification posted to it is
            // silent on API 26+.
            chan.setSound(null, null);
            chan.setDescription(descriptionFallback);

            NotificationManager notificationManager = this.context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                // Both legacy channels are deleted before the current one is created. If the
                // NotificationManager is unavailable, no channel is created at all.
                notificationManager.deleteNotificationChannel("eu.aldedor.mobility.android.CHANNEL_TWO");
                notificationManager.deleteNotificationChannel(legacyChannelId);
                notificationManager.createNotificationChannel(chan);
            }
        }
    }

    /**
     * Get the int ID of the provided notification icon name
     * @return the drawable resource id, or 0 if the icon cannot be found
     */
    private int resolveIconId(boolean small) {
        // Preferences are read on each call, so a changed icon name takes effect on the next
        // notification. The small variant appends _small; for example ic_app becomes ic_app_small.
        // getIdentifier returns 0 when no drawable has that name.
        String notificationIconName = new AppPreferences(context).getNotificationIconName();
        String iconName = small ? notificationIconName + "_small" : notificationIconName;
        return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
    }

    /**
     * Starts a notification
     *
     * @param id           The id of intent
     * @param notification The notification details
     */
    private void postNotification(int id, Notification notification) {
        // The manager is used without a null check; id and notification go straight to notify, so
        // posting again with the same id replaces the earlier notification.
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }

    /**
     * Creates a launch intent that starts the configured start activity
     *
     * @return The new launch intent, or null if the start activity cannot be found
     */
    private Intent createLaunchIntent() {
        // The preference holds a full class name. setClassName(context, name) resolves it inside
        // this app's own package.
        String packageNameWithStartActivity = new AppPreferences(this.context).getPackageNameWithStartActivity();

        // When the activity cannot be found, the problem is logged and null is returned. Every
        // caller then skips the content intent.
        if (!ServiceHelper.hasStartActivity(this.context, packageNameWithStartActivity)) {
            String message = String.format("The provided package: %s path cannot be found! A valid package path with an existing start activity is required to run MobilityService!", packageNameWithStartActivity);
            Logger.log("i", message);
            return null;
        }

        Intent notificationIntent = new Intent();
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setClassName(this.context, packageNameWithStartActivity);
        // NEW_TASK is set because the intent is started from outside an activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return notificationIntent;
    }

    /**
     * Build a foreground notification, which is shown, whenever the service runs in foreground. Intended to be used for foreground services.
     * @param contentTitle The title of the notification.
     * @param ticker The ticker of the notification to be displayed.
     * @param contentText The content text of the notification.
     * @return The built notification
     */
    public Notification buildServiceNotification(String contentTitle, String ticker, String contentText) {
        // create an intent to launch activity by clicking the notification
        Intent notificationIntent = createLaunchIntent();

        PendingIntent pendingIntent = null;
        if (notificationIntent != null) {
            // The custom action replaces ACTION_MAIN. The launched activity can tell from it that
            // it was opened from the notification.
            notificationIntent.setAction("eu.aldedor.mobility.android.bring_app_to_foreground");

            // pending intent to launch main activity
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification in this class
                // share a single pending intent, which is updated in place.
                pendingIntent = TaskStackBuilder.create(context)
                        .addNextIntentWithParentStack(notificationIntent)
                        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = TaskStackBuilder.create(context)
                        .addNextIntentWithParentStack(notificationIntent)
                        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

        // build android notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, preferences.getNotificationChannelId());
        builder.setSmallIcon(resolveIconId(true));
        // Priority comes from preferences here. The plain and button notifications always use
        // PRIORITY_MAX.
        builder.setPriority(new AppPreferences(context).getNotificationPriority());
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        // Add notification title and text
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);

        builder.setTicker(ticker);
        // Ongoing keeps the user from swiping the service notification away. Sound is disabled for
        // channels of older APIs too.
        builder.setOngoing(true);
        builder.setSound(null);

        // BigTextStyle lets long content text expand instead of being cut to one line.
        NotificationCompat.BigTextStyle contentStyle = new NotificationCompat.BigTextStyle();
        contentStyle.bigText(contentText);
        contentStyle.setBigContentTitle(contentTitle);
        builder.setStyle(contentStyle);

        return builder.build();
    }

    @Override
    public void handleIntent(Intent intent) {
        String notificationTitle = intent.getStringExtra("eu.aldedor.mobility.android.notification_title");
        String notificationText = intent.getStringExtra("eu.aldedor.mobility.android.notification_text");
        String notificationTicker = intent.getStringExtra("eu.aldedor.mobility.android.notification_ticket");
        // Without an id extra the notification uses id 1, the same id hasActiveServiceNotification
        // checks.
        int notificationId = intent.getIntExtra("eu.aldedor.mobility.android.notification_id", 1);

        String intentAction = intent.getAction();

        // Notification for a foreground service
        if (intentAction.equals("eu.aldedor.mobility.android.show_service_notification")) {
            // Posting with an existing id replaces that notification rather than adding a second
            // one.
            postNotification(notificationId, buildServiceNotification(notificationTitle, notificationTicker, notificationText));
        }
        // Simple notification
        else if (intentAction.equals("eu.aldedor.mobility.android.show_notification")) {
            PendingIntent pendingIntent = null;
            Intent notificationIntent = createLaunchIntent();
            if (notificationIntent != null) {
                notificationIntent.setAction("eu.aldedor.mobility.android.bring_app_to_foreground");
                // pending intent to launch main activity
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = TaskStackBuilder.create(context)
                            .addNextIntentWithParentStack(notificationIntent)
                            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntent = TaskStackBuilder.create(context)
                            .addNextIntentWithParentStack(notificationIntent)
                            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }

            // build android notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, preferences.getNotificationChannelId());
            builder.setSmallIcon(resolveIconId(true));
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }

            // Add notification title / text / ticker
            builder.setContentTitle(notificationTitle);
            builder.setContentText(notificationText);
            builder.setTicker(notificationTicker);

            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            NotificationCompat.BigTextStyle contentStyle = new NotificationCompat.BigTextStyle();
            contentStyle.bigText(notificationText);
            contentStyle.setBigContentTitle(notificationTitle);
            builder.setStyle(contentStyle);

            postNotification(notificationId, builder.build());
        }
        // Simple notification with button action
        else if (intentAction.equals("eu.aldedor.mobility.android.show_notification_button")) {
            // The action key becomes the action of the intent sent to MobilityService when the
            // button is tapped. The action text is the button label.
            String notificationActionKey = intent.getStringExtra("eu.aldedor.mobility.android.notification_action");
            String notificationActionText = intent.getStringExtra("eu.aldedor.mobility.android.notification_action_text");

            PendingIntent pendingIntent = null;
            Intent notificationIntent = createLaunchIntent();
            if (notificationIntent != null) {
                notificationIntent.setAction("eu.aldedor.mobility.android.bring_app_to_foreground");

                // pending intent to launch main activity
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = TaskStackBuilder.create(context)
                            .addNextIntentWithParentStack(notificationIntent)
                            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntent = TaskStackBuilder.create(context)
                            .addNextIntentWithParentStack(notificationIntent)
                            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }

            // build android notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, preferences.getNotificationChannelId());
            builder.setSmallIcon(resolveIconId(true));
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            builder.setContentTitle(notificationTitle);
            builder.setContentText(notificationText);
            builder.setTicker(notificationTicker);
            builder.setDefaults(1);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);

            // Intent for a button, which can handle an action.
            Intent notificationActionIntent = new Intent(context, MobilityService.class);
            notificationActionIntent.setAction(notificationActionKey);


            PendingIntent notificationActionPendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Pending intents are matched on their intent, including its action. A later
                // button notification with the same action key reuses and updates this one, while
                // a different key gets its own.
                notificationActionPendingIntent = PendingIntent.getService(context, 0, notificationActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                notificationActionPendingIntent = PendingIntent.getService(context, 0, notificationActionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The button icon is looked up by a fixed drawable name; 0 is passed if it is missing.
            builder.addAction(context.getResources().getIdentifier("default_notif_icon", "drawable", context.getPackageName()), notificationActionText, notificationActionPendingIntent);

            postNotification(notificationId, builder.build());
        } else if (intentAction.equals("eu.aldedor.mobility.android.clear_notification")) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling an id that is not showing has no visible effect.
            notificationManager.cancel(notificationId);
        }
    }

    public boolean hasActiveServiceNotification() {
        // Below API 26 the method always reports false, without querying active notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            for (StatusBarNotification n : notificationManager.getActiveNotifications()) {
                // Any active notification with id 1 counts, including a plain one posted under the
                // default id.
                if (n.getId() == 1) {
                    return true;
                }
            }
        }

        return false;
    }

}
