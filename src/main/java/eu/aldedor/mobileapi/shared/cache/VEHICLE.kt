/*
 * Holds one cached vehicle row as an immutable value, plus a nested set of column adapters that
 * convert chosen fields between their Kotlin types and stored column types. The distance and
 * duration fields are non-null, while most other fields may be null.
 */
package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.ColumnAdapter
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleModel

/**
 * As a data class, two rows with equal field values compare equal and can be copied with changed
 * fields; model is held as a VehicleModel object, not raw text.
 */
public data class VEHICLE(
  public val driverId: Long,
  public val vehicleId: Long,
  public val fuelTypeId: Int?,
  public val tripCount: Long?,
  public val licencePlate: String?,
  public val power: Double?,
  public val nightDistance: Double,
  public val highwayDistance: Double,
  public val rushHourDistance: Double,
  public val nightWeekendDistance: Double,
  public val weekendDistance: Double,
  public val urbanDistance: Double,
  public val otherDistance: Double,
  public val distance: Double,
  public val duration: Double,
  public val serviceDistance: Double?,
  public val serviceAfterDistance: Double?,
  public val serviceAfterDays: Long?,
  public val score: Double?,
  public val isDeviceConnected: Boolean?,
  public val observationDays: Long?,
  public val serviceDate: String?,
  public val policyValidUntil: Double?,
  public val updatedAt: String?,
  public val createdAt: String?,
  public val vehicleName: String?,
  public val model: VehicleModel?,
) {
  /**
   * Each adapter encodes its field to the stored type and decodes it back, for example fuelTypeId
   * from Int to Long and model to a String.
   */
  public class Adapter(
    public val driverIdAdapter: ColumnAdapter<Long, Long>,
    public val vehicleIdAdapter: ColumnAdapter<Long, Long>,
    public val fuelTypeIdAdapter: ColumnAdapter<Int, Long>,
    public val nightDistanceAdapter: ColumnAdapter<Double, Double>,
    public val highwayDistanceAdapter: ColumnAdapter<Double, Double>,
    public val rushHourDistanceAdapter: ColumnAdapter<Double, Double>,
    public val nightWeekendDistanceAdapter: ColumnAdapter<Double, Double>,
    public val weekendDistanceAdapter: ColumnAdapter<Double, Double>,
    public val urbanDistanceAdapter: ColumnAdapter<Double, Double>,
    public val otherDistanceAdapter: ColumnAdapter<Double, Double>,
    public val distanceAdapter: ColumnAdapter<Double, Double>,
    public val durationAdapter: ColumnAdapter<Double, Double>,
    public val modelAdapter: ColumnAdapter<VehicleModel, String>,
  )
}
