/*
 * Fetches partner locations from the API through the HTTP client inherited from _BaseModule_, and
 * decodes the JSON response into a list.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.partnersmodule.PartnerLocation
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.get
import io.ktor.client.request.parameter

class _PartnersModule_(block: HttpClientEngineConfig.() -> Unit = {}) : _BaseModule_(block) {

	suspend fun getPartnerLocations(search: String? = null): List<PartnerLocation> {
		val client = httpClient
		return client.get<List<PartnerLocation>>(Companion.getUriWithoutHost("/api/partner_locations/")) {
			// A null search leaves this query parameter out of the request entirely.
			parameter("search", search)
		}
	}
}
