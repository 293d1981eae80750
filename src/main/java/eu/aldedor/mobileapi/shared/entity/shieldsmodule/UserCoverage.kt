/*
 * Maps one coverage record to and from JSON with kotlinx.serialization, using SerialName to match
 * the snake_case keys, and converts single records or lists through the default Json instance.
 * Every field defaults to null, so a key missing from the input decodes as null.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

@Serializable
data class UserCoverage(
    val id: Long? = null,
    @SerialName("user_shield") val userShield: Long? = null,
    val coverage: Long? = null,
    val order: Long? = null,
    @SerialName("starts_at") val startsAt: String? = null,
    @SerialName("ends_at") val endsAt: String? = null,
    var extra: JsonObject? = null,
    @SerialName("payment_completed") val paymentCompleted: Boolean? = null,
    val price: Double? = null,
    @SerialName("variable_amount") var variableAmount: Double? = null,
    @SerialName("km_amount") var kmAmount: Long? = null,
    @SerialName("free_kms") var freeKms: Double? = null

) {
    /**
     * Fields still null are left out because the default Json does not encode values equal to
     * their defaults.
     */
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        /**
         * Throws SerializationException on malformed input or on keys not declared here, because
         * the default Json rejects unknown keys.
         */
        fun fromJsonString(jsonString: String): UserCoverage {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<UserCoverage> {
            // Expects a top-level JSON array, and each element decodes by the same rules as
            // fromJsonString.
            return Json.decodeFromString<List<UserCoverage>>(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<UserCoverage>): String {
            return Json.encodeToString<List<UserCoverage>>(ListSerializer(serializer()), list)
        }
    }
}
