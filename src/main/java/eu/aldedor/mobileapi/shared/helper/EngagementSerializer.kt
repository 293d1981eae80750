/*
 * Chooses the concrete Engagement subtype for a JSON object by reading its content_type string
 * before any decoding. The whole object is then handed to the chosen subtype's serializer, so
 * mixed lists decode into the right classes without a class discriminator.
 */
package eu.aldedor.mobileapi.shared.helper

import eu.aldedor.mobileapi.shared.entity.engagementmodule.Engagement
import eu.aldedor.mobileapi.shared.entity.engagementmodule.EngagementAchievement
import eu.aldedor.mobileapi.shared.entity.engagementmodule.EngagementChallenge
import eu.aldedor.mobileapi.shared.entity.engagementmodule.EngagementPrize
import eu.aldedor.mobileapi.shared.entity.engagementmodule.EngagementTraining
import eu.aldedor.mobileapi.shared.network.LocalizedResponseException
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object EngagementSerializer :
    JsonContentPolymorphicSerializer<Engagement>(Engagement::class) {
    /**
     * Matching is exact and case-sensitive. A missing field, a JSON null or an unknown value such
     * as "Training" falls to else and throws LocalizedResponseException with the full element in
     * its message. jsonObject throws if the element is not an object.
     */
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<out Engagement> =
        when (element.jsonObject["content_type"]?.jsonPrimitive?.content) {
            "training" -> EngagementTraining.serializer()
            "achievement" -> EngagementAchievement.serializer()
            "challenge" -> EngagementChallenge.serializer()
            "reward contest" -> EngagementPrize.serializer()
            else -> throw LocalizedResponseException("Unknown Module: $element not found or does not matches any module type")
        }
}
