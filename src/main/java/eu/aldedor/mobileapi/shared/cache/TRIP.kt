/*
 * Models one row of a local trip cache. Plain columns map straight to Kotlin types, while lists
 * and structured trip objects are kept as strings and converted through the ColumnAdapter
 * instances grouped in the nested Adapter class.
 */
package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.ColumnAdapter
import eu.aldedor.mobileapi.shared.entity.tripsmodule.AlertsCounts
import eu.aldedor.mobileapi.shared.entity.tripsmodule.CO2
import eu.aldedor.mobileapi.shared.entity.tripsmodule.RoadTypes
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripData
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripMessage
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripScoring

/**
 * Only id is non-null, so any other column may be absent. Equality and hashing as a data class
 * cover every property, including the list and nested-object fields.
 */
public data class TRIP(
    public val id: Long,
    public val analysisError: Boolean?,
    public val analyzedAtEpoch: Double?,
    public val averageFuelConsumption: Double?,
    public val createdAtEpoch: Double?,
    public val endTimeEpoch: Double?,
    public val filename: String?,
    public val name: String?,
    public val startTime: String?,
    public val endTime: String?,
    public val processed: Boolean?,
    public val startTimeEpoch: Double?,
    public val tags: List<String>?,
    public val userTags: List<String>?,
    public val tripData: TripData?,
    public val roadTypes: RoadTypes?,
    public val messages: List<TripMessage>?,
    public val scoring: TripScoring?,
    public val startLocality: String?,
    public val endLocality: String?,
    public val staticMapUrl: String?,
    public val alertsCounts: AlertsCounts?,
    public val co2: CO2?,
    public val tripScoreId: Long?,
) {
  /**
   * Each adapter pairs encode and decode for one column. idAdapter maps Long to Long; the others
   * map to String. Booleans, Doubles, plain Strings and tripScoreId need no adapter. tags and
   * userTags share a type but take separate adapters.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<Long, Long>,
    public val tagsAdapter: ColumnAdapter<List<String>, String>,
    public val userTagsAdapter: ColumnAdapter<List<String>, String>,
    public val tripDataAdapter: ColumnAdapter<TripData, String>,
    public val roadTypesAdapter: ColumnAdapter<RoadTypes, String>,
    public val messagesAdapter: ColumnAdapter<List<TripMessage>, String>,
    public val scoringAdapter: ColumnAdapter<TripScoring, String>,
    public val alertsCountsAdapter: ColumnAdapter<AlertsCounts, String>,
    public val co2Adapter: ColumnAdapter<CO2, String>,
  )
}
