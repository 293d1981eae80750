/*
 * Registers geofences with the Play services geofencing client and mirrors the confirmed ones into
 * a list kept in AppPreferences, which reRegisterAllGeofences later replays. A single instance
 * holds the client, the preferences and one cached PendingIntent aimed at
 * GeofenceBroadcastReceiver, which every add and the remove-all use. The AtCurrentLocation and
 * AtLastLocation methods request one high-accuracy fix and pass it to the matching register
 * method. The stored list changes only in success listeners, except in removeAllGeofences.
 * registerInitialGeofence puts its fence at index 0 and registerGeofence inserts newer fences at
 * index 1, so the oldest sits last.
 */
package eu.aldedor.mobility.android.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import eu.aldedor.mobility.android.AppPreferences;
import eu.aldedor.mobility.android.models.ExistingGeofence;
import eu.aldedor.mobility.android.models.GPSLoggerPoint;
import eu.aldedor.mobility.android.util.GeoDistance;
import eu.aldedor.mobility.android.util.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GeofenceManager {

    /**
     * Single shared instance; it keeps the context passed on the first getInstance call.
     */
    private static GeofenceManager instance;

    private GeofencingClient geofencingClient;
    private Context context;
    private AppPreferences preferences;

    /**
     * Created lazily by getGeofencePendingIntent and reused, so removeAllGeofences reaches every
     * fence added through it.
     */
    private PendingIntent pendingIntent;

    /**
     * Minute-resolution format used to build geofence ids, so two registrations within the same
     * minute get the same id. registerGeofence drops the older stored entry in that case.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());


    private GeofenceManager(Context context){
        this.context = context;

        this.preferences = new AppPreferences(context);
        this.geofencingClient = LocationServices.getGeofencingClient(context);

        for(ExistingGeofence g : this.preferences.getExistingGeofences()){
            Logger.log("a",g.getId() + " " + g.getLatitude() + "," + g.getLongitude());
        }

        // Creating the manager also starts the polling alarm chain when polling is enabled, with
        // the interval chosen from the stored recording flag.
        if(preferences.isGpsPollingEnabled()) {
            GPSPollingBroadcastReceiver.schedulePolling(context, preferences.getIsRecording());
        }
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static GeofenceManager getInstance(Context context){
        if(instance == null){
            instance = new GeofenceManager(context);
        }
        return instance;
    }

    private PendingIntent getGeofencePendingIntent() {

        if (pendingIntent != null) {
            return pendingIntent;
        }
        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);

        intent.setAction("eu.aldedor.mobility.android.GEOFENCE");
        // On S and later the intent is mutable because the geofencing service adds transition data
        // to it when a fence fires. FLAG_UPDATE_CURRENT keeps a single PendingIntent for this
        // intent and request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }else{
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    private boolean hasLocationPermission(){
        // Both fine and coarse location must be granted. If either is missing, the methods that
        // check this log a line and return.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Registers a geofence at the given location and stores it. Stored geofences closer than 50 m
     * are removed, and when more than 15 are stored the last one is removed.
     * */
    @SuppressLint("MissingPermission")
    public void registerGeofence (double lat, double lng){

        // Without permission nothing is registered and the stored list is left unchanged.
        if(!hasLocationPermission()){
            Logger.log("a",  "Geofence registration fail reason no permission");
            return;
        }

        Date date = new Date();
        final String id = dateFormat.format(date);

        GeofencingRequest geofencingRequest;

        // Regular fences use a 100 m radius and report both entering and leaving, unlike the
        // exit-only initial and moving fences.
        Geofence geofence = new Geofence.Builder()
                .setRequestId(id)
                .setCircularRegion(lat, lng, 100.0F)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER|Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();

        List<Geofence> geofenceList = new ArrayList<Geofence>();
        geofenceList.add(geofence);
        geofencingRequest = buildGeofencingRequest(geofenceList);

        // The stored list is only touched after the client confirms the add; on failure only a log
        // line is written.
        Task<Void> task = geofencingClient.addGeofences(geofencingRequest, getGeofencePendingIntent());

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Logger.log("a", "Registered geofence with id: " + id + " for location lat:" + lat + " lng:" + lng);

                List<ExistingGeofence> existingGeofences = preferences.getExistingGeofences();
                ExistingGeofence existingGeofence = new ExistingGeofence(id, lat, lng);

                // A stored fence with the same id was already replaced at the client by this one.
                Iterator<ExistingGeofence> sameIdIterator = existingGeofences.iterator();
                while(sameIdIterator.hasNext()){
                    if(sameIdIterator.next().getId().equals(id)){
                        sameIdIterator.remove();
                    }
                }

                //find geofence thats nearer to another geofence in haversine distance in meters.
                for(ExistingGeofence g : existingGeofences){
                    // Each stored fence is compared with the new centre. removeGeofence edits the
                    // stored list only once the client confirms, so a near fence is still in this
                    // local list when it is saved below.
                    double currentDistance = GeoDistance.haversineDistance(existingGeofence.getLatitude(), existingGeofence.getLongitude(), g.getLatitude(), g.getLongitude(), "meters");
                    // The initial geofence is not removed for being near. For example, a stored
                    // fence 30 m from the new centre is removed, while one 60 m away stays.
                    if(currentDistance < 50 && !g.getId().equals("initial_geofence")){
                        removeGeofence(g.getId());
                    }
                }

                // Inserting at index 1 keeps whatever sits at index 0, normally the initial
                // geofence, first. For example, [initial, A, B] becomes [initial, new, A, B], and
                // an empty list becomes [new].
                if(existingGeofences.size() > 0) {
                    existingGeofences.add(1, existingGeofence);
                }else{
                    existingGeofences.add(existingGeofence);
                }

                // The list with the new entry is saved first; with 16 entries the oldest one, which
                // is last, is then removed from the client and from the saved list.
                preferences.setExistingGeofences(existingGeofences);
                if(existingGeofences.size() > 15) {
                    //get last geofence
                    removeGeofence(existingGeofences.get(existingGeofences.size() - 1).getId());
                }

            }
        });
        task.addOnFailureListener(new RegisterFailureListener());
    }

    /**
     * Removes one fence by id at the client, then deletes the matching stored entry. If the client
     * call fails, the stored list is not changed.
     */
    public void removeGeofence(final String geofenceId){

        List<String> geofenceIds = new ArrayList<>();
        geofenceIds.add(geofenceId);
        geofencingClient.removeGeofences(geofenceIds).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Logger.log("a", "Removed geofence with id: " + geofenceId);

                // The list is read again inside the callback, so changes saved since the call
                // began are kept.
                List<ExistingGeofence> existingGeofences = preferences.getExistingGeofences();
                Iterator<ExistingGeofence> iterator = existingGeofences.iterator();
                while(iterator.hasNext()){
                    ExistingGeofence g = iterator.next();
                    if(g.getId().equals(geofenceId)){
                        iterator.remove();
                        // Only the first matching entry is dropped.
                        break;
                    }
                }
                preferences.setExistingGeofences(existingGeofences);
            }
        });
    }

    private GeofencingRequest buildGeofencingRequest(List<Geofence> geofenceList) {

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_EXIT makes the service report an exit straight away if the device is
        // already outside a fence when it is added.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_EXIT);
        builder.addGeofences(geofenceList);
        return builder.build();
    }

    @SuppressLint("MissingPermission")
    public void registerMovingGeofences (double lat, double lng){

        // Two exit-only rings of 150 m and 300 m share one centre. Their fixed ids mean a new call
        // replaces the previous pair at the client. They are not written to the stored list, so
        // reRegisterAllGeofences does not restore them, but removeAllGeofences removes them.
        Geofence geofence1 = new Geofence.Builder()
                .setRequestId("moving_geofence_small")
                .setCircularRegion(lat, lng, 150.0F)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();

        Geofence geofence2 = new Geofence.Builder()
                .setRequestId("moving_geofence_large")
                .setCircularRegion(lat, lng, 300.0F)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();

        List<Geofence> list = new ArrayList<>();
        list.add(geofence1);
        list.add(geofence2);

        GeofencingRequest geofencingRequest = buildGeofencingRequest(list);

        Task<Void> task = geofencingClient.addGeofences(geofencingRequest, getGeofencePendingIntent());
        // Success and failure are only logged.
        task.addOnSuccessListener(new MovingRegisterSuccessListener(lat, lng));
        task.addOnFailureListener(new MovingRegisterFailureListener());
    }

    @SuppressLint("MissingPermission")
    public void registerInitialGeofence(final double lat, final double lng){
        if(!hasLocationPermission()){
            Logger.log("a",  "Init geofence fail reason no permission");
            return;
        }

        // Fixed id, 100 m radius, exit only. Adding it again replaces the previous initial fence
        // at the client.
        Geofence initialGeofence = new Geofence.Builder()
                .setRequestId("initial_geofence")
                .setCircularRegion(lat, lng, 100.0F)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();

        List<Geofence> geofenceList = new ArrayList<Geofence>();
        geofenceList.add(initialGeofence);

        GeofencingRequest geofencingRequest = buildGeofencingRequest(geofenceList);

        Task<Void> task = geofencingClient.addGeofences(geofencingRequest, getGeofencePendingIntent());
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Logger.log("a", "Registered geofence with id: initial_geofence for location lat:" + lat + " lng:" + lng);

                List<ExistingGeofence> existingGeofences = preferences.getExistingGeofences();
                ExistingGeofence existingGeofence = new ExistingGeofence("initial_geofence", lat, lng);
                // The new entry replaces an initial entry at index 0, or is inserted there
                // otherwise. For example, [initial(old), A] becomes [initial(new), A], and [A]
                // becomes [initial, A].
                if(existingGeofences.size() > 0 && existingGeofences.get(0).getId().equals("initial_geofence")) {
                    existingGeofences.remove(0);
                }
                existingGeofences.add(0, existingGeofence);
                preferences.setExistingGeofences(existingGeofences);
            }
        });
        task.addOnFailureListener(new InitRegisterFailureListener());
    }

    @SuppressLint("MissingPermission")
    public void reRegisterAllGeofences (){
        if(!hasLocationPermission()){
            Logger.log("a",  "Geofence re-registration fail reason no permission");
            return;
        }
        // Runs only with geofence sensing enabled and a non-empty stored list, and leaves the
        // stored list itself unchanged.
        if(preferences.isGeofenceSensingEnabled()) {
            List<ExistingGeofence> existingGeofences = preferences.getExistingGeofences();

            if (existingGeofences.size() > 0) {
                Logger.log("a", "Re-registering all geofences");

                GeofencingRequest geofencingRequest;
                List<Geofence> geofenceList = new ArrayList<Geofence>();
                for(ExistingGeofence existingGeofence : existingGeofences) {
                    Logger.log("a", "Re-registering geofence with id: " + existingGeofence.getId() + " for location lat:" + existingGeofence.getLatitude() + " lng:" + existingGeofence.getLongitude());
                    Geofence geofence;

                    // Each fence is rebuilt with its first-registration settings: the initial
                    // fence exit-only, the others enter and exit, all 100 m with their stored ids.
                    if (existingGeofence.getId().equals("initial_geofence")) {
                        geofence = new Geofence.Builder()
                                .setRequestId("initial_geofence")
                                .setCircularRegion(existingGeofence.getLatitude(), existingGeofence.getLongitude(), 100.0F)
                                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                                .build();
                    }else {
                        geofence = new Geofence.Builder()
                                .setRequestId(existingGeofence.getId())
                                .setCircularRegion(existingGeofence.getLatitude(), existingGeofence.getLongitude(), 100.0F)
                                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                                .build();
                    }
                    geofenceList.add(geofence);
                }

                // All fences go in one request, so success or failure is logged once for the whole
                // batch.
                geofencingRequest = buildGeofencingRequest(geofenceList);

                Task<Void> task = geofencingClient.addGeofences(geofencingRequest, getGeofencePendingIntent());
                task.addOnSuccessListener(new ReRegisterSuccessListener());
                task.addOnFailureListener(new ReRegisterFailureListener());
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void registerGeofenceAtLastLocation(final boolean saveLocation) {

        if(!hasLocationPermission()){
            Logger.log("a",  "Cant retrieve location for init geofence reason no permission");
            return;
        }

        if(!preferences.isGeofenceSensingEnabled()){
            Logger.log("a",  "Can't set geofence. Geofence Sensing is not enabled");
            return;
        }

        // A fresh one-update high-accuracy fix is requested rather than a cached location.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setNumUpdates(1);

        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(locationRequest, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult.getLocations().size() > 0) {
                    Location location = locationResult.getLocations().get(0);
                    // The first location of the result becomes the initial geofence centre.
                    registerInitialGeofence(location.getLatitude(), location.getLongitude());

                    // When saveLocation is set, the fix is also stored as the last location with
                    // its accuracy, time, speed, altitude, bearing and mock flag.
                    if(saveLocation) {
                        Logger.log("a",  "Saving last location");
                        preferences.setLastLocation(new GPSLoggerPoint(
                                location.getLatitude(),
                                location.getLongitude(),
                                location.getAccuracy(),
                                location.getTime(),
                                location.getSpeed(),
                                location.getAltitude(),
                                location.getBearing(),
                                location.isFromMockProvider()));
                    }

                    // The callback unregisters itself after the first non-empty result; an empty
                    // one leaves it registered.
                    LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(this);
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                if (!locationAvailability.isLocationAvailable()) {
                    Logger.log("a", "Location not avaliable");
                }
            }
        }, null);
    }

    public void removeAllGeofences (){
        // Removes every fence added through the shared PendingIntent, including the moving pair
        // and the initial fence.
        Task<Void> task = geofencingClient.removeGeofences(getGeofencePendingIntent());
        task.addOnSuccessListener(new RemoveAllSuccessListener());
        task.addOnFailureListener(new RemoveAllFailureListener());

        // The stored list is cleared at once, before the client replies, so it is empty even if
        // the removal fails.
        preferences.setExistingGeofences(new ArrayList());
    }

    /**
     * This method does not register a geofences immediately but instead registers
     * a geofence at the current gps location.
     * */
    @SuppressLint("MissingPermission")
    public void registerGeofenceAtCurrentLocation(){
        if(!hasLocationPermission()){
            Logger.log("a",  "Cant retrieve location for geofence reason no permission");
            return;
        }

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setNumUpdates(1);

        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(locationRequest, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult.getLocations().size() > 0) {
                    Location location = locationResult.getLocations().get(0);
                    // registerGeofence repeats the permission check, and it applies the 50 m and
                    // 15-entry pruning only after the add succeeds.
                    registerGeofence(location.getLatitude(), location.getLongitude());

                    LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(this);
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                if (!locationAvailability.isLocationAvailable()) {
                    Logger.log("a", "Location not avaliable");
                }
            }
        }, null);
    }

    /**
     * This method does not register a geofences immediately but instead registers
     * a moving geofence at the current gps location.
     * */
    @SuppressLint("MissingPermission")
    public void registerMovingGeofenceAtCurrentLocation(){
        if(!hasLocationPermission()){
            Logger.log("a",  "Cant retrieve location for moving geofence reason no permission");
            return;
        }

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setNumUpdates(1);

        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(locationRequest, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult.getLocations().size() > 0) {
                    Location location = locationResult.getLocations().get(0);
                    // The fix becomes the shared centre of the 150 m and 300 m rings.
                    registerMovingGeofences(location.getLatitude(), location.getLongitude());

                    LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(this);
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                if (!locationAvailability.isLocationAvailable()) {
                    Logger.log("a", "Location not avaliable");
                }
            }
        }, null);
    }

}
