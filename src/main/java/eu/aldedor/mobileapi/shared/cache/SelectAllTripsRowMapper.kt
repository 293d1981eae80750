/*
 * Builds a TRIP from 24 values, either as typed arguments or as an untyped vararg array like the
 * one the trip cursor mappers spread into it. The vararg invoke checks the count, casts each slot
 * to the type of the matching parameter, and delegates to the typed invoke. The typed invoke
 * passes the values to the TRIP constructor in the same order.
 */
package eu.aldedor.mobileapi.shared.cache

import eu.aldedor.mobileapi.shared.entity.tripsmodule.AlertsCounts
import eu.aldedor.mobileapi.shared.entity.tripsmodule.CO2
import eu.aldedor.mobileapi.shared.entity.tripsmodule.RoadTypes
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripData
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripMessage
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripScoring
import kotlin.jvm.functions.FunctionN

internal object SelectAllTripsRowMapper : FunctionN<TRIP> {
  /**
   * This arity matches the 24-slot arrays the trip cursor mappers build and the count checked
   * below.
   */
  override val arity: Int = 24

  /**
   * The parameter order is the column order the cursor mappers use. For example, column 11 is read
   * with getDouble and arrives here as distance.
   */
  public operator fun invoke(
    id: Long,
    `startOk`: Boolean?,
    `startTimestamp`: Double?,
    `startLon`: Double?,
    `startLat`: Double?,
    `isUserDriving`: Double?,
    `startDate`: String?,
    `startHour`: String?,
    `startTimezone`: String?,
    `startTimezoneId`: String?,
    `pending`: Boolean?,
    `distance`: Double?,
    `categories`: List<String>?,
    `userTags`: List<String>?,
    `tripData`: TripData?,
    `roadTypes`: RoadTypes?,
    `messages`: List<TripMessage>?,
    `scoring`: TripScoring?,
    `branch`: String?,
    `version`: String?,
    `mobileApiVersion`: String?,
    `alertsCounts`: AlertsCounts?,
    `co2`: CO2?,
    `updated`: Long?,
  ): TRIP = TRIP(
    id, 
    startOk, 
    startTimestamp, 
    startLon, 
    startLat, 
    isUserDriving, 
    startDate, 
    startHour, 
    startTimezone, 
    startTimezoneId, 
    pending, 
    distance, 
    categories, 
    userTags, 
    tripData, 
    roadTypes, 
    messages, 
    scoring, 
    branch, 
    version, 
    mobileApiVersion, 
    alertsCounts, 
    co2, 
    updated, 
  )

  public override fun invoke(vararg args: Any?): TRIP {
    // A wrong count fails with IllegalArgumentException before any cast is tried.
    if (args.size != 24) {
      throw IllegalArgumentException("Expected 24 arguments")
    }
    // Slot 0 only has to be some Number, so an Int 7 becomes 7L. Every other slot is cast to its
    // nullable type, so null passes through but a value of another type throws ClassCastException.
    // The List casts check only for a List, not its element type.
    return invoke(
        (args[0] as Number).toLong(), 
        args[1] as Boolean?, 
        args[2] as Double?, 
        args[3] as Double?, 
        args[4] as Double?, 
        args[5] as Double?, 
        args[6] as String?, 
        args[7] as String?, 
        args[8] as String?, 
        args[9] as String?, 
        args[10] as Boolean?, 
        args[11] as Double?, 
        (args[12] as List<String>?), 
        (args[13] as List<String>?), 
        (args[14] as TripData?), 
        (args[15] as RoadTypes?), 
        (args[16] as List<TripMessage>?), 
        (args[17] as TripScoring?), 
        args[18] as String?, 
        args[19] as String?, 
        args[20] as String?, 
        (args[21] as AlertsCounts?), 
        (args[22] as CO2?), 
        args[23] as Long?, 
      )
  }
}
