/*
 * Holds a text block with its attached documents, and converts one block or a list of blocks to
 * and from JSON text using the default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

@Serializable
data class ShieldTextBlockWithDocuments (
    val title: String? = null,
    val content: String? = null,
    var documents: List<ShieldTextBlockDocument>? = null,
    val image: String? = null,
    val slug: String? = null,
    val category: String? = null,
    @SerialName("is_action")
    val isAction: Boolean? = null,
    var order: Int? = null,
    var extra: JsonObject? = null
) {
    /**
     * Default Json settings leave out properties still at their null default.
     */
    fun toJsonString(): String {
        return Json.encodeToString(this)
    }

    companion object {
        /**
         * Throws a serialization exception on malformed JSON or on keys that match no property.
         */
        fun fromJsonString(jsonString: String): ShieldTextBlockWithDocuments {
            return Json.decodeFromString(jsonString)
        }

        /**
         * Expects a JSON array of objects, where "is_action" fills isAction.
         */
        fun jsonStringToList(list: String): List<ShieldTextBlockWithDocuments> {
            return Json.decodeFromString(list)
        }

        fun listToJsonString(list: List<ShieldTextBlockWithDocuments>): String {
            return Json.encodeToString(list)
        }
    }
}
