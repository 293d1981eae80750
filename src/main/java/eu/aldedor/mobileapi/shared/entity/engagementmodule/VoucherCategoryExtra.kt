/*
 * Converts voucher category extras to and from JSON text, as one object or a JSON array, through
 * the default Json instance, mapping extraInfo and displayCode to snake-case keys.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * All fields default to null, so absent keys decode as null and null fields are left out when
 * encoding.
 */
@Serializable
data class VoucherCategoryExtra(
    val url: String? = null,
    @SerialName("extra_info")
    val extraInfo: String? = null,
    @SerialName("display_code")
    val displayCode: String? = null
) {

    fun toJsonString(): String {
        return Json.encodeToString(
            VoucherCategoryExtra.serializer(), this
        )
    }

    companion object {
        /**
         * Malformed JSON or an undeclared key throws, as the default Json rejects unknown keys.
         */
        fun fromJsonString(jsonString: String): VoucherCategoryExtra {
            return Json.decodeFromString(
                VoucherCategoryExtra.serializer(), jsonString
            )
        }

        fun jsonStringToList(list: String): List<VoucherCategoryExtra> {
            return Json.decodeFromString(
                ListSerializer(VoucherCategoryExtra.serializer()), list
            )
        }

        fun listToJsonString(list: List<VoucherCategoryExtra>): String {
            return Json.encodeToString(
                ListSerializer(VoucherCategoryExtra.serializer()), list
            )
        }
    }
}
