package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Represents a voucher with details that may be useful during redemption on an acceptance point.
 *
 * @property promocodeRequestId Request ID to the promo code
 * @property code Voucher’s unique code.
 * @property requestedAt Unix timestamp representing the date the voucher was requested.
 * @property validUntil Unix timestamp representing the date the voucher is valid until.
 * @property extra Extra that was chosen when issuing the voucher.
 * @property promocode Detailed promo code object that was used for issuing the voucher. For more information about promo code parameters see [VoucherPromoCode].
 * @property discount Discount in percent.
 * @property formData Map with the data provided on infoRequestForm during purchase, e.g. name, surname and email address.
 * @property parentRequest ID of the primary promo code, which was used for issuing the initial voucher, that this Promo code provides access to. null for promo code that was used for issuing the initial voucher.
 * @property relatedRequests IDs of promo codes that this promo code provides access to.
 */
@Serializable
public data class Voucher(
    @SerialName(value = "promocode_request_id")
    public val promocodeRequestId: Int,
    public val code: String? = null,
    @SerialName(value = "requested_at")
    public val requestedAt: Double? = null,
    @SerialName(value = "valid_until")
    public val validUntil: Double? = null,
    public val extra: PromocodeExtra? = null,
    public val promocode: VoucherPromoCode? = null,
    public val discount: Int? = null,
    @SerialName(value = "form_data")
    public var formData: JsonObject? = null,
    @SerialName(value = "parent_request")
    public var parentRequest: Int? = null,
    @SerialName(value = "related_requests")
    public val relatedRequests: List<Int>? = null,
) {

    /**
     * Uses the default Json instance, so properties still at their default value are left out of
     * the output, and only promocodeRequestId is sure to be written. A voucher with only an ID
     * encodes as {"promocode_request_id":5}.
     */
    public fun toJsonString(): String = Json.encodeToString(serializer(), this)

    public companion object {

        // Fails with an exception on malformed input, on a missing promocode_request_id, and on
        // any key not declared here, since the default Json does not ignore unknown keys.
        public fun fromJsonString(jsonString: String): Voucher = Json.decodeFromString(
            deserializer = serializer(),
            string = jsonString,
        )

        // Expects a top-level JSON array, and "[]" gives an empty list. One bad element fails the
        // whole call rather than being skipped.
        public fun jsonStringToList(list: String): List<Voucher> = Json.decodeFromString(
            deserializer = ListSerializer(Voucher.serializer()),
            string = list,
        )

        // Writes a JSON array in list order, and an empty list gives "[]".
        public fun listToJsonString(list: List<Voucher>): String = Json.encodeToString(
            serializer = ListSerializer(Voucher.serializer()),
            value = list,
        )
    }

}
