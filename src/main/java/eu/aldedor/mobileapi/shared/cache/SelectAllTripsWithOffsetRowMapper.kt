/*
 * Creates a TRIP from the 24 values read by the offset trip query. The vararg invoke accepts an
 * untyped array, checks that it holds exactly 24 entries, casts each entry to the matching
 * parameter type, and forwards them to the typed invoke. The typed invoke then calls the TRIP
 * constructor in the same order.
 */
package eu.aldedor.mobileapi.shared.cache

import eu.aldedor.mobileapi.shared.entity.tripsmodule.AlertsCounts
import eu.aldedor.mobileapi.shared.entity.tripsmodule.CO2
import eu.aldedor.mobileapi.shared.entity.tripsmodule.RoadTypes
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripData
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripMessage
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripScoring
import kotlin.jvm.functions.FunctionN

internal object SelectAllTripsWithOffsetRowMapper : FunctionN<TRIP> {
  /**
   * This arity equals the 24-slot arrays the trip cursor mappers pass in and the size check below.
   */
  override val arity: Int = 24

  /**
   * The parameters follow the cursor column order. For example, column 13 becomes userTags after
   * userTagsAdapter decodes it.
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
    // A wrong count throws IllegalArgumentException before any casting happens.
    if (args.size != 24) {
      throw IllegalArgumentException("Expected 24 arguments")
    }
    // Slot 0 is accepted as any Number and widened, so a Short 3 becomes 3L. The other slots are
    // plain nullable casts: null is let through, and a value of the wrong type throws
    // ClassCastException. Casts to List types check only that the value is a List.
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
