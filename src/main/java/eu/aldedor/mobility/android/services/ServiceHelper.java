package eu.aldedor.mobility.android.services;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import eu.aldedor.mobility.android.models.GPSLoggerPoint;

/**
 * Small checks and conversions the service, its tasks and MobilityActions share.
 */
public class ServiceHelper {

    /**
     * True when the activity class named by the start-activity preference is declared by this app.
     */
    public static boolean hasStartActivity(Context context, String className) {
        if (className == null || className.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, className), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when a service of the given class runs in this app.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A Location filled from a stored point, with the given provider name.
     */
    public static Location toLocation(GPSLoggerPoint point, String provider) {
        Location location = new Location(provider);
        location.setLatitude(point.latitude);
        location.setLongitude(point.longitude);
        location.setAccuracy(point.accuracy);
        location.setTime(point.timestamp);
        location.setSpeed(point.speed);
        location.setAltitude(point.altitude);
        location.setBearing(point.bearing);
        return location;
    }
}
