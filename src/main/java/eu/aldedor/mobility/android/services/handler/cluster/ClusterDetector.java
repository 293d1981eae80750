package eu.aldedor.mobility.android.services.handler.cluster;

/**
 * A detector that the handlers feed positions to.
 */
public interface ClusterDetector {
}
