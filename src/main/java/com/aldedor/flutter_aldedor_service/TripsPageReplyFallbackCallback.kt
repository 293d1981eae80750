/*
 * Has the same success path as TripsPageReplyCallback: a synced page of trips becomes paged JSON,
 * sent over the plugin's channel to the method named by requestId.
 */
package com.aldedor.flutter_aldedor_service

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.tripsmodule.Trip
import eu.aldedor.mobileapi.shared.entity.tripsmodule.callbacks.TripsCallback

class TripsPageReplyFallbackCallback(private val requestId: String?, private val plugin: FlutterAldedorServicePlugin): TripsCallback<Paged<Trip>> {
    override fun onFailure(t: Throwable) {
        print("e daj failurre")
    }

    override fun onSyncCompleted(o: Paged<Trip>) {
        val tripsList = o.results
        val result = Trip.listToJsonString(tripsList)

        // A null requestId drops the page. invokeMethod gets no result handler, so any reply from
        // Dart is ignored.
        if (requestId != null) {
            FlutterAldedorServicePlugin.getChannel(plugin).invokeMethod(requestId, FlutterAldedorServicePlugin.buildPagedJson(plugin, o.count, o.next ?: "", o.previous ?: "", result), null)
        }
    }
}
