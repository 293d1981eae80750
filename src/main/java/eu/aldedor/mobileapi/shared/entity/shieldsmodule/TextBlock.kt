/*
 * Converts a text block to and from JSON with the default kotlinx Json instance, either as one
 * object or as an array.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Every property defaults to null, so {} decodes to a block with all properties null; is_action is
 * the JSON name of isAction.
 */
@Serializable
data class TextBlock(
    val title: String? = null,
    val content: String? = null,
    val image: String? = null,
    val slug: String? = null,
    val category: String? = null,
    @SerialName("is_action")
    val isAction: Boolean? = null
) {

    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }
    companion object {

        /**
         * Unknown keys in the input make decoding throw, because the default Json does not ignore
         * them.
         */
        fun fromJsonString(jsonString: String): TextBlock {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<TextBlock> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<TextBlock>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
