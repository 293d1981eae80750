/*
 * Fills a JSON array under construction with the given ids as JSON numbers, in list order.
 */
package eu.aldedor.mobileapi.shared.network

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive

internal class SeenBadgesIdsBuilder(
    private val ids: List<Int>,
) : (JsonArrayBuilder) -> Unit {
    override fun invoke(builder: JsonArrayBuilder) {
        // An empty list leaves the array untouched.
        ids.forEach { id -> builder.add(JsonPrimitive(id)) }
    }
}
