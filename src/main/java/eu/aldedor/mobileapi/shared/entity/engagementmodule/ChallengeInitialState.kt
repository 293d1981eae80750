/*
 * Converts optional distance and history values to and from JSON text, singly or as lists, with
 * the default Json settings.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class ChallengeInitialState(
    val distance: Int? = null,
    val history: Int? = null
) {
    /**
     * Null defaults are omitted, so ChallengeInitialState(distance = 5) encodes as {"distance":5}.
     */
    fun toJsonString(): String {
        return Json.encodeToString(this)
    }

    companion object {
        /**
         * Missing keys decode as null; unknown keys throw.
         */
        fun fromJsonString(jsonString: String): ChallengeInitialState {
            return Json.decodeFromString(jsonString)
        }

        fun listToJsonString(list: List<ChallengeInitialState>): String {
            return Json.encodeToString(list)
        }

        fun jsonStringToList(list: String): List<ChallengeInitialState> {
            return Json.decodeFromString(list)
        }
    }
}
