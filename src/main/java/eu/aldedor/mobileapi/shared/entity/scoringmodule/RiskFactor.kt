/*
 * Holds one risk factor's id, slug, title and description, using the same default Json helpers as
 * RiskCard, which lists these under risk_factors.
 */
package eu.aldedor.mobileapi.shared.entity.scoringmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class RiskFactor(
    val id: Long? = null,
    var slug: String? = null,
    var title: String? = null,
    var description: String? = null,
) {

    /**
     * Null fields equal their defaults, so the default Json omits them.
     */
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): RiskFactor {
            return Json.decodeFromString(serializer(), jsonString)
        }
        /**
         * Expects a JSON array; an empty array yields an empty list.
         */
        fun jsonStringToList(list: String): List<RiskFactor> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }
        fun listToJsonString(list: List<RiskFactor>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
