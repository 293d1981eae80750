package eu.aldedor.mobility.android.services.handler.cluster;

import android.location.Location;

/**
 * Groups positions into clusters: positions that stay within RADIUS of a cluster for DWELL_TIME
 * mean STOP; a position that leaves the cluster for another one farther than RADIUS means
 * DRIVING. The listener is told on each change.
 */
public class ActivityClusterDetector implements ClusterDetector {
    static final float RADIUS = 200f;
    static final long DWELL_TIME = 5 * 60 * 1000L;

    private final ClusterListener listener;
    private Cluster cluster;
    private Cluster.ClusterContext clusterContext;

    public ActivityClusterDetector(ClusterListener listener) {
        this.listener = listener;
    }

    public synchronized void onPositionUpdate(Location location) {
        if (cluster == null) {
            cluster = new Cluster(location);
            return;
        }
        if (cluster.contains(location, RADIUS)) {
            if (location.getTime() - cluster.enteredAt >= DWELL_TIME) {
                setClusterContext(Cluster.ClusterContext.STOP, true);
            }
        } else {
            cluster = new Cluster(location);
            setClusterContext(Cluster.ClusterContext.DRIVING, true);
        }
    }

    public synchronized Cluster.ClusterContext getClusterContext() {
        return clusterContext;
    }

    /**
     * Sets the context; the listener is told only when it changes and notify is true.
     */
    public synchronized void setClusterContext(Cluster.ClusterContext context, boolean notify) {
        boolean changed = context != clusterContext;
        clusterContext = context;
        if (changed && notify && listener != null) {
            listener.onClusterContextChanged(context);
        }
    }

    /**
     * Forgets the current cluster; the context stays.
     */
    public synchronized void reset() {
        cluster = null;
    }

    /**
     * Forgets the cluster and the context.
     */
    public synchronized void clear() {
        cluster = null;
        clusterContext = null;
    }
}
