/*
 * Fetches one order by id via HTTP GET on the inherited client, deserializing the response into
 * Order.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.ordersmodule.Order
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.get
import io.ktor.client.request.url

class _OrdersModule_(block: HttpClientEngineConfig.() -> Unit = {}) : _BaseModule_(block) {
	// GET: Get an order.
	suspend fun getOrder(orderId : Int) : Order {
		val call = httpClient.get<Order> {
			// E.g. orderId 42 requests baseUrl + "/api/orders/42/".
			url(_BaseModule_.baseUrl + "/api/orders/$orderId/")
		}
		return call
	}

}
