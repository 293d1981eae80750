/*
 * Holds one user's trip statistics: two UserTripStatsEvents objects, a UserTripStatsEventsIds
 * object and the first-trip time as text. All are mapped to snake_case JSON keys and converted
 * with the default Json instance, one by one or as arrays.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class UserTripStats(
    val user: Long? = null,

    @SerialName("event_feature_min")
    val eventFeatureMin: UserTripStatsEvents? = null,

    @SerialName("event_feature_max")
    val eventFeatureMax: UserTripStatsEvents? = null,

    @SerialName("event_feature_first_time_id")
    val eventFeatureFirstTimeId: UserTripStatsEventsIds? = null,

    @SerialName("first_recorded_trip_at")
    val firstRecordedTripAt: String? = null
) {

    companion object {
        fun fromJsonString(jsonString: String): UserTripStats = Json.decodeFromString(serializer(), jsonString)
        fun jsonStringToList(list: String): List<UserTripStats> = Json.decodeFromString<List<UserTripStats>>(list)
        fun listToJsonString(list: List<UserTripStats>): String = Json.encodeToString<List<UserTripStats>>(list)
    }

    /**
     * Default Json does not encode default values, so fields still null are left out of the
     * output.
     */
    fun toJsonString(): String = Json.encodeToString(serializer(), this)
}
