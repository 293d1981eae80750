/*
 * Maps entries pairing a User with rank, previous rank, emission and distance to and from JSON
 * text, singly or as lists, using the default kotlinx Json configuration.
 */
package eu.aldedor.mobileapi.shared.entity.co2module

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The JSON key for previousRank is previous_rank, and other keys match the property names; any
 * unknown key makes decoding throw a SerializationException.
 */
@Serializable
data class UserRankCO2Emission(
    val user:User? = null,
    var rank: Long? = null,
    @SerialName("previous_rank")
    var previousRank: Long? = null,
    var emission: Double? = null,
    var distance: Double? = null
) {
    companion object {
        fun fromJsonString(jsonString: String): UserRankCO2Emission {
            return Json.decodeFromString<UserRankCO2Emission>(jsonString)
        }

        fun jsonStringToList(list: String): List<UserRankCO2Emission> {
            return Json.decodeFromString<List<UserRankCO2Emission>>(list)
        }

        fun listToJsonString(list: List<UserRankCO2Emission>): String {
            return Json.encodeToString<List<UserRankCO2Emission>>(list)
        }
    }

    fun toJsonString(): String {
        return Json.encodeToString<UserRankCO2Emission>(this)

    }


}
