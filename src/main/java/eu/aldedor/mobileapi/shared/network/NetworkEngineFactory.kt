/*
 * Supplies a Ktor HTTP client engine factory backed by OkHttp.
 */
package eu.aldedor.mobileapi.shared.network

import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.config
import io.ktor.client.engine.okhttp.OkHttp
import okhttp3.OkHttpClient

internal class NetworkEngineFactory {
    fun getFactory(): HttpClientEngineFactory<HttpClientEngineConfig> = OkHttp.config {
        // The preconfigured client is built with the OkHttp builder's default settings, adding no
        // interceptors or custom timeouts.
        preconfigured = OkHttpClient.Builder().build()
    }
}
