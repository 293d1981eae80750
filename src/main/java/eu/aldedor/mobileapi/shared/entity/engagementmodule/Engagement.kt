/*
 * Base type for engagement records whose JSON form is read and written by EngagementSerializer
 * rather than a generated serializer. Subclasses such as EngagementAchievement inherit these
 * conversions.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import eu.aldedor.mobileapi.shared.helper.EngagementSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable(EngagementSerializer::class)
abstract class Engagement {
    /**
     * Every helper here resolves serializer() to EngagementSerializer, so the concrete type read
     * back depends on it.
     */
    fun toJsonString(): String = Json.encodeToString(serializer(), this)

    companion object {
        fun fromJsonString(jsonString: String): Engagement = Json.decodeFromString(serializer(), jsonString)
        fun jsonStringToList(list: String): List<Engagement> = Json.decodeFromString(ListSerializer(serializer()), list)
        fun listToJsonString(list: List<Engagement>): String = Json.encodeToString(ListSerializer(serializer()), list)
    }
}
