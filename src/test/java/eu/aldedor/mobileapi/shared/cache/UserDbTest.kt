package eu.aldedor.mobileapi.shared.cache

import eu.aldedor.mobileapi.shared.appCtx
import eu.aldedor.mobileapi.shared.entity.tripsmodule.AlertPoint
import eu.aldedor.mobileapi.shared.entity.tripsmodule.AlertType
import eu.aldedor.mobileapi.shared.entity.tripsmodule.Trip
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripCoordinates.TripCoordinatesDetails
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripData
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripEvent
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripMessage
import eu.aldedor.mobileapi.shared.entity.usermodule.Gender
import eu.aldedor.mobileapi.shared.entity.usermodule.User
import eu.aldedor.mobileapi.shared.entity.usermodule.Vehicle
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserDbTest {
    private lateinit var db: UserDb

    @Before
    fun setUp() {
        appCtx = RuntimeEnvironment.getApplication()
        db = UserDb(DatabaseDriverFactory())
    }

    private fun vehicle(id: Long) = Vehicle(id, 3, 7, "AB-$id", 90.5, 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 28.0, 3600.0,
        null, null, null, 0.8, true, 12, "2024-01-01", null, null, null, "car $id", VehicleModel(name = "m$id"))

    private fun trip(id: Long) = Trip(id, name = "trip $id", startTimeEpoch = id * 1000.0, tags = listOf("a", "b"),
        tripData = TripData(accelerationScore = 0.5), messages = listOf(TripMessage("hi", "info")), tripScoreId = id)

    @Test
    fun userWithVehiclesAndTripsComeBackEqual() {
        val user = User(42, firstName = "Ann", consentsNotReviewed = listOf(1, 2), segments = listOf("s"), gender = Gender(2, "f"),
            discount = 0.25f, maxDiscount = 30, vehicles = linkedSetOf(vehicle(1), vehicle(2)), defaultVehicleId = 2,
            TAN = "tan", contractNumber = "c-9")
        db.insertOrReplaceUser(user)
        (1L..4L).forEach { db.insertOrReplaceTrip(trip(it)) }

        assertEquals(user.toJsonString(), db.selectFirstUser()!!.toJsonString())
        assertEquals(listOf(trip(3), trip(2)), db.selectAllTripsWithOffset(2, 1))
        assertEquals(trip(2), db.selectTripById(2))
    }

    @Test
    fun removeAllTripsWhereIdIsLessOrEqualToKeepsNewerIds() {
        (1L..4L).forEach { db.insertOrReplaceTrip(trip(it)) }
        db.removeAllTripsWhereIdIsLessOrEqualTo(2)
        assertEquals(listOf(4L, 3L), db.selectAllTrips().map { it.id })
    }

    @Test
    fun tripCoordinatesRoundTrip() {
        val processed = listOf(TripEvent(1.0, 2.0, "call"))
        val matched = listOf(TripEvent(3.0, 4.0, "stop", 5.0))
        val raw = listOf(AlertPoint(AlertType.BRAKING_HARD))
        val matchedAlerts = listOf(AlertPoint(AlertType.CORNERING_SOFT), AlertPoint())
        db.insertOrReplaceTripCoordinates(id = 5, rawPoints = emptyList(), processedPoints = emptyList(),
            matchedPoints = null, rawAlerts = raw, processedAlerts = null, matchedAlerts = matchedAlerts,
            processedTripEvents = processed, matchedTripEvents = matched)

        val coordinates = db.selectTripCoordinatesByTripId(5)!!
        assertEquals(TripCoordinatesDetails(emptyList(), raw), coordinates.raw)
        assertEquals(TripCoordinatesDetails(emptyList(), null, processed), coordinates.processed)
        assertEquals(TripCoordinatesDetails(null, matchedAlerts, matched), coordinates.matched)
    }

    @Test
    fun deleteDatabaseLeavesAnEmptyDatabase() {
        db.insertOrReplaceUser(User(1))
        db.insertOrReplaceTrip(trip(1))
        db.deleteDatabase()

        val fresh = UserDb(DatabaseDriverFactory())
        assertNull(fresh.selectFirstUser())
        assertEquals(emptyList<Trip>(), fresh.selectAllTrips())
    }
}
