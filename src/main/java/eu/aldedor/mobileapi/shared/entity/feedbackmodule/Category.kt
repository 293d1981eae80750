/*
 * Defines the feedback categories an issue can carry, each written to and read from JSON by
 * kotlinx.serialization under its lowercase SerialName.
 */
package eu.aldedor.mobileapi.shared.entity.feedbackmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class Category {
    /**
     * JSON uses these SerialName strings, not the constant names, so renaming a constant leaves
     * the wire format unchanged.
     */
    @SerialName("missing_trip")
    MISSING_TRIP,

    @SerialName("trip_start")
    TRIP_START,

    @SerialName("trip_end")
    TRIP_END,

    @SerialName("map_matching")
    MAP_MATCHING,

    @SerialName("wrong_path")
    WRONG_PATH,

    @SerialName("overspeeding")
    OVERSPEEDING,

    @SerialName("alerts")
    ALERTS,

    @SerialName("other")
    OTHER,
}
