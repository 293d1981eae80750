// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Play services location), a device
// service: it records each application's location requests (one per callback; a new request for the same callback
// replaces it) and delivers the fixes that a test or example feeds in (feedLocations) to every registered callback,
// one LocationResult per fix, on the looper given with the request, until the request's numUpdates are used up.
// Fed fixes also become the last location and drive the geofences of GeofencingClient.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FusedLocationProviderClient extends GoogleApi {

    private static final Map<Context, Device> DEVICES = new WeakHashMap<>();

    private static final class Device {
        final Map<LocationCallback, Registration> registrations = new LinkedHashMap<>();
        Location lastLocation;
    }

    private static final class Registration {
        final LocationRequest request;
        final Handler handler;
        int remainingUpdates;

        Registration(LocationRequest request, Handler handler) {
            this.request = request;
            this.handler = handler;
            this.remainingUpdates = request.getNumUpdates();
        }
    }

    FusedLocationProviderClient(Context context) {
        super(context);
    }

    private static Device device(Context context) {
        synchronized (DEVICES) {
            Context appContext = app(context);
            Device device = DEVICES.get(appContext);
            if (device == null) {
                device = new Device();
                DEVICES.put(appContext, device);
            }
            return device;
        }
    }

    private String missingLocationPermission() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                ? null : Manifest.permission.ACCESS_FINE_LOCATION;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (request == null || callback == null) {
            throw new NullPointerException("null reference");
        }
        Looper target = looper != null ? looper : Looper.myLooper();
        if (target == null) {
            throw new IllegalStateException("invalid null looper");
        }
        Handler handler = new Handler(target);
        Device device = device(appContext);
        return call(missingLocationPermission(), () -> {
            synchronized (device) {
                device.registrations.put(callback, new Registration(request, handler));
            }
            return null;
        });
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Device device = device(appContext);
        return call(null, () -> {
            synchronized (device) {
                device.registrations.remove(callback);
            }
            return null;
        });
    }

    public Task<Location> getLastLocation() {
        Device device = device(appContext);
        return call(missingLocationPermission(), () -> {
            synchronized (device) {
                return device.lastLocation;
            }
        });
    }

    /** Feed: the device's location provider reports these fixes, in order. */
    public static void feedLocations(Context context, Location... locations) {
        Device device = device(context);
        for (Location location : locations) {
            List<Map.Entry<LocationCallback, Registration>> targets;
            synchronized (device) {
                device.lastLocation = location;
                targets = new ArrayList<>(device.registrations.entrySet());
            }
            for (Map.Entry<LocationCallback, Registration> target : targets) {
                LocationCallback callback = target.getKey();
                Registration registration = target.getValue();
                registration.handler.post(() -> {
                    synchronized (device) {
                        if (device.registrations.get(callback) != registration) {
                            return;
                        }
                        if (--registration.remainingUpdates <= 0) {
                            device.registrations.remove(callback);
                        }
                    }
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                });
            }
            GeofencingClient.onLocation(app(context), location);
        }
    }

    /** Feed: the device's location provider turns available or unavailable (e.g. location switched off). */
    public static void feedLocationAvailability(Context context, boolean available) {
        Device device = device(context);
        List<Map.Entry<LocationCallback, Registration>> targets;
        synchronized (device) {
            targets = new ArrayList<>(device.registrations.entrySet());
        }
        for (Map.Entry<LocationCallback, Registration> target : targets) {
            target.getValue().handler.post(() -> {
                synchronized (device) {
                    if (device.registrations.get(target.getKey()) != target.getValue()) {
                        return;
                    }
                }
                target.getKey().onLocationAvailability(new LocationAvailability(available));
            });
        }
    }

    /** The requests this application has registered and not yet removed or used up. */
    public static List<LocationRequest> getActiveRequests(Context context) {
        Device device = device(context);
        List<LocationRequest> requests = new ArrayList<>();
        synchronized (device) {
            for (Registration registration : device.registrations.values()) {
                requests.add(registration.request);
            }
        }
        return requests;
    }

    /** Feed: the device restarts; the application's location requests and the last location are gone. */
    public static void feedReboot(Context context) {
        synchronized (DEVICES) {
            DEVICES.remove(app(context));
        }
    }

    static Location lastLocation(Context context) {
        Device device = device(context);
        synchronized (device) {
            return device.lastLocation;
        }
    }
}
