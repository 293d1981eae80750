/*
 * Holds optional ranking filter values and turns them into JSON or into string request parameters.
 * Both forms use the same snake_case keys for the two division fields, so they stay in step. The
 * default Json leaves out properties that still equal their null default.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class RankingFilters(
    val above: Int? = null,
    val below: Int? = null,
    val gender: Int? = null,
    @SerialName("age_division") val ageDivision: Int? = null,
    @SerialName("rank_division") val rankDivision: Int? = null
) {
    fun toJsonString(): String = Json.encodeToString(serializer(),this)
    companion object {
        fun fromJsonString(jsonString: String): RankingFilters = Json.decodeFromString(
            serializer(),jsonString)
        // Expects a JSON array of objects. The default Json throws on malformed input or unknown
        // keys.
        fun jsonStringToList(list: String): List<RankingFilters> = Json.decodeFromString(list)
        fun listToJsonString(list: List<RankingFilters>): String = Json.encodeToString(list)
    }

    /**
     * Adds an entry only for each non-null field, so an all-null filter gives an empty map. For
     * example, above=10 and gender=1 give {"above":"10","gender":"1"}.
     */
    fun toParams(): Map<String, String> {
        val map = mutableMapOf<String,String>()
        if(above != null) {
            map["above"] = above.toString()
        }
        if(below != null) {
            map["below"] = below.toString()
        }
        if(gender != null) {
            map["gender"] = gender.toString()
        }
        if(ageDivision != null) {
            map["age_division"] = ageDivision.toString()
        }
        if(rankDivision != null) {
            map["rank_division"] = rankDivision.toString()
        }
        return map.toMap()
    }
}
