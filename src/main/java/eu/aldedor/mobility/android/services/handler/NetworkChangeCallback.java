/*
 * Turns system network callbacks into radio on/off records for cellular and Wi-Fi. The last
 * network seen on each transport is kept, in its toString() form, in static fields of
 * ConnectivityHandler that all callbacks share. A repeated onAvailable for the same network is
 * therefore ignored, and onLost only reports a network that was recorded before.
 */
package eu.aldedor.mobility.android.services.handler;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

    final ConnectivityHandler tracker;

    NetworkChangeCallback(ConnectivityHandler tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        // Capabilities can be null if the network is already gone; nothing is recorded then.
        NetworkCapabilities networkCapabilities = this.tracker.connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities == null) {
            return;
        }

        // Cellular is tested first, so a network that reports both transports is recorded as
        // mobile only.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && !network.toString().equals(ConnectivityHandler.mobileNetworkId)) {
            ConnectivityHandler.mobileNetworkId = network.toString();
            ConnectivityHandler.recordRadioState(this.tracker, ConnectivityManager.TYPE_MOBILE, true);
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && !network.toString().equals(ConnectivityHandler.wifiNetworkId)) {
            ConnectivityHandler.wifiNetworkId = network.toString();
            ConnectivityHandler.recordRadioState(this.tracker, ConnectivityManager.TYPE_WIFI, true);
        }
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        // Lost networks that match neither stored id are ignored. Clearing the id lets the next
        // onAvailable for that transport be recorded again.
        if (network.toString().equals(ConnectivityHandler.mobileNetworkId)) {
            ConnectivityHandler.mobileNetworkId = null;
            ConnectivityHandler.recordRadioState(this.tracker, ConnectivityManager.TYPE_MOBILE, false);
        } else if (network.toString().equals(ConnectivityHandler.wifiNetworkId)) {
            ConnectivityHandler.wifiNetworkId = null;
            ConnectivityHandler.recordRadioState(this.tracker, ConnectivityManager.TYPE_WIFI, false);
        }
    }
}
