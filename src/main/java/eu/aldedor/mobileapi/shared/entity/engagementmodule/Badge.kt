/*
 * Maps a badge record between JSON text and a Kotlin value, using the snake_case keys given by
 * each SerialName. Single badges round-trip through toJsonString and fromJsonString, and whole
 * arrays through listToJsonString and jsonStringToList, all with the default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Only achievement_id is required, so input without it fails to decode. Every other property
 * defaults to null, so a missing key becomes null.
 */
@Serializable
data class Badge(
    @SerialName("achievement_id")
    val achievementId: Int,
    @SerialName("share_thumbnail")
    val shareThumbnail: String? = null,
    @SerialName("thumbnail")
    val thumbnail: String? = null,
    @SerialName("thumbnail_small")
    val thumbnailSmall: String? = null,
    @SerialName("terms_url")
    val termsUrl: String? = null,
    @SerialName("locked_thumbnail")
    val lockedThumbnail: String? = null,
    @SerialName("is_unlocked")
    val isUnlocked: Boolean? = null,
    @SerialName("achievement_order")
    val achievementOrder: Int? = null,
    @SerialName("achievement_color")
    val achievementColor: String? = null,
    @SerialName("unlocked_at")
    val unlockedAt: String? = null,
    @SerialName("name")
    val name: String? = null,
    @SerialName("reward_points")
    val rewardPoints: Int? = null,
    @SerialName("segments")
    val segments: List<Int>? = null,
    @SerialName("progress")
    val progress: Double? = null,
    @SerialName("is_shareable")
    val isShareable: Boolean? = null,
    @SerialName("short_description")
    val shortDescription: String? = null,
    @SerialName("seen_at")
    var seenAt: String? = null,
    @SerialName("active_until")
    var activeUntil: String? = null,
    @SerialName("share_description")
    val shareDescription: String? = null,
    @SerialName("locked_thumbnail_small")
    val lockedThumbnailSmall: String? = null,
    @SerialName("count")
    val count: Int? = null,
    @SerialName("max_count")
    val maxCount: Int? = null,
    @SerialName("unlocked_share_description")
    val unlockedShareDescription: String? = null,
    @SerialName("categories")
    val categories: List<String>? = null,
    @SerialName("description")
    val description: String? = null

) {
    // The default Json does not encode properties equal to their defaults. Null fields are
    // therefore left out of the output, and fromJsonString restores them as null.
    fun toJsonString(): String {
        return Json.encodeToString(value = this)
    }

    companion object {
        /**
         * The default Json throws a SerializationException on malformed text, on a missing
         * achievement_id, or on any key not declared in Badge.
         */
        fun fromJsonString(jsonString: String): Badge {
            return Json.decodeFromString<Badge>(jsonString)
        }

        /**
         * The top-level JSON value must be an array. For example, "[]" yields an empty list.
         */
        fun jsonStringToList(list: String): List<Badge> {
            return Json.decodeFromString<List<Badge>>(list)
        }

        /**
         * The output is a JSON array in the same shape that jsonStringToList reads back.
         */
        fun listToJsonString(list: List<Badge>): String {
            return Json.encodeToString(serializer<List<Badge>>(), list)
        }
    }
}
