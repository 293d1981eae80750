/*
 * When the location request fails, the heartbeat still goes to the result callback, without the
 * fix the success listener would add, so heartbeat creation goes on; the exception itself is
 * dropped.
 */
package eu.aldedor.mobility.android.services.heartbeat;

import com.google.android.gms.tasks.OnFailureListener;

import eu.aldedor.mobility.android.database.entities.Heartbeat;

public final class HeartbeatLocationFailureListener implements OnFailureListener {
    public final HeartbeatHandler.HeartbeatResultCallback callback;
    public final Heartbeat heartbeat;

    @Override
    public final void onFailure(Exception exception) {
        callback.onHeartbeatCreated(heartbeat);
    }

    public HeartbeatLocationFailureListener(HeartbeatHandler.HeartbeatResultCallback callback, Heartbeat heartbeat) {
        this.callback = callback;
        this.heartbeat = heartbeat;
    }
}
