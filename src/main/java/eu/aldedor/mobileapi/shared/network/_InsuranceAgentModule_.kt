/*
 * Wraps insurance-agent REST endpoints as suspend calls on the inherited httpClient, with each URL
 * built from the inherited baseUrl. Two routes handle pairing: /api/insurance/agents/pair/ also
 * returns the paired agent, and /api/insurance_agent_pair/ offers the same POST and DELETE.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.insuranceagentmodule.InsuranceAgent
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.delete
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.http.Parameters

/**
 * The engine configuration block is passed unchanged to the base module.
 */
class _InsuranceAgentModule_(
    block: HttpClientEngineConfig.() -> Unit = {}
) : _BaseModule_(block) {
    /**
     * Get Connected Insurance Agent
     */
    public suspend fun getConnectedAgent(): InsuranceAgent {
        // A GET on the pair route reads the currently paired agent from the response body.
        return httpClient.get<InsuranceAgent>("" + baseUrl + "/api/insurance/agents/pair/") { }
    }

    /**
     * Get Insurance Agent
     */
    public suspend fun getInsuranceAgent(agentid: String): InsuranceAgent {
        return httpClient.get<InsuranceAgent>("" + baseUrl + "/api/insurance/agents/${agentid}") { }
    }

    /**
     * Insurance Agent Pair
     */
    public suspend fun insuranceAgentPair(code: String) {
        // The code goes in an application/x-www-form-urlencoded body, and the Unit type discards
        // any response content.
        httpClient.post<Unit>("" + baseUrl + "/api/insurance/agents/pair/") { body = FormDataContent(Parameters.build {
            append("code", code)
        }) }
    }

    /**
     * Insurance Agent Unpair
     */
    public suspend fun insuranceAgentUnpair() {
        httpClient.delete<Unit>("" + baseUrl + "/api/insurance/agents/pair/") { }
    }

    /**
     * Pair Client To Insurance Agent
     */
    public suspend fun pairInsuranceAgent(code: String) {
        // This sends the same form body as insuranceAgentPair, but to the separate
        // insurance_agent_pair route.
        httpClient.post<Unit>("" + baseUrl + "/api/insurance_agent_pair/") { body = FormDataContent(Parameters.build {
            append("code", code)
        }) }
    }

    /**
     * Unpair From Insurance Agent
     */
    public suspend fun unpairInsuranceAgent() {
        httpClient.delete<Unit>("" + baseUrl + "/api/insurance_agent_pair/") { }
    }
}
