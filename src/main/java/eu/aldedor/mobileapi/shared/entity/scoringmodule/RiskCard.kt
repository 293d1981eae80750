/*
 * Holds a risk card with its nested risk factors and discount user, and converts one card or a
 * list of cards to and from JSON through the default Json instance and the generated serializer.
 * The SerialName annotations map the snake_case keys.
 */
package eu.aldedor.mobileapi.shared.entity.scoringmodule

import eu.aldedor.mobileapi.shared.entity.discountmodule.DiscountUser
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class RiskCard(
    val id: Long? = null,
    var slug: String? = null,
    var title: String? = null,
    var description: String? = null,
    @SerialName("risk_factors")
    val riskFactors: List<RiskFactor>? = null,
    @SerialName("discount_user")
    val discountUser: DiscountUser? = null,
) {

    /**
     * The default Json leaves out properties equal to their defaults, so null fields are omitted
     * from the output.
     */
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): RiskCard {
            // Throws on malformed JSON or on unknown keys, since the default configuration rejects
            // them.
            return Json.decodeFromString(serializer(), jsonString)
        }
        fun jsonStringToList(list: String): List<RiskCard> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }
        fun listToJsonString(list: List<RiskCard>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
