/*
 * Converts a supervision record between Kotlin objects and JSON using kotlinx.serialization with
 * the default Json configuration. The data class holds the wire fields. toJsonString and
 * fromJsonString handle a single object, and the companion's list helpers handle a JSON array of
 * them. No state is shared between calls.
 */
package eu.aldedor.mobileapi.shared.entity.parentalcontrolmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class Supervision(
    val id: Long? = null,
    @SerialName("created_at")
    val createdAt: String? = null,
    @SerialName("created_at_epoch")
    val createdAtEpoch: Double? = null,
    @SerialName("master_user")
    val masterUser: User? = null,
    @SerialName("master_display_name")
    var masterDisplayName: String? = null,
    @SerialName("slave_user")
    val slaveUser: User? = null,
    @SerialName("slave_display_name")
    var slaveDisplayName: String? = null,
    val active: Boolean? = null,
    @SerialName("deactivated_at")
    val deactivatedAt: String? = null,
    @SerialName("deactivated_at_epoch")
    val deactivatedAtEpoch: Double? = null,
    @SerialName("supervision_allowed")
    val supervisionAllowed: Boolean? = null,
    @SerialName("supervision_turned_off_by")
    val supervisionTurnedOffBy: String? = null,
    val extra: Extra? = null,
    @SerialName("alert_geofence_enter")
    val alertGeofenceEnter: Boolean? = null,
    @SerialName("alert_geofence_exit")
    val alertGeofenceExit: Boolean? = null,
    @SerialName("alert_trip_start")
    val alertTripStart: Boolean? = null,
    @SerialName("alert_trip_end")
    val alertTripEnd: Boolean? = null,
    @SerialName("alert_emergency_detected")
    val alertEmergencyDetected: Boolean? = null,
    @SerialName("alert_breakdown_report")
    val alertBreakdownReport: Boolean? = null,
    @SerialName("alert_speeding")
    val alertSpeeding: Boolean? = null,
    @SerialName("speeding_threshold")
    val speedingThreshold: Double? = null,
    @SerialName("alert_type_push_notifications")
    val alertTypePushNotifications: Boolean? = null,
    @SerialName("alert_type_email")
    val alertTypeEmail: Boolean? = null,
    @SerialName("alert_type_text_message")
    val alertTypeTextMessage: Boolean? = null,
    @SerialName("last_position")
    val lastPosition: SupervisionRecord? = null
) {
    /**
     * Transforms this [Supervision] object into its representation as a [String].
     *
     * @return a [String] representing this [Supervision] object.
     */
    fun toJsonString(): String {
        // The default Json leaves out properties still equal to their null default, so a fresh
        // Supervision() encodes as {}.
        return Json.encodeToString(serializer(), this)
    }

    /**
     * Factory for [Supervision] objects.
     */
    companion object {
        /**
         * @param jsonString The [String] to parse into a [Supervision].
         *
         * @return The [Supervision] parsed from the [String].
         */
        fun fromJsonString(jsonString: String): Supervision {
            // With the default Json, a key not declared in this class or malformed text throws a
            // SerializationException instead of returning null.
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<Supervision> {
            // The reified type argument builds the list serializer, so the input must be a JSON
            // array; for example, [] yields an empty list.
            return Json.decodeFromString<List<Supervision>>(
                list
            )
        }

        fun listToJsonString(list: List<Supervision>): String {
            // This uses the same default configuration as toJsonString, so null fields are dropped
            // from each array element.
            return Json.encodeToString<List<Supervision>>(list)
        }
    }
}
