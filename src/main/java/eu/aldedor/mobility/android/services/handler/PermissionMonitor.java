package eu.aldedor.mobility.android.services.handler;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACTIVITY_RECOGNITION;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.util.LocalizationManager;
import eu.aldedor.mobility.android.util.Logger;
import eu.aldedor.mobility.android.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * PermissionMonitor monitors the required permissions to run the mobility service in the background.
 */
public class PermissionMonitor {

    private Context context;
    private AppPreferences preferences;

    /**
     * Shared by all instances. null means no location permission event has been sent yet, false
     * that a denial was sent, true that the granted state was sent.
     */
    public static Boolean permissionEventSent = null;

    /**
     * The monitor task for background permissions.
     */
    private ScheduledFuture<?> monitorTask;

    /**
     * The ScheduledExecutorService for the monitor task.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    /**
     * An array of the required permissions for using this service on API level 31 and above (includes the permissions for scanning).
     */
    private static final String[] requiredPermissionsApi31 = new String[] {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * An array of the required permissions for using this service, before API level 31.
     */
    private static final String[] requiredPermissionsLegacy = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * The scan permission array for devices with API level 31 and above.
     */
    private static final String[] scanPermissionsApi31 = new String[] {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * The scan permission array for devices before API level 31.
     */
    private static final String[] scanPermissionsLegacy = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public PermissionMonitor(Context context) {
        this.context = context;
        this.preferences = new AppPreferences(this.context);
    }

    /**
     * Retrieve the missing permission message for a given permission
     *
     * @param permission The permission
     * @return The localized String message, that the app does need this permission, or null for an unknown permission.
     */
    private String getPermissionMessage(String permission) {
        // Unknown permissions give null, which then appears as the text "null" in the
        // missing-permission message.
        switch (permission) {
            case ACCESS_FINE_LOCATION:
                final String locationMessage = LocalizationManager.getInstance(context).getString("missing_permissions_notification_message_location");
                return locationMessage == null || locationMessage.length() == 0 ? "Location" : locationMessage;
            case ACTIVITY_RECOGNITION:
                final String physicalActivityMessage = LocalizationManager.getInstance(context).getString("missing_permissions_notification_message_physical_activity");
                return physicalActivityMessage == null || physicalActivityMessage.length() == 0 ? "Physical Activity" : physicalActivityMessage;
            case ACCESS_BACKGROUND_LOCATION:
                final String backgroundLocationMessage = LocalizationManager.getInstance(context).getString("missing_permissions_notification_message_background_location");
                return backgroundLocationMessage == null || backgroundLocationMessage.length() == 0 ? "Background Location" : backgroundLocationMessage;
            default:
                return null;
        }
    }

    /**
     * Checks, if all needed scan permissions are granted.
     *
     * @return True, if all needed scan permissions are granted.
     */
    public static boolean hasScanPermissions(Context context) {
        // Starts as false, so an empty permission list would report the permissions as not
        // granted.
        boolean hasScanPermissions = false;
        // Both branches are the same; the version split happens inside getScanPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            for (String permission : getScanPermissions()) {
                hasScanPermissions = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                if (!hasScanPermissions) {
                    break;
                }
            }
        } else {
            for (String permission : getScanPermissions()) {
                hasScanPermissions = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                if (!hasScanPermissions) {
                    break;
                }
            }
        }
        return hasScanPermissions;
    }

    /**
     * Checks if all permissions required for using this service are granted.
     *
     * @return True if all permissions are granted, false otherwise.
     */
    public static boolean hasRequiredPermissions(Context context) {
        boolean hasRequiredPermissions = false;
        // The loop stops at the first denied permission, so the result is true only when every
        // listed permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            for (String permission : getRequiredPermissions()) {
                hasRequiredPermissions = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                if (!hasRequiredPermissions) {
                    break;
                }
            }
        } else {
            for (String permission : getRequiredPermissions()) {
                hasRequiredPermissions = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                if (!hasRequiredPermissions) {
                    break;
                }
            }
        }

        return hasRequiredPermissions;
    }

    /**
     * Checks, if all needed location permissions are granted.
     *
     * @return True, if all needed location permissions are granted.
     */
    public static boolean hasLocationPermission(Context context) {
        // From API 29 only background location counts; fine location alone returns false there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ContextCompat.checkSelfPermission(context, ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Returns the required scan permissions based on the SDK version.
     *
     * @return the scan permissions for the SDK version; only fine location before API level 31.
     */
    public static String[] getScanPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return scanPermissionsApi31;
        } else {
            return scanPermissionsLegacy;
        }
    }

    /**
     * Returns the required permissions based on the SDK version.
     *
     * @return the required permissions
     */
    public static String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return requiredPermissionsApi31;
        } else {
            return requiredPermissionsLegacy;
        }
    }


    /**
     * Monitors the permissions.
     *
     * @param permissionMonitor The permission monitor to use
     */
    public static void monitorPermissions(PermissionMonitor permissionMonitor) {
        Objects.requireNonNull(permissionMonitor);
        Logger.log("j", "Monitoring for permissions");
        // Checks the same permission set as startPermissionMonitoring, so monitoring only stops
        // once that whole set is granted.
        if (PermissionUtils.checkPermissions(permissionMonitor.context, PermissionUtils.requiredPermissions(permissionMonitor.preferences.isActivityTrackingEnabled()))) {
            Logger.log("j", "Permissions granted");
            Logger.log("j", "permissionGrantedCallback");

            Logger.log("j", "Stop monitoring permissions");
            // stop monitor task from running
            permissionMonitor.monitorTask.cancel(true);
            // shut down scheduled executor service, since it is no longer needed
            permissionMonitor.executor.shutdown();
            // Remove missing permission notification
            permissionMonitor.showMissingPermissionNotification(false, null);
            if (permissionMonitor.preferences.isActivityTrackingEnabled()) {
                MobilityActions.startActivityTracking(permissionMonitor.context);
            } else {
                MobilityActions.updateNotification(permissionMonitor.context);
            }
            // The unboxing throws if the flag is still null, so this relies on
            // startPermissionMonitoring having set it first.
            if (permissionEventSent == false) {
                final MetaDataEvent permissionMetaDataEvent = new MetaDataEvent("LOCATION_PERMISSION_EVENT", "PERMISSION_ALLWAYS");
                MobilityActions.addMetadataEvent(permissionMonitor.context, permissionMetaDataEvent);
                // Set to true so the granted event is sent once per denial and not on every later
                // check.
                permissionEventSent = true;
            }

        }
    }

    /**
     * Show the notification about the missing permissions
     *
     * @param show                   True for showing the notification
     * @param missingPermissionsList The list of missing permissions
     */
    public void showMissingPermissionNotification(boolean show, List<String> missingPermissionsList) {
        if (show) {
            String missingPermissionsMessage;
            // Expects a non-empty list when show is true; a null list throws here.
            if (missingPermissionsList.size() == 1) {
                String messageSingle = LocalizationManager.getInstance(context).getString("missing_permissions_notification_message_single");
                String missingPermissionsMessagBase = messageSingle == null || messageSingle.length() == 0 ? "Missing permission for" : messageSingle;
                missingPermissionsMessage = missingPermissionsMessagBase + " " + getPermissionMessage(missingPermissionsList.get(0));
            } else {
                String message = LocalizationManager.getInstance(context).getString("missing_permissions_notification_message");
                String missingPermissionsMessageBase = message == null || message.length() == 0 ? "Missing permissions for:" : message;

                // The multi-permission message places each permission on its own line, for example
                // "Missing permissions for:\nLocation\nPhysical Activity".
                StringBuilder missingPermissionsMessageBuilder = new StringBuilder(missingPermissionsMessageBase);

                for (String permission : missingPermissionsList) {
                    missingPermissionsMessageBuilder.append("\n").append(getPermissionMessage(permission));
                }

                missingPermissionsMessage = missingPermissionsMessageBuilder.toString();
            }

            final String notificationTitle = LocalizationManager.getInstance(context).getString("missing_permissions_notification_title");
            final String notificationTicker = LocalizationManager.getInstance(context).getString("missing_permissions_notification_ticker");

            final String notificationTitleFallback = (notificationTitle == null || notificationTitle.length() == 0) ? "Missing permission" : notificationTitle;
            final String notificationTickerFallback = (notificationTicker == null || notificationTicker.length() == 0) ? "Missing permission" : notificationTicker;
            // Id 1 makes this notification replace, and be cleared together with, any other
            // notification using id 1.
            MobilityActions.showNotification(context, 1, notificationTitleFallback, missingPermissionsMessage, notificationTickerFallback);
            MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.android.missing_permissions");
        } else {
            MobilityActions.clearNotification(context, 1);
        }
    }

    /**
     * Starts the permission monitoring.
     *
     * @return True if all permissions are granted, false otherwise.
     */
    public boolean startPermissionMonitoring() {
        // List of missing permissions for mobility service to work properly
        List<String> missingPermissionsList = new ArrayList<>();

        // check all permissions
        for (String permission : PermissionUtils.requiredPermissions(preferences.isActivityTrackingEnabled())) {
            // permission not granted
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // add to missing permissions list
                missingPermissionsList.add(permission);

                if (permission.equals(ACCESS_FINE_LOCATION) || permission.equals(ACCESS_BACKGROUND_LOCATION)) {
                    // The denial event is sent only once per change from unknown or granted to
                    // denied, even when fine and background location are both missing.
                    if (permissionEventSent == null || permissionEventSent) {
                        final MetaDataEvent permissionMetaDataEvent = new MetaDataEvent("LOCATION_PERMISSION_EVENT", "PERMISSION_DENIED");
                        MobilityActions.addMetadataEvent(context, permissionMetaDataEvent);
                        permissionEventSent = false;
                    }
                }


            }
        }

        // if all permissions granted, return
        if (missingPermissionsList.isEmpty()) {
            permissionEventSent = true;
            return true;
        }

        Logger.log("j", "Start monitoring permissions");
        // monitoring task that checks permission every 10 seconds
        Runnable monitoring = () -> {
            monitorPermissions(this);
        };
        // The first check runs at once with no delay, then every 10 seconds until all permissions
        // are granted.
        monitorTask = executor.scheduleAtFixedRate(monitoring, 0, 10, TimeUnit.SECONDS);

        // show missing notification
        showMissingPermissionNotification(true, missingPermissionsList);
        // Set after the loop as well, so later checks in monitorPermissions never read a null
        // flag.
        permissionEventSent = false;
        return false;
    }
}
