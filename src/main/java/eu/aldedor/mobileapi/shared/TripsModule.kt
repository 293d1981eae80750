/*
 * Combines a remote trips API with a local user database, so trips, their coordinate sets and tags
 * are fetched from the server and cached on the device. Most fetch methods call the API first,
 * store the result through handleTripData or handleTripCoordinatesData, and may pass it to a
 * TripsCallback. fetchTrips serves a full page from the cache at once and refreshes it in the
 * background through updateTripsInDb; a partial page goes straight to the network. Every cache
 * operation reads the userDb field when it runs, so after resetDatabase all later calls use the
 * new database.
 */
package eu.aldedor.mobileapi.shared

import eu.aldedor.mobileapi.shared.cache.DatabaseDriverFactory
import eu.aldedor.mobileapi.shared.cache.UserDb
import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.tripsmodule.AlertPoint
import eu.aldedor.mobileapi.shared.entity.tripsmodule.HideTripResponse
import eu.aldedor.mobileapi.shared.entity.tripsmodule.MapPoint
import eu.aldedor.mobileapi.shared.entity.tripsmodule.Tag
import eu.aldedor.mobileapi.shared.entity.tripsmodule.Trip
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripEvent
import eu.aldedor.mobileapi.shared.entity.tripsmodule.UserTags
import eu.aldedor.mobileapi.shared.entity.tripsmodule.callbacks.TripsCallback
import eu.aldedor.mobileapi.shared.network._TripsModule_
import kotlinx.coroutines.launch

class TripsModule(databaseDriverFactory: DatabaseDriverFactory) {
    private val api = _TripsModule_()
    /**
     * Declared var only so resetDatabase can swap it; the API client stays the same for the
     * instance's lifetime.
     */
    private var userDb = UserDb(databaseDriverFactory)

    /**
     * The server is called first, so the cached row is removed only if api.hideTrip returns
     * without throwing.
     */
    suspend fun hideTrip(id: Long): HideTripResponse {
        val hiddenTrip = api.hideTrip(id)
        userDb.removeTripById(id)
        return hiddenTrip
    }

    suspend fun saveTags(ids: List<Long>, tags: List<String>) {
        api.saveTags(ids, tags)
    }

    suspend fun fetchTrip(id: Long): Trip {
        val trip = api.fetchTrip(id)
        handleTripData(trip)
        return trip
    }

    suspend fun fetchStaticMapForTrip(id: Long): String {
        val staticMapUrl = api.fetchStaticMapForTrip(id)
        // The cached trip is updated only when it is already stored; for an uncached trip the URL
        // is returned and nothing is written.
        val trip = fetchTripFromDbById(id)
        if (trip != null) {
            trip.staticMapUrl = staticMapUrl
            handleTripData(trip)
        }
        return staticMapUrl
    }

    private fun fetchTripFromDbById(id: Long): Trip? {
        return userDb.selectTripById(id)
    }

    /**
     * The coordinates are stored before the callback runs, so a callback that reads the database
     * sees the new data.
     */
    suspend fun fetchTripCoordinates(trip: Trip, callback: TripsCallback<Trip>? = null): Trip {
        val tripWithCoordinates = updateTripCoordinates(trip)
        callback?.onSyncCompleted(tripWithCoordinates)
        return tripWithCoordinates
    }

    /**
     * Reads only the cache and mutates the passed trip in place. If no coordinates row exists, all
     * eight fields are set to null, replacing whatever the trip held before.
     */
    fun fetchTripCoordinatesFromDb(trip: Trip): Trip {
        val tripCoordinates = userDb.selectTripCoordinatesByTripId(trip.id)
        trip.apply {
            rawPoints = tripCoordinates?.raw?.points
            rawAlerts = tripCoordinates?.raw?.alerts

            processedPoints = tripCoordinates?.processed?.points
            processedAlerts = tripCoordinates?.processed?.alerts
            processedTripEvents = tripCoordinates?.processed?.events

            matchedPoints = tripCoordinates?.matched?.points
            matchedAlerts = tripCoordinates?.matched?.alerts
            matchedTripEvents = tripCoordinates?.matched?.events
        }
        return trip
    }

    private suspend fun updateTripCoordinates(
        trip: Trip,
        callback: TripsCallback<Trip>? = null
    ): Trip {
        val tripWithCoordinates = api.fetchTripCoordinates(trip)
        tripWithCoordinates.apply {
            // Null lists from the API are stored as empty lists, so the saved row always holds all
            // eight lists keyed by the trip id.
            handleTripCoordinatesData(
                id = id,
                rawPoints = rawPoints ?: emptyList(),
                processedPoints = processedPoints ?: emptyList(),
                matchedPoints = matchedPoints ?: emptyList(),
                rawAlerts = rawAlerts ?: emptyList(),
                processedAlerts = processedAlerts ?: emptyList(),
                matchedAlerts = matchedAlerts ?: emptyList(),
                processedEvents = processedTripEvents ?: emptyList(),
                matchedEvents = matchedTripEvents ?: emptyList()
            )
        }
        callback?.onSyncCompleted(tripWithCoordinates)
        return tripWithCoordinates
    }

    suspend fun getTripTags(): List<Tag> {
        return api.getTripTags()
    }

    suspend fun updateUserTags(tags: UserTags): List<HashMap<String, List<String>>> {
        return api.updateUserTags(tags)
    }

    suspend fun setUserTags(tags: UserTags): List<HashMap<String, List<String>>> {
        return api.setUserTags(tags)
    }

    suspend fun deleteUserTags(tags: UserTags): List<HashMap<String, List<String>>> {
        return api.deleteUserTags(tags)
    }

    suspend fun fetchTripsByDate(
        pageSize: Int,
        page: Int,
        dateFrom: String? = null,
        dateTo: String? = null,
        filter: String? = null,
        callback: TripsCallback<Paged<Trip>>? = null
    ): Paged<Trip> {
        // Results are passed through without being cached; filter is sent as the ordering
        // parameter.
        val paged = api.fetchTripsByDate(pageSize, page, orderBy = filter, startTimestamp = dateFrom, endTimestamp = dateTo)
        callback?.onSyncCompleted(paged)
        return paged
    }

    suspend fun changeTripName(id: Long, name: String): Int {
        // Only an HTTP 200 renames the cached trip; any other status is returned as is, and an
        // uncached trip is left alone.
        val statusCode = api.changeTripName(id, name).status.value
        if (statusCode == 200) {
            fetchTripFromDbById(id)?.let {
                it.name = name
                handleTripData(it)
            }
        }
        return statusCode
    }

    suspend fun fetchTrips(
        pageSize: Int,
        page: Int,
        callback: TripsCallback<Paged<Trip>>? = null
    ): Paged<Trip> {
        // Page is 1-based: page 3 with pageSize 20 gives offset 40, the cached rows 41 to 60.
        val paged = fetchTripsFromDbWithOffset(pageSize.toLong(), ((page - 1) * pageSize).toLong())
        // A full cached page is returned at once with count equal to its size and no next or
        // previous links, while the refresh runs on the main scope; errors there go to onFailure,
        // not to this caller.
        if (paged.size == pageSize) {
            mainScope().launch {
                try {
                    updateTripsInDb(pageSize, page, callback)
                } catch (throwable: Throwable) {
                    callback?.onFailure(throwable)
                }
            }
            return Paged(
                count = paged.size,
                next = null,
                previous = null,
                results = paged
            )
        }
        // A partial or empty cached page falls back to the network, and every fetched trip is
        // cached before the callback runs.
        val trips = api.fetchTrips(pageSize, page)
        trips.results.forEach {
            handleTripData(it)
        }
        callback?.onSyncCompleted(trips)
        return trips
    }

    private suspend fun updateTripsInDb(
        pageSize: Int,
        page: Int,
        callback: TripsCallback<Paged<Trip>>? = null,
    ) {
        val trips = api.fetchTrips(pageSize, page)
        val newIds = trips.results.map { it.id }
        val currentTrips = fetchTripsFromDbWithOffset(pageSize.toLong(), ((page - 1) * pageSize).toLong())

        // -1 marks that every cached trip on this page also appears in the fetched page.
        var firstTripNotExistId = -1 // trip in db that is missing from the fetched page

        // Compares only the cached rows for this page against the ids of the single fetched page.
        for (currentTrip in currentTrips) {
            // Example: cached ids 50, 49, 48 against fetched ids 50, 48, 47 stop at 49, the first
            // cached id missing from the server page.
            if (!newIds.contains(currentTrip.id)) {
                firstTripNotExistId = currentTrip.id.toInt()
                break // Exit the loop as soon as the first outdated trip is found
            }
        }

        if (firstTripNotExistId != -1) {
            // Every cached trip with id 49 or lower is removed, including 48, and then the fetched
            // trips 50, 48 and 47 are written back.
            userDb.removeAllTripsWhereIdIsLessOrEqualTo(firstTripNotExistId)

            trips.results.forEach {
                handleTripData(it)
            }
        } else {
            // With no missing trip, only trips already in the cache are rewritten; a fetched trip
            // with no cached row is skipped in this branch.
            for (trip in trips.results) {
                val tripFromDb = fetchTripFromDbById(trip.id)
                if (tripFromDb != null) {
                    // A changed analyzedAtEpoch means the server reanalysed the trip, so its
                    // stored coordinates are refetched before the trip row is replaced.
                    if (tripFromDb.analyzedAtEpoch != trip.analyzedAtEpoch) {
                        //update Trip coordinates
                        updateTripCoordinates(trip)
                    }
                    handleTripData(trip)
                }
            }
        }

        // Both branches end by passing the fetched page, not the cached rows, to the callback.
        callback?.onSyncCompleted(trips)
    }

    fun fetchTripsFromDb(): List<Trip> {
        val trips = userDb.selectAllTrips()
        return trips
    }

    fun fetchTripsFromDbWithOffset(limit: Long, offset: Long): List<Trip> {
        val trips = userDb.selectAllTripsWithOffset(limit, offset)
        return trips
    }

    fun removeTripById(id: Long) {
        userDb.removeTripById(id)
    }

    fun clearAllTripsFromDb() {
        userDb.removeAllTrips()
    }

    fun clearAllTripCoordinatesFromDb() {
        userDb.removeAllTripCoordinates()
    }

    /**
     * Writes the whole trip keyed by its id, so a later call for the same id replaces any earlier
     * row.
     */
    private fun handleTripData(trip: Trip) {
        userDb.insertOrReplaceTrip(trip)
    }

    private fun handleTripCoordinatesData(
        id: Long,
        rawPoints: List<MapPoint>,
        processedPoints: List<MapPoint>,
        matchedPoints: List<MapPoint>,
        rawAlerts: List<AlertPoint>,
        processedAlerts: List<AlertPoint>,
        matchedAlerts: List<AlertPoint>,
        processedEvents: List<TripEvent>,
        matchedEvents: List<TripEvent>,
    ) {
        userDb.insertOrReplaceTripCoordinates(
            id = id,
            rawPoints = rawPoints,
            processedPoints = processedPoints,
            matchedPoints = matchedPoints,
            rawAlerts = rawAlerts,
            processedAlerts = processedAlerts,
            matchedAlerts = matchedAlerts,
            processedTripEvents = processedEvents,
            matchedTripEvents = matchedEvents
        )
    }

    // Replaces the database with one backed by the given driver factory
    internal fun resetDatabase(databaseDriverFactory: DatabaseDriverFactory) {
        // Later reads and writes on this instance go to the new database.
        userDb = UserDb(databaseDriverFactory)
    }
}
