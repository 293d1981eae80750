/*
 * Wraps calls to pair, unpair and look up insurance agents, forwarding each call to one private
 * api object. The two getters pass the api's return value through as it is. The four pair and
 * unpair methods return COROUTINE_SUSPENDED when the call suspends and otherwise replace whatever
 * the api returned with Unit.INSTANCE.
 */
package eu.aldedor.mobileapi.shared;

import eu.aldedor.mobileapi.shared.network._InsuranceAgentModule_;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.serialization.json.JsonObject;

public final class InsuranceAgentModule {
    private final _InsuranceAgentModule_ api = new _InsuranceAgentModule_();

    public final Object getInsuranceAgent(String agentId, Continuation<? super JsonObject> continuation) {
        return this.api.getInsuranceAgent(agentId, continuation);
    }

    public final Object getConnectedAgent(Continuation<? super JsonObject> continuation) {
        return this.api.getConnectedAgent(continuation);
    }

    public final Object pairInsuranceAgent(String agentId, Continuation<? super Unit> continuation) {
        // If the call completes at once, its value is discarded here: a result other than
        // COROUTINE_SUSPENDED becomes Unit.INSTANCE.
        Object pairInsuranceAgent = this.api.pairInsuranceAgent(agentId, continuation);
        // The identity check against the suspension marker must come first, because the marker has
        // to reach the caller as it is for the coroutine to resume later.
        return pairInsuranceAgent == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? pairInsuranceAgent : Unit.INSTANCE;
    }

    public final Object unpairInsuranceAgent(Continuation<? super Unit> continuation) {
        Object unpairInsuranceAgent = this.api.unpairInsuranceAgent(continuation);
        return unpairInsuranceAgent == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? unpairInsuranceAgent : Unit.INSTANCE;
    }

    /**
     * Follows the same pattern as pairInsuranceAgent but calls a separately named api method,
     * insuranceAgentPair.
     */
    public final Object insuranceAgentPair(String agentId, Continuation<? super Unit> continuation) {
        Object insuranceAgentPair = this.api.insuranceAgentPair(agentId, continuation);
        return insuranceAgentPair == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? insuranceAgentPair : Unit.INSTANCE;
    }

    public final Object insuranceAgentUnpair(Continuation<? super Unit> continuation) {
        Object insuranceAgentUnpair = this.api.insuranceAgentUnpair(continuation);
        return insuranceAgentUnpair == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? insuranceAgentUnpair : Unit.INSTANCE;
    }
}
