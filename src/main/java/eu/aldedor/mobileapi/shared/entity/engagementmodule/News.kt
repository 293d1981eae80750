/*
 * Converts a news record between JSON text and a Kotlin object using the default kotlinx Json
 * instance, with snake_case keys bound through SerialName. Single items and lists each have an
 * encode path and a decode path, and decoding goes through the companion.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * With the default Json, every property without a default must appear in the input even when
 * nullable, but visibleFrom and visibleUntil may be absent; those two are also left out of encoded
 * output while null, since defaults are not encoded.
 */
@Serializable
data class News(
    @SerialName("news_id")
    val newsId: Int,
    val title: String?,
    @SerialName("main_text")
    val mainText: String?,
    @SerialName("lead_text")
    val leadText: String?,
    @SerialName("epoch_created")
    val createdAt: Double?,
    val link: String?,
    @SerialName("deep_link")
    val deepLink: String?,
    @SerialName("date_created")
    val dateCreated: String?,
    @SerialName("publish_at")
    val publishedAt: String?,
    @SerialName("visible_from")
    var visibleFrom: String? = null,
    @SerialName("visible_until")
    var visibleUntil: String? = null,
    @SerialName("header_image")
    val headerImage: String?,
    val attachment: String?,
    @SerialName("is_visible_outside_segment")
    val isVisibleOutsideSegment: Boolean?,
    val category: Int?,
    val segment: Int?,
    @SerialName("is_shareable")
    val isShareable: Boolean?,
    @SerialName("share_description")
    val shareDescription: String?,
    @SerialName("share_image")
    val shareImage: String?,
    @SerialName("action_type")
    val actionType: String?,
    @SerialName("action_parameter")
    val actionParameter : String?,
    @SerialName("action_button_label")
    val actionButtonLabel: String?,
    @SerialName("user_news")
    val userNews: List<UserNews>?
){
    fun toJsonString(): String {
        return Json.encodeToString(News.serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): News {
            // Keys not declared here make decoding throw, because the default Json does not ignore
            // unknown keys.
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<News> {
            return Json.decodeFromString<List<News>>(list)
        }

        fun listToJsonString(list: List<News>): String {
            return Json.encodeToString(list)
        }
    }
}
