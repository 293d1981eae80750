/*
 * Engine configuration block that changes nothing, so the engine keeps its existing settings.
 */
package eu.aldedor.mobileapi.shared.network

import io.ktor.client.engine.HttpClientEngineConfig as EngineConfig

internal object _ShieldsModuleBlock : (EngineConfig) -> Unit {
    override fun invoke(config: EngineConfig) {
        // leaves the engine configuration unchanged
    }
}
