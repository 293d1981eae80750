package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.ColumnAdapter
import eu.aldedor.mobileapi.shared.entity.tripsmodule.AlertPoint
import eu.aldedor.mobileapi.shared.entity.tripsmodule.MapPoint
import eu.aldedor.mobileapi.shared.entity.tripsmodule.Trip
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripCoordinates
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripData
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripEvent
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripMessage
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripScoring
import eu.aldedor.mobileapi.shared.entity.usermodule.User
import eu.aldedor.mobileapi.shared.entity.usermodule.Vehicle
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleModel
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The local cache of UserModule and TripsModule over UserDatabase; list and object columns are kept as JSON text.
 */
internal class UserDb(private val factory: DatabaseDriverFactory) {
  private val database = UserDatabase(
    factory.createDriver(),
    TRIP.Adapter(same(), json(), json(), adapter({ it.toJsonString() }, { TripData.fromJsonString(it) }), json(),
      adapter({ TripMessage.listToJsonString(it) }, { TripMessage.jsonStringToList(it) }),
      adapter({ it.toJsonString() }, { TripScoring.fromJsonString(it) }), json(), json()),
    TRIP_COORDINATES.Adapter(same(), json(), json(), json(), json(), json(), json(),
      adapter({ TripEvent.listToJsonString(it) }, { TripEvent.jsonStringToList(it) }),
      adapter({ TripEvent.listToJsonString(it) }, { TripEvent.jsonStringToList(it) })),
    USER.Adapter(same(), json(), json(), json(), adapter({ it.toDouble() }, { it.toFloat() }),
      adapter({ it.toLong() }, { it.toInt() }), adapter({ it.toLong() }, { it.toInt() }), json(), json()),
    VEHICLE.Adapter(same(), same(), adapter({ it.toLong() }, { it.toInt() }), same(), same(), same(), same(), same(),
      same(), same(), same(), same(), adapter({ it.toJsonString() }, { VehicleModel.fromJsonString(it) })),
  )
  private val queries = database.userDatabaseQueries

  fun selectFirstUser(): User? = queries.selectFirstUser().executeAsOneOrNull()?.let {
    User(it.driverId, it.driverToken, it.finishedOnboarding, it.consentsNotReviewed, it.firstName, it.lastName,
      it.email, it.driverContactEmail, it.postalNumber, it.city, it.address, it.phone, it.dateOfBirth, it.gender,
      it.carLicensePlate, it.hasInsurance, it.insurance, it.insuranceExpirationDate,
      it.insuranceExpirationDateString, it.claimsOwnership, it.imageUrlSm, it.imageUrlMd, it.imageUrlLg,
      it.segments, it.discount, it.maxDiscount, it.scraperActive, it.insuranceAgentId, it.unreadMessagesCount,
      it.qrToken, it.alertThreshold, it.mobileVersion,
      queries.selectVehiclesByDriverId(it.driverId).executeAsList().map { v ->
        Vehicle(v.vehicleId, v.fuelTypeId, v.tripCount, v.licencePlate, v.power, v.nightDistance, v.highwayDistance,
          v.rushHourDistance, v.nightWeekendDistance, v.weekendDistance, v.urbanDistance, v.otherDistance,
          v.distance, v.duration, v.serviceDistance, v.serviceAfterDistance, v.serviceAfterDays, v.score,
          v.isDeviceConnected, v.observationDays, v.serviceDate, v.policyValidUntil, v.updatedAt, v.createdAt,
          v.vehicleName, v.model)
      }.toSet(),
      it.defaultVehicleId, it.cpsCode, it.cpsContractNumber, it.retentionMode, it.bic, it.creditInstitution, it.iban,
      it.lastDiscountClaimDate, it.plansToBuyACarSoon)
  }

  fun insertOrReplaceUser(user: User) = database.transaction {
    with(user) {
      queries.insertOrReplaceUser(driverId, driver_token, finishedOnboarding, consentsNotReviewed, firstName,
        lastName, email, driverContactEmail, postalNumber, city, address, phone, dateOfBirth, gender,
        carLicensePlate, hasInsurance, insurance, insuranceExpirationDate, insuranceExpirationDateString,
        claimsOwnership, imageUrlSm, imageUrlMd, imageUrlLg, segments, discount, maxDiscount, scraperActive,
        insuranceAgentId, unreadMessagesCount, qrToken, alertThreshold, mobileVersion, defaultVehicleId, TAN,
        contractNumber, retentionMode, bic, creditInstitution, iban, lastDiscountClaimDate, plansToBuyACarSoon)
      queries.removeAllVehiclesByDriverId(driverId)
      vehicles?.forEach { v ->
        queries.insertOrReplaceVehicle(driverId, v.vehicleId, v.fuelTypeId, v.tripCount, v.licencePlate, v.power,
          v.nightDistance, v.highwayDistance, v.rushHourDistance, v.nightWeekendDistance, v.weekendDistance,
          v.urbanDistance, v.otherDistance, v.distance, v.duration, v.serviceDistance, v.serviceAfterDistance,
          v.serviceAfterDays, v.score, v.isDeviceConnected, v.observationDays, v.serviceDate, v.policyValidUntil,
          v.updatedAt, v.createdAt, v.vehicleName, v.model)
      }
    }
  }

  fun removeAllUsers() = queries.removeAllUsers()

  fun deleteDatabase() = factory.deleteDatabase()

  fun selectTripById(id: Long): Trip? = queries.selectTripById(id).executeAsOneOrNull()?.toTrip()

  fun selectAllTrips(): List<Trip> = queries.selectAllTrips().executeAsList().map { it.toTrip() }

  fun selectAllTripsWithOffset(limit: Long, offset: Long): List<Trip> =
    queries.selectAllTripsWithOffset(limit, offset).executeAsList().map { it.toTrip() }

  fun insertOrReplaceTrip(trip: Trip) = with(trip) {
    queries.insertOrReplaceTrip(id, analysisError, analyzedAtEpoch, averageFuelConsumption, createdAtEpoch,
      endTimeEpoch, filename, name, startTime, endTime, processed, startTimeEpoch, tags, userTags, tripData,
      roadTypes, messages, scoring, startLocality, endLocality, staticMapUrl, alertsCounts, co2, tripScoreId)
  }

  fun removeTripById(id: Long) = queries.removeTripById(id)

  fun removeAllTrips() = queries.removeAllTrips()

  fun removeAllTripsWhereIdIsLessOrEqualTo(id: Int) = queries.removeAllTripsWhereIdIsLessOrEqualTo(id.toLong())

  fun selectTripCoordinatesByTripId(id: Long): TripCoordinates? =
    queries.selectTripCoordinatesByTripId(id).executeAsOneOrNull()?.let {
      TripCoordinates(
        raw = TripCoordinates.TripCoordinatesDetails(it.rawPoints, it.rawAlerts),
        processed = TripCoordinates.TripCoordinatesDetails(it.processedPoints, it.processedAlerts, it.processedTripEvents),
        matched = TripCoordinates.TripCoordinatesDetails(it.matchedPoints, it.matchedAlerts, it.matchedTripEvents),
      )
    }

  fun insertOrReplaceTripCoordinates(
    id: Long,
    rawPoints: List<MapPoint>?,
    processedPoints: List<MapPoint>?,
    matchedPoints: List<MapPoint>?,
    rawAlerts: List<AlertPoint>?,
    processedAlerts: List<AlertPoint>?,
    matchedAlerts: List<AlertPoint>?,
    processedTripEvents: List<TripEvent>?,
    matchedTripEvents: List<TripEvent>?,
  ) = queries.insertOrReplaceTripCoordinates(id, rawPoints, matchedPoints, processedPoints, rawAlerts, matchedAlerts,
    processedAlerts, matchedTripEvents, processedTripEvents)

  fun removeAllTripCoordinates() = queries.removeAllTripCoordinates()

  private fun TRIP.toTrip() = Trip(id, analysisError, analyzedAtEpoch, averageFuelConsumption, createdAtEpoch,
    endTimeEpoch, filename, name, startTime, endTime, processed, startTimeEpoch, tags, userTags, tripData, roadTypes,
    messages, scoring = scoring, startLocality = startLocality, endLocality = endLocality,
    alertsCounts = alertsCounts, co2 = co2, tripScoreId = tripScoreId, staticMapUrl = staticMapUrl)
}

private fun <T : Any, S : Any> adapter(enc: (T) -> S, dec: (S) -> T) = object : ColumnAdapter<T, S> {
  override fun decode(databaseValue: S): T = dec(databaseValue)
  override fun encode(value: T): S = enc(value)
}

private fun <T : Any> same() = adapter<T, T>({ it }, { it })

private inline fun <reified T : Any> json() = adapter<T, String>({ Json.encodeToString(it) }, { Json.decodeFromString(it) })
