/*
 * Keeps a self-renewing chain of one-shot wakeup alarms, each of which fetches a single
 * balanced-power location fix and restarts high sensing once the device is 100 m or more from the
 * first stored geofence. schedulePolling cancels any pending alarm and sets the next one.
 * onReceive checks GPS state, permission and the polling preference, requests the fix, then
 * schedules the following alarm. cancelPolling ends the chain. So does a receive with GPS off or
 * permission missing, since that path schedules nothing.
 */
package eu.aldedor.mobility.android.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.api.MobilityApi;
import eu.aldedor.mobility.android.models.ExistingGeofence;
import eu.aldedor.mobility.android.services.handler.PermissionMonitor;
import eu.aldedor.mobility.android.services.handler.ConnectivityHandler;
import eu.aldedor.mobility.android.util.GeoDistance;
import eu.aldedor.mobility.android.util.Logger;

import java.util.List;

public class GPSPollingBroadcastReceiver extends BroadcastReceiver {

    private static final String logTag = GPSPollingBroadcastReceiver.class.getSimpleName();

    /**
     * Builds a PendingIntent with the same target and request code 0 as schedulePolling.
     * AlarmManager.cancel matches on those, so the flags may differ from the ones used when
     * scheduling.
     */
    public static void cancelPolling(Context context){
        Intent alarmIntent = new Intent(context, GPSPollingBroadcastReceiver.class);
        PendingIntent pendingIntent;
        // From Android 12 (S) a PendingIntent must state its mutability, hence FLAG_MUTABLE on
        // this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_MUTABLE);
        }else{
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        }

        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            Logger.log(logTag, "GPS polling stop");
            manager.cancel(pendingIntent);
        }
    }

    public static void schedulePolling(Context context, boolean isRecording){
        // Cancelling first leaves at most one pending alarm for this receiver. FLAG_CANCEL_CURRENT
        // below then replaces any existing PendingIntent with the same identity.
        cancelPolling(context);

        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, GPSPollingBroadcastReceiver.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        }else{
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        long time;
        // The delay is 30 s (30000 ms) while recording and 10 min (600000 ms) otherwise. For
        // example, with recording on, the alarm fires about 30 s after the current elapsed time.
        if(isRecording) {
            time = 30000L;
        }else{
            time = 600000L;
        }
        if (manager != null) {
            Logger.log(logTag, "GPS polling start in interval " + time);

            // On S and later the inexact set is used, so the system may deliver the alarm later
            // than the delay; earlier versions use setExact. ELAPSED_REALTIME_WAKEUP counts time
            // since boot, including sleep, and wakes the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, pendingIntent);
            }else{
                manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, pendingIntent);
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(logTag, "GPS pool received");

        // With GPS off or location permission missing, no next alarm is scheduled, so polling
        // stays stopped until schedulePolling is called again.
        if(ConnectivityHandler.isGpsEnabled() && PermissionMonitor.hasLocationPermission(context)) {

            // A disabled preference cancels any alarm still pending and ends the chain without
            // requesting a fix.
            if(!new AppPreferences(context).isGpsPollingEnabled()){
                Logger.log(logTag, "GPS polling not enabled return");
                cancelPolling(context);
                return;
            }

            Logger.log(logTag, "GPS polling retrieve location");
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // Only one update is asked for, and the callback also removes itself after handling
            // the first non-empty result.
            locationRequest.setNumUpdates(1);
            LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(locationRequest, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // An empty result is ignored without removing the callback.
                    if (locationResult.getLocations().size() > 0) {
                        Location location = locationResult.getLocations().get(0);
                        Logger.log(logTag,  "Polled location: " + location.getLatitude() + "," + location.getLongitude() + " accuracy:" + location.getAccuracy());

                        checkGeofenceExit(context, location);
                        LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(this);
                    }
                }

                @Override
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                    if (!locationAvailability.isLocationAvailable()) {
                        Logger.log(logTag, "Location not avaliable");
                    }
                }
            }, null);

            // The next alarm is set right away, without waiting for the fix. The current recording
            // state picks 30 s or 10 min.
            schedulePolling(context, MobilityApi.isRecording(context));
        } else {
            Logger.log(logTag, "GPS turned off or missing permission return");
        }
    }

    /**
     * Starts high sensing again when the location is 100 m or more away
     * from the first stored geofence.
     */
    private void checkGeofenceExit(Context context, Location location) {
        AppPreferences preferences = new AppPreferences(context);
        List<ExistingGeofence> existingGeofences = preferences.getExistingGeofences();

        if(existingGeofences.size() > 0) {
            // Index 0 holds the initial geofence once registerInitialGeofence has run, since it
            // inserts there. With an empty stored list nothing happens.
            ExistingGeofence lastGeofence = existingGeofences.get(0);

            double dis = GeoDistance.haversineDistance(location.getLatitude(), location.getLongitude(), lastGeofence.getLatitude(), lastGeofence.getLongitude(), "meters");
            // The 100 m threshold equals the radius of the stored fences. For example, a fix 120 m
            // away starts high sensing and one 80 m away does nothing.
            if(dis >= 100.0){
                Logger.log(logTag,  "Detected geofence exit. Starting service");
                preferences.setUserIsAsleepOrStill(false);
                MobilityActions.startHighSensing(context, false);
            }
        }
    }

}
