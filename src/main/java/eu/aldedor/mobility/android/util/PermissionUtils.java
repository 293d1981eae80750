package eu.aldedor.mobility.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    private static final String[] backgroundLocationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACTIVITY_RECOGNITION
    };

    public static final String[] activityPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACTIVITY_RECOGNITION
    };

    private static final String[] fineLocationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static boolean isActivityRecognitionGranted(final Context context) {
        // Below Android Q this permission is granted at install, so it always counts as granted
        // there.
        return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks for given permissions. Returns true when all of them are granted.
     *
     * @param context     The context of application which is checking the permissions
     * @param permissions The permissions which should be checked
     * @return True when all of them are granted
     */
    public static boolean checkPermissions(Context context, String... permissions) {

        boolean allGranted = true;
        for (String permission : permissions) {
            // Any denied permission makes the result false; an empty list returns true.
            int status = context.checkCallingOrSelfPermission(permission);
            Logger.log("h", "permission: " + permission + " = " + (status == PackageManager.PERMISSION_GRANTED ? "GRANTED" : "DENIED"));
            allGranted &= status == PackageManager.PERMISSION_GRANTED;
        }

        return allGranted;

    }

    /**
     * Gets a list of required permissions based on Android version and user requirements
     *
     * @param backgroundPermission whether to include background permission in list
     * @return list of required permission to ask user to grant
     */
    public static String[] requiredPermissions(boolean backgroundPermission) {

        // 29 is Android Q, where background location and activity recognition became separate
        // runtime permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (backgroundPermission)
                return backgroundLocationPermissions;
            else
                return activityPermissions;
        } else {
            return fineLocationPermissions;
        }

    }

    public static boolean hasLocationPermission(Context context) {
        // On Q and above only background location counts. Fine location alone returns false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else{
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
