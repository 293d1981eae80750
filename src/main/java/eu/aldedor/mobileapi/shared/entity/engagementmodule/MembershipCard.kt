/*
 * Maps a membership card to snake_case JSON keys and converts single cards or lists to and from
 * JSON text through the default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class MembershipCard(
    val id: Long? = null,
    @SerialName("service_provider")
    val serviceProvider: String,
    @SerialName("membership_id")
    val membershipId: String,
    var status: String? = null,
    @SerialName("is_locked")
    var isLocked: Boolean? = null
) {

    fun toJsonString(): String {
        // Default Json skips fields still at their default, so a null id, status or isLocked is
        // omitted.
        return Json.encodeToString(this)
    }
    companion object {
        fun fromJsonString(jsonString: String): MembershipCard {
            // Throws SerializationException on unknown keys or a missing serviceProvider or
            // membershipId.
            return Json.decodeFromString(jsonString)
        }

        fun listToJsonString(list: List<MembershipCard>): String {
            return Json.encodeToString(list)
        }
        fun jsonStringToList(list: String): List<MembershipCard> {
            return Json.decodeFromString(list)
        }

    }
}
