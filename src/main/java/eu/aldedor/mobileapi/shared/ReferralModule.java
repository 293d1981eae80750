/*
 * Reads and updates the user's referral code, passing each call to one private api object. Both
 * calls return raw JSON.
 */
package eu.aldedor.mobileapi.shared;

import eu.aldedor.mobileapi.shared.network._ReferralModule_;

import kotlin.coroutines.Continuation;
import kotlinx.serialization.json.JsonObject;

public final class ReferralModule {
    private final _ReferralModule_ api = new _ReferralModule_();

    public final Object getCodeReferral(Continuation<? super JsonObject> continuation) {
        return this.api.getCodeReferral(continuation);
    }

    /**
     * The new code is forwarded without validation, and the reply is returned as JSON rather than
     * Unit.
     */
    public final Object updateCodeReferral(String code, Continuation<? super JsonObject> continuation) {
        return this.api.updateCodeReferral(code, continuation);
    }
}
