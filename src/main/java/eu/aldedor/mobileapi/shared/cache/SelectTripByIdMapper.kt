/*
 * Turns a positional array of 24 values into a TRIP by casting each slot to the type of the
 * matching create parameter and forwarding them in the same order. Callers that already hold typed
 * values can call create directly. Generic callers go through invoke, which checks the count
 * first. Only tripId is non-null; every other slot accepts null.
 */
package eu.aldedor.mobileapi.shared.cache

import eu.aldedor.mobileapi.shared.entity.tripsmodule.AlertsCounts
import eu.aldedor.mobileapi.shared.entity.tripsmodule.CO2
import eu.aldedor.mobileapi.shared.entity.tripsmodule.RoadTypes
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripData
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripMessage
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripScoring
import kotlin.jvm.functions.FunctionN

internal object SelectTripByIdMapper : FunctionN<TRIP> {
  /**
   * FunctionN callers read this as the expected argument count, so it must stay equal to the size
   * checked in invoke and to the number of create parameters.
   */
  override val arity: Int = 24

  public fun create(
    tripId: Long,
    endedManually: Boolean?,
    startLatitude: Double?,
    startLongitude: Double?,
    endLatitude: Double?,
    endLongitude: Double?,
    startAddress: String?,
    endAddress: String?,
    startStreet: String?,
    endStreet: String?,
    finished: Boolean?,
    score: Double?,
    rawRegions: List<String>?,
    matchedRegions: List<String>?,
    tripData: TripData?,
    roadTypes: RoadTypes?,
    predictions: List<TripMessage>?,
    scoring: TripScoring?,
    startCountryCode: String?,
    startCountryName: String?,
    startCity: String?,
    alertCounts: AlertsCounts?,
    co2: CO2?,
    creationMillis: Long?,
  ): TRIP = TRIP (
    tripId,
    endedManually,
    startLatitude,
    startLongitude,
    endLatitude,
    endLongitude,
    startAddress,
    endAddress,
    startStreet,
    endStreet,
    finished,
    score,
    rawRegions,
    matchedRegions,
    tripData,
    roadTypes,
    predictions,
    scoring,
    startCountryCode,
    startCountryName,
    startCity,
    alertCounts,
    co2,
    creationMillis,
  )

  override fun invoke(vararg values: Any?): TRIP {
    // An array that is too short or too long fails here with IllegalArgumentException before any
    // slot is read, so no index past the end is ever reached.
    require(values.size == 24) { "Expected 24 arguments" }
    // Slot index equals parameter position: values[12] becomes rawRegions and values[23] becomes
    // creationMillis. A null in slot 0, or a value of another type in any slot, makes its cast
    // throw.
    return create(
      values[0] as Long,
      values[1] as Boolean?,
      values[2] as Double?,
      values[3] as Double?,
      values[4] as Double?,
      values[5] as Double?,
      values[6] as String?,
      values[7] as String?,
      values[8] as String?,
      values[9] as String?,
      values[10] as Boolean?,
      values[11] as Double?,
      values[12] as List<String>?,
      values[13] as List<String>?,
      values[14] as TripData?,
      values[15] as RoadTypes?,
      values[16] as List<TripMessage>?,
      values[17] as TripScoring?,
      values[18] as String?,
      values[19] as String?,
      values[20] as String?,
      values[21] as AlertsCounts?,
      values[22] as CO2?,
      values[23] as Long?,
    )
  }
}
