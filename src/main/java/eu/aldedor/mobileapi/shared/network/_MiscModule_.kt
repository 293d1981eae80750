/*
 * Fetches miscellaneous server data by HTTP GET on the client inherited from _BaseModule_, letting
 * Ktor deserialize each response into the method's declared return type.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.miscmodule.KeyValueInfo
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.get
import io.ktor.client.request.url

class _MiscModule_(block: HttpClientEngineConfig.() -> Unit = {}) : _BaseModule_(block) {
	// GET: Gets json data given key.
	suspend fun getJsonDataByKey(key : String) : Map<String, String> {
		val call = httpClient.get<Map<String, String>> {
			// For key "theme" this requests baseUrl + "/api/misc/key_json/theme/", so the key
			// becomes one path segment.
			url(_BaseModule_.baseUrl + "/api/misc/key_json/$key/")
		}
		return call
	}

	// GET: Gets key-value info.
	suspend fun getKeyValueInfo() : List<KeyValueInfo> {
		val call = httpClient.get<List<KeyValueInfo>> {
			url(_BaseModule_.baseUrl + "/api/misc/key_value_info/")
		}
		return call
	}

}
