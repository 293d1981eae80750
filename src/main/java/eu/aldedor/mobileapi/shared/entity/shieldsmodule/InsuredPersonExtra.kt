/*
 * Converts records of bic, credit_institution and iban strings to and from JSON text through the
 * default Json instance, either one record or a JSON array of them.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class InsuredPersonExtra(
    var bic: String? = null,
    @SerialName("credit_institution") var creditInstitution: String? = null,
    var iban: String? = null,
) {
    fun toJsonString(): String {
        // Fields still at their null default are left out by the default Json, so a record with
        // every field null encodes as {}.
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun jsonStringToList(list: String): List<InsuredPersonExtra> {
            // The text must be a JSON array; the element type comes from the declared return type.
            return Json.decodeFromString(list)
        }

        fun listToJsonString(list: List<InsuredPersonExtra>): String {
            return Json.encodeToString(list)
        }

        fun fromJsonString(jsonString: String): InsuredPersonExtra {
            return Json.decodeFromString(serializer(), jsonString)
        }
    }
}
