/*
 * Adds one achievement id as a JSON number to an array under construction.
 */
package eu.aldedor.mobileapi.shared.network

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive

internal class SharedBadgeIdBuilder(
    private val achievementId: Int,
) : (JsonArrayBuilder) -> Unit {
    override fun invoke(builder: JsonArrayBuilder) {
        // Each call appends again, with no duplicate check.
        builder.add(JsonPrimitive(achievementId))
    }
}
