/*
 * Exposes CO2 statistics and ranking queries to callers, forwarding each call unchanged to one
 * private api object. Each method uses the Kotlin suspending-function convention: it returns
 * either COROUTINE_SUSPENDED, and the list arrives later through the continuation, or the list
 * itself.
 */
package eu.aldedor.mobileapi.shared;

import eu.aldedor.mobileapi.shared.entity.co2module.CO2StatsMonthly;
import eu.aldedor.mobileapi.shared.entity.co2module.CO2StatsYearly;
import eu.aldedor.mobileapi.shared.entity.co2module.UserRankCO2Emission;
import eu.aldedor.mobileapi.shared.network._CO2Module_;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class CO2Module {
    /**
     * One api object is created per module and is shared by all three methods.
     */
    private final _CO2Module_ api = new _CO2Module_();

    /**
     * The start and end dates are passed on as strings, without any format check here.
     */
    public final Object getCO2StatsMonthly(String startDate, String endDate, Continuation<? super List<CO2StatsMonthly>> continuation) {
        return this.api.getCO2StatsMonthly(startDate, endDate, continuation);
    }

    public final Object getCO2StatsYearly(Continuation<? super List<CO2StatsYearly>> continuation) {
        return this.api.getCO2StatsYearly(continuation);
    }

    public final Object getCO2Ranking(Continuation<? super List<UserRankCO2Emission>> continuation) {
        return this.api.getCO2Ranking(continuation);
    }
}
