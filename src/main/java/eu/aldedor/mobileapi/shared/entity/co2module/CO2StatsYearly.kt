package eu.aldedor.mobileapi.shared.entity.co2module

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Every field is nullable with a null default, so JSON that omits any key still decodes; the
 * snake_case wire names come from the SerialName annotations.
 */
@Serializable
data class CO2StatsYearly(
    var year: String? = null,
    @SerialName("co2_emission_kg") var co2EmissionKg: Double? = null,
    @SerialName("co2_emission_gkm") var co2EmissionGkm: Double? = null,
    @SerialName("co2_telematics_emission_kg") var co2TelematicsEmissionKg: Double? = null,

    @SerialName("avg_co2_emission_kg") var avgCo2EmissionKg: Double? = null,
    @SerialName("avg_co2_emission_gkm") var avgCo2EmissionGkm: Double? = null,

    @SerialName("init_empty_state") var initEmptyState: Boolean? = null
){
    fun toJsonString(): String {
        return Json.encodeToString<CO2StatsYearly>(this)
    }

    companion object {
        fun fromJsonString(jsonString: String): CO2StatsYearly {
            // Uses the default Json configuration, so an unknown key or malformed text throws
            // instead of being ignored.
            return Json.decodeFromString(jsonString)
        }

        fun jsonStringToList(list: String): List<CO2StatsYearly> {
            // Expects a JSON array; a single object throws.
            return Json.decodeFromString(list)
        }

        fun listToJsonString(list: List<CO2StatsYearly>): String {
            return Json.encodeToString(list)
        }
    }
}
