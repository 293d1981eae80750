/*
 * Adds the received location fix to a heartbeat and passes the heartbeat on to the result
 * callback.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

import eu.aldedor.mobility.android.database.entities.Heartbeat;

public final class LocationUpdateListener implements OnSuccessListener {
    public final Heartbeat heartbeat;
    public final HeartbeatHandler.HeartbeatResultCallback callback;

    @Override
    public final void onSuccess(Object obj) {
        Location location = (Location) obj;
        // A null location or a fix time of 0 leaves the heartbeat unchanged, but the callback
        // below still runs, so each success delivers the heartbeat exactly once.
        if (location != null && location.getTime() != 0) {
            heartbeat.setLocation(new Heartbeat.Location(location.getLatitude(), location.getLongitude()));
            heartbeat.setGps_timestamp(location.getTime());
        }
        callback.onHeartbeatCreated(heartbeat);
    }

    public LocationUpdateListener(Heartbeat heartbeat, HeartbeatHandler.HeartbeatResultCallback callback) {
        this.heartbeat = heartbeat;
        this.callback = callback;
    }
}
