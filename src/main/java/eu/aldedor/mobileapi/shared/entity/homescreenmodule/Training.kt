/*
 * Models a training record with snake_case JSON keys and converts single trainings and lists to
 * and from JSON using the default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.homescreenmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * All properties default to null, so missing keys decode as null.
 */
@Serializable
data class Training(
    @SerialName("training_id")
    val trainingId: Long? = null,
    var title: String? = null,
    var description: String? = null,
    @SerialName("finished_description")
    var finishedDescription: String? = null,
    @SerialName("is_visible")
    var isVisible: Boolean? = null,
    var image: String? = null,
    @SerialName("user_training")
    val userTraining: UserTraining? = null,
    val elements: List<TrainingElement>? = null
) {
    /**
     * Properties still null are omitted, since the default Json skips default values.
     */
    fun toJsonString(): String {
        return Json.encodeToString(this)
    }

    companion object {
        /**
         * Malformed JSON or undeclared keys raise a SerializationException.
         */
        fun fromJsonString(jsonString: String): Training {
            return Json.decodeFromString<Training>(jsonString)
        }

        /**
         * Expects a top-level JSON array.
         */
        fun jsonStringToList(list: String): List<Training> {
            return Json.decodeFromString<List<Training>>(list)
        }
        fun listToJsonString(list: List<Training>): String {
            return Json.encodeToString(list)
        }
    }
}
