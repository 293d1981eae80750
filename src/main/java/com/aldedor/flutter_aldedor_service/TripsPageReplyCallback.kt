/*
 * Handles a trips page request. On success it converts the page's trips with Trip.listToJsonString
 * and adds count and links through buildPagedJson. It then invokes the Dart method whose name is
 * requestId.
 */
package com.aldedor.flutter_aldedor_service

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.tripsmodule.Trip
import eu.aldedor.mobileapi.shared.entity.tripsmodule.callbacks.TripsCallback

class TripsPageReplyCallback(private val requestId: String?, private val plugin: FlutterAldedorServicePlugin): TripsCallback<Paged<Trip>> {
    override fun onFailure(t: Throwable) {
        print("e daj failurre")
    }

    override fun onSyncCompleted(o: Paged<Trip>) {
        val tripsList = o.results
        val result = Trip.listToJsonString(tripsList)

        // A null next or previous is sent as an empty string. With a null requestId, nothing is
        // sent.
        if (requestId != null) {
            FlutterAldedorServicePlugin.getChannel(plugin).invokeMethod(requestId, FlutterAldedorServicePlugin.buildPagedJson(plugin, o.count, o.next ?: "", o.previous ?: "", result), null)
        }
    }
}
