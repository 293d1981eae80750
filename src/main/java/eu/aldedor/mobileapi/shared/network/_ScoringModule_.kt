/*
 * Fetches scoring data over HTTP. Each suspend method builds a path under the inherited baseUrl
 * and returns the result of the inherited httpClient's get, with the declared return type deciding
 * what the response is read as.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.scoringmodule.RiskCard
import eu.aldedor.mobileapi.shared.entity.scoringmodule.RiskFactorPentagram
import eu.aldedor.mobileapi.shared.entity.scoringmodule.TripScore
import io.ktor.client.engine.HttpClientEngineConfig as EngineConfig
import io.ktor.client.request.get

/**
 * The engine block defaults to an empty lambda and is handed unchanged to _BaseModule_.
 */
public class _ScoringModule_(block: (EngineConfig.() -> Unit) = { })
    : _BaseModule_(block) {

    public suspend fun getRiskCard(id: Long): RiskCard {
        val segment = "${baseUrl}/api/scoring/risks/${id}/"
        return httpClient.get(segment)
    }

    public suspend fun getRiskCards(): List<RiskCard> {
        val segment = "${baseUrl}/api/scoring/risks/"
        return httpClient.get(segment)
    }

    public suspend fun getRiskPentagram(id: Long): List<RiskFactorPentagram> {
        // This is the getRiskCard path with risk_user appended, and the response is read as a
        // list.
        val segment = "${baseUrl}/api/scoring/risks/${id}/risk_user/"
        return httpClient.get(segment)
    }

    public suspend fun getTripScores(id: Long): TripScore {
        val segment = "${baseUrl}/api/scoring/trip_scores/${id}/"
        return httpClient.get(segment)
    }
}
