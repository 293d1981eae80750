/*
 * Exposes scoring queries for trips, risk cards and risk pentagrams. Each method forwards its
 * arguments unchanged to one private api object and returns either COROUTINE_SUSPENDED or the
 * typed result, under the Kotlin suspending-function convention.
 */
package eu.aldedor.mobileapi.shared;

import eu.aldedor.mobileapi.shared.entity.scoringmodule.RiskCard;
import eu.aldedor.mobileapi.shared.entity.scoringmodule.RiskFactorPentagram;
import eu.aldedor.mobileapi.shared.entity.scoringmodule.TripScore;
import eu.aldedor.mobileapi.shared.network._ScoringModule_;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class ScoringModule {
    private final _ScoringModule_ api = new _ScoringModule_();

    /**
     * The trip id is a long and is passed through as it is.
     */
    public final Object getTripScores(long tripId, Continuation<? super TripScore> continuation) {
        return this.api.getTripScores(tripId, continuation);
    }

    public final Object getRiskCard(long id, Continuation<? super RiskCard> continuation) {
        return this.api.getRiskCard(id, continuation);
    }

    /**
     * Unlike getRiskCard, this takes no id and asks for a list of cards.
     */
    public final Object getRiskCards(Continuation<? super List<RiskCard>> continuation) {
        return this.api.getRiskCards(continuation);
    }

    /**
     * The id is forwarded as given, and the result is a list of pentagram factors.
     */
    public final Object getRiskPentagram(long id, Continuation<? super List<RiskFactorPentagram>> continuation) {
        return this.api.getRiskPentagram(id, continuation);
    }
}
