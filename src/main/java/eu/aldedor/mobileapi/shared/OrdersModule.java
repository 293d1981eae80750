package eu.aldedor.mobileapi.shared;

import eu.aldedor.mobileapi.shared.entity.ordersmodule.Order;
import eu.aldedor.mobileapi.shared.network._OrdersModule_;

import kotlin.coroutines.Continuation;

/**
 * Facade over the orders API; the result may be the coroutine-suspended marker.
 */
public final class OrdersModule {
    private final _OrdersModule_ api = new _OrdersModule_();

    public final Object getOrder(int orderId, Continuation<? super Order> continuation) {
        return this.api.getOrder(orderId, continuation);
    }
}
