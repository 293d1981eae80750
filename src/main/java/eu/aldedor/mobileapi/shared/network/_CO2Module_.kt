/*
 * Fetches the CO2 ranking and monthly and yearly statistics with HTTP GET requests, and decodes
 * each JSON reply into a list of entities. Every request uses the client and base URL inherited
 * from the base module, which also receives the engine configuration block.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.co2module.CO2StatsMonthly
import eu.aldedor.mobileapi.shared.entity.co2module.CO2StatsYearly
import eu.aldedor.mobileapi.shared.entity.co2module.UserRankCO2Emission
import io.ktor.client.call.receive
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse

class _CO2Module_(block: HttpClientEngineConfig.() -> Unit = {}) :
    _BaseModule_(block) {

    suspend fun getCO2Ranking(): List<UserRankCO2Emission> {
        return getHttpClient().get<HttpResponse>("$baseUrl/api/co2/ranking/").receive()
    }

    suspend fun getCO2StatsMonthly(
        startDate: String,
        endDate: String
    ): List<CO2StatsMonthly> {
        // Both dates are sent as query parameters exactly as given, with no format check.
        return getHttpClient().get<HttpResponse>("$baseUrl/api/co2/stats/monthly/") {
            parameter("start_date", startDate)
            // Calling receive() with the declared return type means a reply that isn't a JSON list
            // fails here.
            parameter("end_date",   endDate)
        }.receive()
    }

    suspend fun getCO2StatsYearly(): List<CO2StatsYearly> {
        return getHttpClient().get<HttpResponse>("$baseUrl/api/co2/stats/yearly/").receive()
    }
}
