package eu.aldedor.mobility.android.services;

import eu.aldedor.mobility.android.services.handler.cluster.ClusterListener;

/**
 * Holds the service reference only; no listener methods are implemented here.
 */
public final class MobilityServiceClusterListener implements ClusterListener {

    public final MobilityService service;

    public MobilityServiceClusterListener(MobilityService mobilityService) {
        this.service = mobilityService;
    }

}
