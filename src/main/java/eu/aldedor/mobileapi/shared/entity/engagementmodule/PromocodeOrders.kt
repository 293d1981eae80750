/*
 * Holds an optional list of PromocodeOrder under the JSON key "promocode_orders" and converts it,
 * or lists of such wrappers, to and from JSON text with the default Json settings.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class PromocodeOrders (

    @SerialName("promocode_orders")
    var promocodeOrders : List<PromocodeOrder>? = null

) {
    fun toJsonString(): String = Json.encodeToString(serializer(), this)

    companion object {
        fun fromJsonString(jsonString: String): PromocodeOrders {
            // Default Json rejects unknown keys, throwing SerializationException on any extra
            // field.
            return Json.decodeFromString(serializer(), jsonString)
        }
        // Expects a JSON array whose elements are each a wrapper object, not bare orders.
        fun jsonStringToList(list: String) = Json.decodeFromString(ListSerializer(serializer()),list)
        fun listToJsonString(list: List<PromocodeOrders>) = Json.encodeToString(ListSerializer(serializer()), list)
    }
}
