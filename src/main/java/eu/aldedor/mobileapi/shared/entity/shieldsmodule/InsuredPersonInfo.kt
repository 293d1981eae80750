/*
 * Converts records that link an id, a nested InsuredPerson and a policy_holder number to and from
 * JSON text with the default Json instance, singly or as JSON arrays.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class InsuredPersonInfo(
    var id: Long? = null,
    @SerialName("insured_person") var insuredPerson: InsuredPerson? = null,
    @SerialName("policy_holder") var policyHolder: Long? = null,
) {
    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJsonString(jsonString: String): InsuredPersonInfo {
            // Missing keys fall back to null, but keys not declared here make the default Json
            // throw.
            return Json.decodeFromString(serializer(), jsonString)
        }

        fun jsonStringToList(list: String): List<InsuredPersonInfo> {
            // Expects a JSON array; an empty array yields an empty list.
            return Json.decodeFromString(list)
        }

        fun listToJsonString(list: List<InsuredPersonInfo>): String {
            return Json.encodeToString(list)
        }
    }
}
