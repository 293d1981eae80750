/*
 * Reads one vehicle row of 27 columns from a SqlCursor and passes them by position to a
 * FunctionN<VEHICLE> such as VehicleFactory. Some columns are decoded through
 * queries.VEHICLEAdapter on the way.
 */
package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

internal class VehicleCursorMapper(
  private val mapper: FunctionN<VEHICLE>,
  private val queries: UserDatabaseQueries,
) : Function1<SqlCursor, VEHICLE> {
  /**
   * Columns 0, 1 and 6 to 14 use !!, so a null driver id, vehicle id, distance column or duration
   * column throws NullPointerException. These positions match the slots that VehicleFactory casts
   * to non-null Long and Double. Columns 2 and 26 are decoded only when present. Column 2's
   * decoded value lands in slot 2, which VehicleFactory casts to Int?.
   */
  public override fun invoke(cursor: SqlCursor): VEHICLE = mapper(
    cursor.getLong(0)!!.let { queries.VEHICLEAdapter.driverIdAdapter.decode(it) },
    cursor.getLong(1)!!.let { queries.VEHICLEAdapter.vehicleIdAdapter.decode(it) },
    cursor.getLong(2)?.let { queries.VEHICLEAdapter.fuelTypeIdAdapter.decode(it) },
    cursor.getLong(3),
    cursor.getString(4),
    cursor.getDouble(5),
    cursor.getDouble(6)!!.let { queries.VEHICLEAdapter.nightDistanceAdapter.decode(it) },
    cursor.getDouble(7)!!.let { queries.VEHICLEAdapter.highwayDistanceAdapter.decode(it) },
    cursor.getDouble(8)!!.let { queries.VEHICLEAdapter.rushHourDistanceAdapter.decode(it) },
    cursor.getDouble(9)!!.let { queries.VEHICLEAdapter.nightWeekendDistanceAdapter.decode(it) },
    cursor.getDouble(10)!!.let { queries.VEHICLEAdapter.weekendDistanceAdapter.decode(it) },
    cursor.getDouble(11)!!.let { queries.VEHICLEAdapter.urbanDistanceAdapter.decode(it) },
    cursor.getDouble(12)!!.let { queries.VEHICLEAdapter.otherDistanceAdapter.decode(it) },
    cursor.getDouble(13)!!.let { queries.VEHICLEAdapter.distanceAdapter.decode(it) },
    cursor.getDouble(14)!!.let { queries.VEHICLEAdapter.durationAdapter.decode(it) },
    cursor.getDouble(15),
    cursor.getDouble(16),
    cursor.getLong(17),
    cursor.getDouble(18),
    cursor.getBoolean(19),
    cursor.getLong(20),
    cursor.getString(21),
    cursor.getDouble(22),
    cursor.getString(23),
    cursor.getString(24),
    cursor.getString(25),
    cursor.getString(26)?.let { queries.VEHICLEAdapter.modelAdapter.decode(it) },
  )
}
