/*
 * Converts an answer, or a list of answers, to and from JSON with the default Json instance;
 * answer_id and info_text map the snake_case keys to properties.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class Answer(
    @SerialName("answer_id")
    val answerId: Long,
    val text: String,
    @SerialName("info_text")
    val infoText: String
) {
    companion object {
        /**
         * The default Json is strict, so unknown keys, a missing field or malformed input raise a
         * SerializationException.
         */
        fun fromJsonString(jsonString: String): Answer {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<Answer> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<Answer>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }

    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }
}
