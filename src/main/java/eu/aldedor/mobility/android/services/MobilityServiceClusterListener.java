/*
 * Bridges cluster callbacks to the mobility service. Each cluster context change is passed
 * unchanged to the static MobilityService.handleClusterContext, along with the service stored at
 * construction.
 */
package eu.aldedor.mobility.android.services;

import eu.aldedor.mobility.android.services.handler.cluster.Cluster;
import eu.aldedor.mobility.android.services.handler.cluster.ClusterListener;

/**
 * Passes cluster context changes on to the service.
 */
public final class MobilityServiceClusterListener implements ClusterListener {

    public final MobilityService service;

    public MobilityServiceClusterListener(MobilityService mobilityService) {
        this.service = mobilityService;
    }

    @Override
    public void onClusterContextChanged(Cluster.ClusterContext context) {
        MobilityService.handleClusterContext(service, context);
    }

}
