/*
 * Fetches a single order as raw JSON by its integer id, forwarding the call to a private api
 * object.
 */
package eu.aldedor.mobileapi.shared;

import eu.aldedor.mobileapi.shared.network._OrdersModule_;

import kotlin.coroutines.Continuation;
import kotlinx.serialization.json.JsonObject;

public final class OrdersModule {
    private final _OrdersModule_ api = new _OrdersModule_();

    public final Object getOrder(int orderId, Continuation<? super JsonObject> continuation) {
        return this.api.getOrder(orderId, continuation);
    }
}
