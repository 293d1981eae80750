/*
 * Supplies a function object that accepts an engine configuration and leaves it unchanged.
 */
package eu.aldedor.mobileapi.shared.network

import io.ktor.client.engine.HttpClientEngineConfig

// Default no-op engine configuration block.
internal object _ParentalControlModule_Block : (HttpClientEngineConfig) -> Unit {
	override fun invoke(config: HttpClientEngineConfig) {
		return
	}
}
