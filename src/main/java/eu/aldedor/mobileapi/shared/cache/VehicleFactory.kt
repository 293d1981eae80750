/*
 * Builds a VEHICLE from 27 values, either through the typed create or through the FunctionN invoke
 * used for positional rows. invoke checks the count, casts slot n to the type of create's n-th
 * parameter and forwards all of them in order.
 */
package eu.aldedor.mobileapi.shared.cache

import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleModel
import kotlin.jvm.functions.FunctionN

internal object VehicleFactory : FunctionN<VEHICLE> {
  /**
   * Must stay equal to the size checked in invoke and to the 27 columns that VehicleCursorMapper
   * passes.
   */
  override val arity: Int = 27

  override fun invoke(vararg values: Any?): VEHICLE {
    // Fails with IllegalArgumentException on any other length, before any indexing happens.
    require(values.size == 27) { "Expected 27 arguments" }
    // Slots 0, 1 and 6 to 14 are cast to non-null types, so a null in any of them throws. For
    // example, slot 13 becomes distance and slot 14 becomes duration, and both are required Double
    // values.
    return create(
      values[0] as Long,
      values[1] as Long,
      values[2] as Int?,
      values[3] as Long?,
      values[4] as String?,
      values[5] as Double?,
      values[6] as Double,
      values[7] as Double,
      values[8] as Double,
      values[9] as Double,
      values[10] as Double,
      values[11] as Double,
      values[12] as Double,
      values[13] as Double,
      values[14] as Double,
      values[15] as Double?,
      values[16] as Double?,
      values[17] as Long?,
      values[18] as Double?,
      values[19] as Boolean?,
      values[20] as Long?,
      values[21] as String?,
      values[22] as Double?,
      values[23] as String?,
      values[24] as String?,
      values[25] as String?,
      values[26] as VehicleModel?,
    )
  }

  /**
   * Copies every argument into the VEHICLE constructor in the same order without checks, so the
   * distance and duration values reach it exactly as the caller supplied them.
   */
  public fun create(
    driverId: Long,
    vehicleId: Long,
    fuelType: Int?,
    kilometersDailyAverage: Long?,
    licencePlateName: String?,
    finalKilometerCount: Double?,
    nightDistance: Double,
    highwayDistance: Double,
    rushHourDistance: Double,
    nightWeekendDistance: Double,
    weekendDistance: Double,
    urbanDistance: Double,
    otherDistance: Double,
    distance: Double,
    duration: Double,
    firstQuestionnaire: Double?,
    secondQuestionnaire: Double?,
    averageKL60: Long?,
    initialGoodKmGoal: Double?,
    kmBackoffice: Boolean?,
    backofficemileage: Long?,
    licensePlate: String?,
    initialbadKmGoal: Double?,
    note: String?,
    lastquestionnaire9thDecile: String?,
    lastquestionnaire7thDecile: String?,
    model: VehicleModel?,
  ): VEHICLE = VEHICLE (
    driverId,
    vehicleId,
    fuelType,
    kilometersDailyAverage,
    licencePlateName,
    finalKilometerCount,
    nightDistance,
    highwayDistance,
    rushHourDistance,
    nightWeekendDistance,
    weekendDistance,
    urbanDistance,
    otherDistance,
    distance,
    duration,
    firstQuestionnaire,
    secondQuestionnaire,
    averageKL60,
    initialGoodKmGoal,
    kmBackoffice,
    backofficemileage,
    licensePlate,
    initialbadKmGoal,
    note,
    lastquestionnaire9thDecile,
    lastquestionnaire7thDecile,
    model,
  )
}
