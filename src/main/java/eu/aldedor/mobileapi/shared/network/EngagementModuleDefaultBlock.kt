/*
 * Supplies an engine configuration block that changes no engine setting.
 */
package eu.aldedor.mobileapi.shared.network

import io.ktor.client.engine.HttpClientEngineConfig

internal val EngagementModuleDefaultBlock: HttpClientEngineConfig.() -> Unit = {}
