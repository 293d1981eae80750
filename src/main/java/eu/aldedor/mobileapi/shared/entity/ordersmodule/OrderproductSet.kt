/*
 * Models one product line of an order and converts single entries and lists to and from JSON text
 * with the default Json configuration.
 */
package eu.aldedor.mobileapi.shared.entity.ordersmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

@Serializable
data class OrderproductSet(
    @SerialName("order_product_id") val orderProductId: Int? = null,
    val product: Product? = null,
    var quantity: Int? = null,
    @SerialName("fixed_price") var fixedPrice: Double? = null,
    @SerialName("pricing_state") var pricingState: JsonObject? = null,
    @SerialName("pricing_context") var pricingContext: JsonObject? = null,
) {
    /**
     * The default Json omits properties still equal to their defaults, so null fields are left out
     * of the output.
     */
    fun toJsonString() = Json.encodeToString(this)

    companion object {
        // The default Json rejects unknown keys, so input with extra fields throws instead of
        // decoding.
        fun fromJsonString(jsonString: String) = Json.decodeFromString<OrderproductSet>(jsonString)
        fun jsonStringToList(list: String) = Json.decodeFromString<List<OrderproductSet>>(list)
        fun listToJsonString(list: List<OrderproductSet>) = Json.encodeToString(list)
    }
}
