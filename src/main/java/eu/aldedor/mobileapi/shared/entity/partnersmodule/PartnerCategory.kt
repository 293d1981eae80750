/*
 * Converts partner categories to and from JSON text with the default kotlinx Json configuration,
 * one at a time or as a list.
 */
package eu.aldedor.mobileapi.shared.entity.partnersmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Null defaults let JSON omit name and description, and the default Json leaves them out when
 * encoding; decoding fails on a missing id or an unknown key.
 */
@Serializable
data class PartnerCategory(
    val id: Long,
    val name: String? = null,
    val description: String? = null
) {
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): PartnerCategory {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun listToJsonString(list: List<PartnerCategory>): String {
            return Json.encodeToString(list)
        }

        /**
         * Expects a JSON array; "[]" yields an empty list.
         */
        fun jsonStringToList(list: String): List<PartnerCategory> {
            return Json.decodeFromString(list)
        }
    }
}
