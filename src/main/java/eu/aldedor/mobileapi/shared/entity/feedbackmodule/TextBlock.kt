/*
 * Converts a titled text block, with optional image and action flag, to and from JSON, singly or
 * as a list, using the default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.feedbackmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class TextBlock(
    val title: String,
    val content: String,
    val image: String? = null,
    @SerialName("is_action")
    val isAction: Boolean? = null
){
    /**
     * Null image or isAction are omitted, since default Json skips default values.
     */
    fun toJsonString(): String = Json.encodeToString(serializer(), this)
    companion object{
        fun fromJsonString(jsonString: String): TextBlock = Json.decodeFromString(serializer(), jsonString)
        // Input must be a JSON array; unknown keys throw.
        fun jsonStringToList(list: String): List<TextBlock> = Json.decodeFromString(ListSerializer(serializer()), list)

        fun listToJsonString(list: List<TextBlock>): String = Json.encodeToString(ListSerializer(serializer()), list)
    }
}
