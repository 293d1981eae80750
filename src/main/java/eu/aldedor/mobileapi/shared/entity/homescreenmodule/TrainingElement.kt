/*
 * Maps one training element to and from snake_case JSON keys, for single records and lists, using
 * the default Json instance. The content field is kept as raw, untyped JSON.
 */
package eu.aldedor.mobileapi.shared.entity.homescreenmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

@Serializable
data class TrainingElement(
    @SerialName("training_element_id")
    val trainingElementId: Long? = null,
    var weight: Int? = null,
    @SerialName("is_optional")
    var isOptional: Boolean? = null,
    @SerialName("content_type")
    val contentType: String? = null,
    @SerialName("object_id")
    var objectId: Int? = null,
    val content: JsonObject? = null
){
    fun toJsonString(): String {
        // Properties still at their null default are left out, because the default Json does not
        // encode default values.
        return Json.encodeToString(this)
    }

    companion object{
        fun fromJsonString(jsonString: String): TrainingElement {
            // Throws on malformed JSON or undeclared keys, because the default Json does not
            // ignore unknown keys. Missing keys decode as null.
            return Json.decodeFromString(jsonString)
        }
        fun jsonStringToList(list: String): List<TrainingElement> {
            // The input must be a top-level JSON array.
            return Json.decodeFromString(list)
        }
        fun listToJsonString(list: List<TrainingElement>): String {
            return Json.encodeToString(list)
        }
    }
}
