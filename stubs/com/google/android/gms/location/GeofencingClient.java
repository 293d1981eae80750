// Stand-in for com.google.android.gms.location.GeofencingClient (Play services location), a device service: it
// records each application's geofences (a new geofence replaces one with the same request id; at most 100) with
// their PendingIntent, and checks them against every fix fed to FusedLocationProviderClient.feedLocations (and
// against the last fix when they are added). When the device enters or leaves a geofence - or, for a new geofence,
// is already inside or outside it as the request's initial trigger says - and the geofence reports that transition,
// it sends the PendingIntent with the extras that GeofencingEvent.fromIntent reads. feedGeofencingError sends an
// error instead (GEOFENCE_NOT_AVAILABLE also drops all geofences, as when location is switched off).
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GeofencingClient extends GoogleApi {

    private static final int MAX_GEOFENCES = 100;
    private static final Map<Context, List<Fence>> FENCES = new WeakHashMap<>();

    private static final class Fence {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        final int initialTrigger;
        final long expiresAtElapsed;
        Boolean inside;

        Fence(Geofence geofence, PendingIntent pendingIntent, int initialTrigger) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.initialTrigger = initialTrigger;
            long duration = geofence.getExpirationDuration();
            this.expiresAtElapsed = duration == Geofence.NEVER_EXPIRE ? Long.MAX_VALUE
                    : SystemClock.elapsedRealtime() + duration;
        }
    }

    GeofencingClient(Context context) {
        super(context);
    }

    private static List<Fence> fences(Context appContext) {
        synchronized (FENCES) {
            List<Fence> fences = FENCES.get(appContext);
            if (fences == null) {
                fences = new ArrayList<>();
                FENCES.put(appContext, fences);
            }
            return fences;
        }
    }

    public Task<Void> addGeofences(GeofencingRequest geofencingRequest, PendingIntent pendingIntent) {
        if (pendingIntent == null) {
            throw new NullPointerException("PendingIntent must be specified.");
        }
        List<Fence> fences = fences(appContext);
        String missing = isGranted(Manifest.permission.ACCESS_FINE_LOCATION) ? null : Manifest.permission.ACCESS_FINE_LOCATION;
        Task<Void> task = call(missing, () -> {
            if (Build.VERSION.SDK_INT >= 29 && !isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                throw new ApiException(new Status(GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION));
            }
            synchronized (fences) {
                List<Fence> added = new ArrayList<>();
                for (Geofence geofence : geofencingRequest.getGeofences()) {
                    added.removeIf(f -> f.geofence.getRequestId().equals(geofence.getRequestId()));
                    added.add(new Fence(geofence, pendingIntent, geofencingRequest.getInitialTrigger()));
                }
                int kept = 0;
                for (Fence f : fences) {
                    if (added.stream().noneMatch(a -> a.geofence.getRequestId().equals(f.geofence.getRequestId()))) {
                        kept++;
                    }
                }
                if (kept + added.size() > MAX_GEOFENCES) {
                    throw new ApiException(new Status(GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES));
                }
                for (Fence a : added) {
                    fences.removeIf(f -> f.geofence.getRequestId().equals(a.geofence.getRequestId()));
                    fences.add(a);
                }
            }
            return null;
        });
        Location last = FusedLocationProviderClient.lastLocation(appContext);
        if (task.isSuccessful() && last != null) {
            onLocation(appContext, last);
        }
        return task;
    }

    public Task<Void> removeGeofences(List<String> geofenceRequestIds) {
        List<Fence> fences = fences(appContext);
        return call(null, () -> {
            synchronized (fences) {
                fences.removeIf(f -> geofenceRequestIds.contains(f.geofence.getRequestId()));
            }
            return null;
        });
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        List<Fence> fences = fences(appContext);
        return call(null, () -> {
            synchronized (fences) {
                fences.removeIf(f -> f.pendingIntent.equals(pendingIntent));
            }
            return null;
        });
    }

    /** The geofences this application has added and not removed (expired ones are dropped when checked). */
    public static List<Geofence> getActiveGeofences(Context context) {
        List<Fence> fences = fences(app(context));
        List<Geofence> result = new ArrayList<>();
        synchronized (fences) {
            for (Fence f : fences) {
                result.add(f.geofence);
            }
        }
        return result;
    }

    /** Feed: geofencing reports an error (a GeofenceStatusCodes code) to every registered PendingIntent. */
    public static void feedGeofencingError(Context context, int errorCode) {
        Context appContext = app(context);
        List<Fence> fences = fences(appContext);
        LinkedHashSet<PendingIntent> targets = new LinkedHashSet<>();
        synchronized (fences) {
            for (Fence f : fences) {
                targets.add(f.pendingIntent);
            }
            if (errorCode == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {
                fences.clear();
            }
        }
        for (PendingIntent pendingIntent : targets) {
            Intent fillIn = new Intent();
            fillIn.putExtra(GeofencingEvent.EXTRA_ERROR_CODE, errorCode);
            send(appContext, pendingIntent, fillIn);
        }
    }

    /** Feed: the device restarts; the application's geofences are gone. */
    public static void feedReboot(Context context) {
        synchronized (FENCES) {
            FENCES.remove(app(context));
        }
    }

    static void onLocation(Context appContext, Location location) {
        List<Fence> fences = fences(appContext);
        Map<PendingIntent, Map<Integer, List<Geofence>>> events = new LinkedHashMap<>();
        synchronized (fences) {
            long now = SystemClock.elapsedRealtime();
            fences.removeIf(f -> f.expiresAtElapsed <= now);
            for (Fence f : fences) {
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        f.geofence.getLatitude(), f.geofence.getLongitude(), distance);
                boolean inside = distance[0] <= f.geofence.getRadius();
                int transition = 0;
                if (f.inside == null) {
                    if (inside && (f.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                        transition = Geofence.GEOFENCE_TRANSITION_ENTER;
                    } else if (!inside && (f.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_EXIT) != 0) {
                        transition = Geofence.GEOFENCE_TRANSITION_EXIT;
                    }
                } else if (f.inside != inside) {
                    transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                }
                f.inside = inside;
                if (transition != 0 && (f.geofence.getTransitionTypes() & transition) != 0) {
                    events.computeIfAbsent(f.pendingIntent, k -> new LinkedHashMap<>())
                            .computeIfAbsent(transition, k -> new ArrayList<>()).add(f.geofence);
                }
            }
        }
        for (Map.Entry<PendingIntent, Map<Integer, List<Geofence>>> target : events.entrySet()) {
            for (Map.Entry<Integer, List<Geofence>> event : target.getValue().entrySet()) {
                ArrayList<byte[]> list = new ArrayList<>();
                for (Geofence geofence : event.getValue()) {
                    list.add(SafeParcelableSerializer.serializeToBytes(geofence));
                }
                Intent fillIn = new Intent();
                fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, event.getKey());
                fillIn.putExtra(GeofencingEvent.EXTRA_GEOFENCE_LIST, list);
                fillIn.putExtra(GeofencingEvent.EXTRA_TRIGGERING_LOCATION, location);
                send(appContext, target.getKey(), fillIn);
            }
        }
    }

    private static void send(Context appContext, PendingIntent pendingIntent, Intent fillIn) {
        try {
            pendingIntent.send(appContext, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            List<Fence> fences = fences(appContext);
            synchronized (fences) {
                fences.removeIf(f -> f.pendingIntent.equals(pendingIntent));
            }
        }
    }
}
