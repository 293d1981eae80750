/*
 * Maps a photo record to and from JSON with snake_case keys, either singly or as arrays, using the
 * default Json instance.
 */
package eu.aldedor.mobileapi.shared.entity.phototakingtoolmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class Photo(val id: Long,
                 @SerialName("photo_collection") val photoCollection: Long,
                 @SerialName("photo_type") val photoType: Long,
                 @SerialName("user_shield") var userShield: Long? = null,
                 var claim: Long? = null,
                 val photo: String,
                 @SerialName("mobile_index")  val mobileIndex: Int?
) {
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): Photo {
            return Json.decodeFromString(serializer(), jsonString);
        }

        fun jsonStringToList(list: String): List<Photo> {
            return Json.decodeFromString<List<Photo>>(list);
        }

        fun listToJsonString(list: List<Photo>): String {
            return Json.encodeToString<List<Photo>>(list)
        }
    }
}
