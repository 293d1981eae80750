/*
 * Holds one achievement's progress and display data as a kotlinx serialization class and converts
 * single records and lists to and from JSON text with the default Json instance. Only
 * achievementId and progress have no default, so JSON must supply both, while every other missing
 * key decodes to null.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class PrizeAchievement constructor(
    @SerialName("achievement_id")
    val achievementId: Int,
    val progress: Double,
    @SerialName("is_unlocked")
    var isUnlocked: Boolean? = null,
    var achievement: Badge? = null,
    var name: String? = null,
    @SerialName("short_description")
    var shortDescription: String? = null,
    @SerialName("share_description")
    var shareDescription: String? = null,
    @SerialName("unlocked_share_description")
    var unlockedShareDescription: String? = null,
    @SerialName("is_shareable")
    var isShareable: Boolean? = null,
    var description: String? = null,
    @SerialName("terms_url")
    var termsUrl: String? = null,
    @SerialName("reward_points")
    var rewardPoints: Int? = null,
    @SerialName("unlocked_at")
    var unlockedAt: String? = null,
    @SerialName("seen_at")
    var seenAt: String? = null,
    @SerialName("achievement_color")
    var achievementColor: String? = null,
    @SerialName("share_image")
    var shareImage: String? = null,
    @SerialName("max_count")
    var maxCount: Int? = null,
    var count: Int? = null,
    var type: String? = null,
    var thumbnail: String? = null,
    @SerialName("thumbnail_small")
    var thumbnailSmall: String? = null,
    @SerialName("locked_thumbnail")
    var lockedThumbnail: String? = null,
    @SerialName("locked_thumbnail_small")
    var lockedThumbnailSmall: String? = null,
    @SerialName("share_thumbnail")
    var shareThumbnail: String? = null,
) {

    companion object {

        /**
         * Throws a SerializationException when the text is malformed, lacks achievement_id or
         * progress, or carries a key this class does not declare.
         */
        fun fromJsonString(jsonString: String): PrizeAchievement {
            return Json.decodeFromString(
                deserializer = this.serializer(),
                string = jsonString,
            )
        }

        /**
         * The list serializer is inferred from the static type, so an empty list encodes as "[]".
         */
        fun listToJsonString(list: List<PrizeAchievement>): String {
            return Json.encodeToString(
                value = list,
            )
        }

        /**
         * The parameter holds JSON array text, and the element type comes from the declared return
         * type.
         */
        fun jsonStringToList(list: String): List<PrizeAchievement> {
            return Json.decodeFromString(
                string = list,
            )
        }
    }

    /**
     * Nullable fields still holding null are left out of the output, and fromJsonString reads them
     * back as null.
     */
    fun toJsonString(): String {
        return Json.encodeToString(
            serializer(),
            value = this,
        )
    }
}
