/*
 * Converts a shield document record, with its nested context object, to and from JSON text, singly
 * or as a JSON array, using the default Json settings and snake_case keys.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

@Serializable
data class UserShieldDocument(
    val id: Int,
    var document: String?= null,
    var context: UserShieldDocumentContext?= null,
    @SerialName("user_shield")
    var userShield: Long?= null,
    @SerialName("pdf_form")
    var pdfForm: String?= null
) {
    fun toJsonString(): String =
        Json.encodeToString(serializer(), this)
    companion object {
        // Throws if id is absent or the input has any undeclared key, since the default Json
        // rejects unknown keys.
        fun fromJsonString(jsonString: String): UserShieldDocument =
            Json.decodeFromString(serializer(), jsonString)
        fun jsonStringToList(list: String): List<UserShieldDocument> =
            Json.decodeFromString(Json.serializersModule.serializer<List<UserShieldDocument>>(), list)
        fun listToJsonString(list: List<UserShieldDocument>): String =
            Json.encodeToString(Json.serializersModule.serializer<List<UserShieldDocument>>(), list)
    }
}
