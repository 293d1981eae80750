/*
 * Logs the network type and records a NETWORK_TYPE metadata event each time the telephony service
 * reports a type that differs from ConnectivityHandler.lastNetworkType. The state argument plays
 * no part in the decision.
 */
package eu.aldedor.mobility.android.services.handler;

import android.telephony.PhoneStateListener;

import eu.aldedor.mobility.android.models.MetaDataEvent;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.util.Logger;

/**
 * PhoneStateListener for the network type callback. It gets notified, by the telephony service, whenever the network type changes.
 */
class NetworkTypeListener extends PhoneStateListener {
    final ConnectivityHandler tracker;

    NetworkTypeListener(ConnectivityHandler tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public void onDataConnectionStateChanged(int state, int networkType) {
        super.onDataConnectionStateChanged(state, networkType);

        // A change in connection state with the same network type produces no event.
        if (ConnectivityHandler.lastNetworkType != networkType) {
            ConnectivityHandler.lastNetworkType = networkType;
            final String networkTypeName = ConnectivityHandler.getNetworkTypeName(networkType);
            Logger.log("k", "Network type changed: " + networkTypeName);


            final MetaDataEvent networkTypeMetaDateEvent = new MetaDataEvent("NETWORK_TYPE", networkTypeName);
            // The event uses the context of the owning ConnectivityHandler, because the listener
            // has none of its own.
            MobilityActions.addMetadataEvent(this.tracker.context, networkTypeMetaDateEvent);
        }
    }

}
