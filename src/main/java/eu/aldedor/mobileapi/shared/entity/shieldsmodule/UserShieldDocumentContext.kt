/*
 * Holds the document_type value of a shield document's context and converts it, alone or as a JSON
 * array, to and from text with the default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

@Serializable
data class UserShieldDocumentContext(
    @SerialName("document_type")
    var documentType: String?= null
) {
    /**
     * With default settings a null documentType is left out, so encoding gives {} rather than a
     * null field.
     */
    fun toJsonString(): String =
        Json.encodeToString(serializer(), this)
    companion object {
        fun fromJsonString(jsonString: String): UserShieldDocumentContext =
            Json.decodeFromString(serializer(), jsonString)
        fun jsonStringToList(list: String): List<UserShieldDocumentContext> =
            Json.decodeFromString(Json.serializersModule.serializer<List<UserShieldDocumentContext>>(), list)
        fun listToJsonString(list: List<UserShieldDocumentContext>): String =
            Json.encodeToString(Json.serializersModule.serializer<List<UserShieldDocumentContext>>(), list)
    }
}
