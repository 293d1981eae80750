/*
 * Models a user's score for a training, with per-element attributes, as a record of optional
 * fields, and gives it the same single and list JSON conversions through the default Json
 * instance. Visibility, score and status are mutable so they can be changed after decoding.
 */
package eu.aldedor.mobileapi.shared.entity.homescreenmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * The elements map has Long keys, which kotlinx writes as quoted JSON object keys, so 7 becomes
 * "7", and parses back to Long on decode.
 */
@Serializable
data class Score(
    @SerialName("user_lang")
    val userLang: String? = null,
    @SerialName("training_id")
    val trainingId: Long? = null,
    @SerialName("is_visible")
    var isVisible: Boolean? = null,
    val elements: HashMap<Long, ScoreAttributes>? = null,
    @SerialName("user_score")
    var userScore: Double? = null,
    var status: String? = null,
){
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): Score? {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<Score> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<Score>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
