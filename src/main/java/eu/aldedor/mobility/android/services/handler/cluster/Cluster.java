package eu.aldedor.mobility.android.services.handler.cluster;

import android.location.Location;

/**
 * A place the positions stay close to: its first position and when it was entered.
 */
public class Cluster {
    public enum ClusterContext {
        DRIVING,
        STOP
    }

    final Location center;
    final long enteredAt;

    Cluster(Location center) {
        this.center = center;
        this.enteredAt = center.getTime();
    }

    boolean contains(Location location, float radius) {
        return center.distanceTo(location) <= radius;
    }
}
