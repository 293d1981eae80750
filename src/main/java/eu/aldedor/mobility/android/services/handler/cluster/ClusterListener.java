package eu.aldedor.mobility.android.services.handler.cluster;

/**
 * Told when the detected cluster context changes.
 */
public interface ClusterListener {
    void onClusterContextChanged(Cluster.ClusterContext context);
}
