/*
 * Converts risk factor entries (title, points, score) to and from JSON with the default Json
 * configuration, either singly or as lists; every field is nullable with a null default, so a
 * missing key decodes to null.
 */
package eu.aldedor.mobileapi.shared.entity.scoringmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class RiskFactorPentagram(
    var title: String? = null,
    var points: Int? = null,
    var score: Double? = null
) {

    /**
     * Property names become the JSON keys, and null fields are left out because the default Json
     * does not encode default values.
     */
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): RiskFactorPentagram {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<RiskFactorPentagram> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<RiskFactorPentagram>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
