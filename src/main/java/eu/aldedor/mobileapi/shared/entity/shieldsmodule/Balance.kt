/*
 * Converts one balance entry, or a list of them, to and from JSON with the default Json instance,
 * reading balance_type_id and balance_type through snake_case keys.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class Balance(
    @SerialName("balance_type_id")
    val balanceTypeId: Long,
    @SerialName("balance_type")
    val balanceType: String,
    val amount: Int
) {
    companion object {
        /**
         * Throws on unknown keys or missing fields; an amount outside the Int range also fails.
         */
        fun fromJsonString(jsonString: String): Balance {
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<Balance> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        /**
         * An empty list encodes to [].
         */
        fun listToJsonString(list: List<Balance>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }

    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }
}
