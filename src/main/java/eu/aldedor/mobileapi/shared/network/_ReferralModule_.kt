/*
 * Reads and updates a referral code at one marketing endpoint: GET fetches it and PUT replaces it.
 * Both calls go through the client inherited from _BaseModule_ and decode the reply into
 * CodeReferral.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.referralmodule.CodeReferral
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.get
import io.ktor.client.request.put
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class _ReferralModule_(block: HttpClientEngineConfig.() -> Unit = {}) : _BaseModule_(block) {

	suspend fun getCodeReferral(): CodeReferral {
		val client = httpClient
		return client.get<CodeReferral>(Companion.getUriWithoutHost("/api/marketing/code_referral/")) {
		}
	}

	suspend fun updateCodeReferral(referralCode: String): CodeReferral {
		val client = httpClient
		return client.put<CodeReferral>(Companion.getUriWithoutHost("/api/marketing/code_referral/")) {
			// Marks the body as JSON so that the client's serializer encodes the JsonObject built
			// below.
			contentType(ContentType.Application.Json)
			body = buildJsonObject {
				// The body holds a single field, for example {"referral_code": "ABC"} for the
				// input "ABC".
				put("referral_code", referralCode)
			}
		}
	}
}
