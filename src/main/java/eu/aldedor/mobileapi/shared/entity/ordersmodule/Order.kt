package eu.aldedor.mobileapi.shared.entity.ordersmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Order(
    @SerialName("orderproduct_set") val orderproductSet: List<OrderproductSet>? = null,
)
