/*
 * Handles Play services sleep broadcasts, whose extras carry sleep segment or sleep classify
 * events as lists of serialized byte arrays. A segment broadcast requests one location fix when
 * permitted, restarts activity tracking when it has gone stale, and logs its events. Classify
 * events are checked in order: a low-confidence, high-motion event triggers the same two actions
 * and, if the user is marked asleep or still, clears that flag and starts high sensing; a
 * high-confidence, low-motion event sets the flag. The location fix starts high sensing when it
 * lies 100 m or more from the first stored geofence.
 */
package eu.aldedor.mobility.android.services;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.RemoteException;
import android.os.SystemClock;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.SleepClassifyEvent;
import com.google.android.gms.location.SleepSegmentEvent;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.api.MobilityExtension;
import eu.aldedor.mobility.android.api.exceptions.MobilityServiceException;
import eu.aldedor.mobility.android.models.ActivityContextsResult;
import eu.aldedor.mobility.android.models.ExistingGeofence;
import eu.aldedor.mobility.android.services.handler.PermissionMonitor;
import eu.aldedor.mobility.android.util.GeoDistance;
import eu.aldedor.mobility.android.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class SleepApiBroadcastReceiver extends BroadcastReceiver {
  public static final String TAG = SleepApiBroadcastReceiver.class.getName();

  /**
   * Requests one balanced-power fix from the fused provider; the geofence preferences are read in
   * the callback when the fix arrives, not when the request is made.
   */
  @SuppressLint("MissingPermission")
  private void requestLocationUpdate(Context context) {
    Logger.log(TAG, "making location request");
     // Balanced priority with a single update asks for one fix; the callback removes itself once
     // a location has been handled.
     LocationRequest locationRequest = LocationRequest.create()
      .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
      .setNumUpdates(1);

    LocationServices.getFusedLocationProviderClient(context)
      .requestLocationUpdates(locationRequest, new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
          if (!locationAvailability.isLocationAvailable()) {
            Logger.log(TAG, "Location not avaliable");

          }

        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
          // An empty result leaves the callback registered, because removal happens only after a
          // location has been handled.
          if (locationResult.getLocations().size() > 0) {
            Location location = locationResult.getLocations().get(0);
            Logger.log(TAG, "Polled location: " + location.getLatitude() + "," + location.getLongitude() + " accuracy:" + location.getAccuracy());
            // start high sensing if the user left the geofence

            AppPreferences appPreferences = new AppPreferences(context);
            if(appPreferences.isGeofenceSensingEnabled()) {


              // Only the first stored geofence is checked; with none stored, nothing happens.
              List<ExistingGeofence> existingGeofences = appPreferences.getExistingGeofences();
              if(existingGeofences.size() > 0) {
                ExistingGeofence geofence = existingGeofences.get(0);
                // Example: a fix 150 m from the geofence centre passes the 100 m test, clears the
                // asleep-or-still flag and starts high sensing; at 80 m nothing changes.
                if(GeoDistance.haversineDistance(location.getLatitude(), location.getLongitude(), geofence.getLatitude(), geofence.getLongitude(), "meters") >= 100) {
                  Logger.log(TAG, "Detected geofence exit. Starting service");
                  appPreferences.setUserIsAsleepOrStill(false);
                  MobilityActions.startHighSensing(context, false);
                }
              }
            }
            // stop further location updates
            LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(this);

          }
        }
      }, null);
  }

  /**
   * Any RemoteException or MobilityServiceException is printed and swallowed, and whatever follows
   * the throwing call in the try block is skipped.
   */
  private void restartTrackingIfStale(Context context, AppPreferences appPreferences) {
    try {
      // Holds milliseconds; the 60,000 default makes a missing last activity context count as
      // stale, so tracking is restarted.
      long secondsSinceLastActivityUpdate = 60 * 1000;
      ActivityContextsResult lastActivityContext = MobilityExtension.getInstance(context).getMobilityService().getLastActivityContext();
      if (lastActivityContext != null) {
        // Example: a context recorded 45,000 ms ago leaves tracking alone, while one recorded
        // 90,000 ms ago passes the check below and triggers a restart.
        secondsSinceLastActivityUpdate = SystemClock.elapsedRealtime() - lastActivityContext.elapsedRealtimeMillis;
      }
      // restart only if the last activity update is at least a minute old
      if (secondsSinceLastActivityUpdate >= 60 * 1000) {
        Logger.log(TAG, "Restarting activity tracking");
        MobilityActions.restartActivityTracking(context);
        // transition tracking is restarted too when it is enabled
        if (appPreferences.isActivityTransitionTrackingEnabled()) {
          Logger.log(TAG, "Restarting activity transition tracking");
          MobilityActions.restartActivityTransitionTracking(context);
        }
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (MobilityServiceException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.log(TAG, "onReceive ");
    AppPreferences appPreferences = new AppPreferences(context);
    // Segment results take precedence: if an intent carried both extras, only the segment branch
    // would run.
    boolean hasSleepSegmentEvent = intent != null && intent.hasExtra("com.google.android.location.internal.EXTRA_SLEEP_SEGMENT_RESULT");
    List<SleepSegmentEvent> sleepSegmentEvents;
    if (hasSleepSegmentEvent) {
      Objects.requireNonNull(intent, "null reference");
      if (!intent.hasExtra("com.google.android.location.internal.EXTRA_SLEEP_SEGMENT_RESULT")) {
        sleepSegmentEvents = Collections.emptyList();
      } else {
        // The extra is read as an ArrayList of byte arrays, each a serialized SafeParcelable
        // event; a null element throws a NullPointerException from requireNonNull.
        Object obj = intent.getSerializableExtra("com.google.android.location.internal.EXTRA_SLEEP_SEGMENT_RESULT");
        if (obj == null) {
          sleepSegmentEvents = Collections.emptyList();
        } else {
          //noinspection unchecked
          List<byte[]> bytesList = (ArrayList<byte[]>)obj;
          List<SleepSegmentEvent> sleepEvents = new ArrayList<>(bytesList.size());
          for (byte[] byteArray : bytesList) {
            Objects.requireNonNull(byteArray, "null reference");
            SleepSegmentEvent sleepSegmentEvent = (SleepSegmentEvent) SafeParcelableSerializer.deserializeFromBytes(byteArray, SleepSegmentEvent.CREATOR);
            sleepEvents.add(sleepSegmentEvent);
          }
          sleepSegmentEvents = Collections.unmodifiableList(sleepEvents);
        }
      }
     // These actions run once per segment broadcast, even when the event list is empty.
     if(PermissionMonitor.hasLocationPermission(context)) {
         requestLocationUpdate(context);
     }
     // restart activity tracking if it is enabled, in progress and stale
     if(appPreferences.isActivityTrackingEnabled() && appPreferences.isActivityTrackingInProgress()) {
       restartTrackingIfStale(context, appPreferences);
     }
      // Segment events are only logged; their status and times change no state.
      for (SleepSegmentEvent event : sleepSegmentEvents) {
        Logger.log(TAG, "SleepSegmentEvent duration: " + event.getSegmentDurationMillis() + " start time:"
          + event.getStartTimeMillis() + " end time: " + event.getEndTimeMillis()
          + " status " + event.getStatus());
      }
    } else if (intent != null && intent.hasExtra("com.google.android.location.internal.EXTRA_SLEEP_CLASSIFY_RESULT")) {
      Objects.requireNonNull(intent, "null reference");
      final List<SleepClassifyEvent> sleepClassifyEvents;
      if (!intent.hasExtra("com.google.android.location.internal.EXTRA_SLEEP_CLASSIFY_RESULT")) {
        sleepClassifyEvents = Collections.emptyList();
      } else {
        Object obj = intent.getSerializableExtra("com.google.android.location.internal.EXTRA_SLEEP_CLASSIFY_RESULT");
        if (obj == null) {
          sleepClassifyEvents = Collections.emptyList();
        } else {
          //noinspection unchecked
          List<byte[]> bytesList = (ArrayList<byte[]>)obj;
          List<SleepClassifyEvent> sleepClassifyevents = new ArrayList<>(bytesList.size());
          for (byte[] byteArray : bytesList) {
            Objects.requireNonNull(byteArray, "null reference");
            SleepClassifyEvent classifyEvent = (SleepClassifyEvent) SafeParcelableSerializer.deserializeFromBytes(byteArray, SleepClassifyEvent.CREATOR);
            sleepClassifyevents.add(classifyEvent);
          }
          sleepClassifyEvents = Collections.unmodifiableList(sleepClassifyevents);
        }
      }
      // Events are handled in list order, so one batch can mark the user asleep and then awake.
      // Example: (confidence 80, motion 1) followed by (20, 4) first sets the asleep-or-still
      // flag; the second then clears it, starts high sensing and ends the loop.
      for (SleepClassifyEvent event : sleepClassifyEvents) {
        Logger.log(TAG, "SleepClassifyEvent confidence: " + event.getConfidence()
          + " light: " + event.getLight() + " motion: "
          + event.getMotion() + " timestamp " + event.getTimestampMillis());

        // Confidence 30 with motion 5 fails this test because the confidence bound is strict, and
        // it also misses the asleep test, so it is ignored.
        if(event.getConfidence() < 30 &&
          event.getMotion() >= 3) {

          if(PermissionMonitor.hasLocationPermission(context)) {
            requestLocationUpdate(context);
          }
          if(appPreferences.isActivityTrackingEnabled() && appPreferences.isActivityTrackingInProgress()) {
            restartTrackingIfStale(context, appPreferences);
          }

          // High sensing starts only on a change from asleep-or-still to awake; if the flag is
          // already false, only the location fix and the tracking restart run.
          if(appPreferences.getUserIsAsleepOrStill()) {
            Logger.log(TAG, "User is awake. Starting service");
            appPreferences.setUserIsAsleepOrStill(false);

            MobilityActions.startHighSensing(context, false);
          }

          // Once a wake event has been handled, later events in the batch are not examined.
          break;
        } else if(!appPreferences.getUserIsAsleepOrStill() && event.getConfidence() > 75 &&
          event.getMotion() < 2) {
          // Reached only while the flag is false, so repeated sleep events do not rewrite it.
          Logger.log(TAG, "User is asleep. ");
          appPreferences.setUserIsAsleepOrStill(true);
        } else {
          Logger.log(TAG, "No significant change ignoring.");
        }
      }

    }
  }

}
