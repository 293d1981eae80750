/*
 * Models one scored item as a mutable record whose fields are all nullable and default to null, so
 * JSON lacking any key still decodes; the helpers turn one record or a list into JSON and back.
 */
package eu.aldedor.mobileapi.shared.entity.homescreenmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class ScoreAttributes (
    var weight: String? = null,

    @SerialName("is_optional")
    var isOptional: Boolean? = null,

    @SerialName("content_type")
    var contentType: String? = null,

    @SerialName("object_id")
    var objectId: Int? = null,

    var completed: Boolean? = null,
    var progress: Double? = null
) {
    companion object {
        fun fromJsonString(jsonString: String) = Json.decodeFromString(serializer(), jsonString)
        fun listToJsonString(list: List<ScoreAttributes>) = Json.encodeToString<List<ScoreAttributes>>(list)
        fun jsonStringToList(list: String) = Json.decodeFromString<List<ScoreAttributes>>(list)
    }

    /**
     * The default Json leaves out fields still at their null default, so a new ScoreAttributes()
     * encodes as {}.
     */
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }
}
