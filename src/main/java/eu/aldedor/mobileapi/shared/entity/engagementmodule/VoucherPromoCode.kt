/*
 * Converts voucher promo codes to and from JSON text, as one object or a JSON array, through the
 * default Json instance; the nested category uses its own serializer and extra stays an untyped
 * JsonObject.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Every field defaults to null, so absent keys decode as null; amount, pin and
 * redemptionInstructions are var and can be changed after decoding.
 */
@Serializable
data class VoucherPromoCode(
    var amount: String? = null,
    @SerialName("is_used")
    val isUsed: Boolean? = null,
    @SerialName("redeemed_at")
    val redeemedAt: Double? = null,
    val code: String? = null,
    var pin: String? = null,
    val category: VoucherCategory? = null,
    val extra: JsonObject? = null,
    @SerialName("redemption_instructions")
    var redemptionInstructions: String? = null
) {

    fun toJsonString(): String {
        return Json.encodeToString(
            serializer(), this
        )
    }

    companion object {
        fun fromJsonString(jsonString: String): VoucherPromoCode {
            return Json.decodeFromString(
                serializer(), jsonString
            )
        }

        /**
         * Expects a JSON array; an unknown key in any element fails the whole list.
         */
        fun jsonStringToList(list: String): List<VoucherPromoCode> {
            return Json.decodeFromString(
                ListSerializer(serializer()), list
            )
        }

        fun listToJsonString(list: List<VoucherPromoCode>): String {
            return Json.encodeToString(
                ListSerializer(serializer()), list
            )
        }
    }
}
