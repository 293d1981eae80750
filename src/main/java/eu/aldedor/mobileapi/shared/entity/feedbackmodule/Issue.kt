package eu.aldedor.mobileapi.shared.entity.feedbackmodule

import io.ktor.util.InternalAPI
import io.ktor.util.encodeBase64
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Issue reported in the trip feedback module.
 */
@Serializable
data class Issue(
    @SerialName("issue_id") val issueId: Long? = null,
    var category: Category? = null,
    var description: String? = null,
    val trip: Long? = null,
    var images: MutableList<IssueImage>? = null,
    @SerialName("issue_types") val issueTypes: List<IssueType>? = null,
    val status: String? = null,
) {

    /**
     * Adds an image as a base64 data URI with the given format as its media type.
     */
    @OptIn(InternalAPI::class)
    fun addImage(format: String?, imageData:ByteArray) {
        // A list decoded as null is replaced here, so the first added image creates the list
        // rather than being dropped.
        if (images == null)
            images = mutableListOf()
        val imageDataBase64 = imageData.encodeBase64()
        // A null format is interpolated as the text "null", giving "data:null;base64,". Example:
        // format "image/png" and bytes [1, 2, 3] give "data:image/png;base64,AQID".
        val imagePrefix = "data:$format;base64,"
        val base64WithPrefix = imagePrefix + imageDataBase64
        images?.add(
            IssueImage(base64WithPrefix)
        )
    }

    /**
     * Converts the issue to a JSON string
     * @return JSON string representation of the issue
     */
    fun toJsonString(): String {
        // Uses the default Json instance, so properties still at their default null are left out
        // of the output.
        return Json.encodeToString(serializer(), this)
    }


    companion object {
        /**
         * Creates an Issue object from a JSON string
         * @param jsonString JSON string representation of an issue
         * @return Issue object
         */
        fun fromJsonString(jsonString: String): Issue {
            return Json.decodeFromString(serializer(), jsonString)
        }

        /**
         * Creates a list of Issue objects from a JSON string
         * @param list JSON string representation of a list of issues
         * @return List of Issue objects
         */
        fun jsonStringToList(list: String): List<Issue> {
            // Default Json rejects unknown keys, so any field not declared in Issue makes decoding
            // throw.
            return Json.decodeFromString<List<Issue>>(list)
        }

        /**
         * Converts a list of Issue objects to a JSON string
         * @param list List of Issue objects
         * @return JSON string representation of the list
         */
        fun listToJsonString(list: List<Issue>): String {
            return Json.encodeToString(list)
        }
    }
}
