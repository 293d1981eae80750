/*
 * Gives CoverageType the same JSON round trip as Coverage, for one object or a list, through the
 * default Json instance, so null fields are left out of the output and missing keys read as null.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class CoverageType(
    val id: Long? = null,
    var slug: String? = null,
    var title: String? = null
) {
    /**
     * Encodes the slug and title as they are now, since both can still change after construction.
     */
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): CoverageType {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<CoverageType> {
            return Json.decodeFromString(list)
        }

        fun listToJsonString(list: List<CoverageType>): String {
            return Json.encodeToString(list)
        }
    }
}
