/*
 * Holds one screen name and converts it, alone or as a list, to and from JSON with the default
 * kotlinx Json instance. Decoding throws on malformed text or on keys the class does not declare.
 */
package eu.aldedor.mobileapi.shared.entity.homescreenmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class ApplicationScreen(
    var name: String? = null,
) {
    companion object {

        fun fromJsonString(jsonString: String): ApplicationScreen {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<ApplicationScreen> {
            return Json.decodeFromString(list)
        }

        fun listToJsonString(list: List<ApplicationScreen>): String {
            return Json.encodeToString(list)
        }
    }



    /**
     * The default Json does not write properties left at their default, so a null name is omitted
     * and the output is {}.
     */
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }
}
