/*
 * Converts shield text block document records to and from JSON with the default kotlinx Json
 * instance, either singly or as lists.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class ShieldTextBlockDocument(
    var filename: String? = null, var description: String? = null, var order: Int? = null, @SerialName("document_url") var documentUrl: String? = null
) {
    fun toJsonString(): String {
        // The default Json leaves out properties that still equal their null defaults.
        return Json.encodeToString(ShieldTextBlockDocument.serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): ShieldTextBlockDocument? {
            // The default Json throws an exception on malformed text or unknown keys.
            return Json.decodeFromString(ShieldTextBlockDocument.serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<ShieldTextBlockDocument>? {
            return Json.decodeFromString(ListSerializer(ShieldTextBlockDocument.serializer()), list)
        }

        fun listToJsonString(list: List<ShieldTextBlockDocument>): String {
            return Json.encodeToString(ListSerializer(ShieldTextBlockDocument.serializer()), list)
        }
    }
}
