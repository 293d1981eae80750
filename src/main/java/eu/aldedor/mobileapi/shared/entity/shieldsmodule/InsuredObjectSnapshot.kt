/*
 * Holds a snapshot of an insured object, mostly vehicle attributes, and converts it to and from
 * JSON with kotlinx.serialization's default Json instance. Every property is nullable and defaults
 * to null, so any subset of keys can be decoded. The single-object and list helpers share that
 * configuration, so key names and null handling match.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class InsuredObjectSnapshot(
    val id: Int? = null,
    val insuredObject: InsuredObject? = null,
    var type: String? = null,
    val vehicle: Int? = null,
    var name: String? = null,
    var extra: String? = null,
    @SerialName("created_at")
    val createdAt: String? = null,

    var license_plate: String? = null,
    @SerialName("VIN") var vin: String? = null,
    @SerialName("vehicle_category") var vehicleCategory: Int? = null,
    var make: String? = null,
    var model: String? = null,
    @SerialName("model_type") var modelType: String? = null,
    var equipment: String? = null,
    @SerialName("additional_equipment") var additionalEquipment: String? = null,
    @SerialName("fuel_type") var fuelType: String? = null,
    var transmission: String? = null,
    @SerialName("fuel_consumption_urban") var fuelConsumptionUrban: Double? = null,
    @SerialName("fuel_consumption_highway") var fuelConsumptionHighway: Double? = null,
    @SerialName("fuel_consumption_other") var fuelConsumptionOther: Double? = null,
    var year: Int? = null,
    var color: String? = null,
    var power: Int? = null,
    @SerialName("acceleration_60mph") var acceleration60mph: Double? = null,
    @SerialName("engine_capacity") var engineCapacity: Double? = null,
    var weight: Double? = null,
    @SerialName("seating_capacity") var seatingCapacity: Int? = null,
    @SerialName("registration_date") var registrationDate: String? = null,
    @SerialName("first_registration_date") var firstRegistrationDate: String? = null
){
    fun toJsonString(): String {
        // With the default Json, properties still equal to their null default are left out, so a
        // snapshot with only id = 5 encodes as {"id":5}.
        return Json.encodeToString(this)
    }

    companion object {
        fun fromJsonString(jsonString: String): InsuredObjectSnapshot {
            // Keys missing from the input become null, while an undeclared key or malformed JSON
            // makes the default Json throw a SerializationException.
            return Json.decodeFromString<InsuredObjectSnapshot>(jsonString)
        }

        // Function to convert a JSON string to a List<InsuredObjectSnapshot>
        fun jsonStringToList(list: String): List<InsuredObjectSnapshot> {
            // Expects a top-level JSON array whose elements follow the fromJsonString rules, and
            // an empty array yields an empty list.
            return Json.decodeFromString<List<InsuredObjectSnapshot>>(list)
        }

        // Function to convert a List<InsuredObjectSnapshot> to a JSON string
        fun listToJsonString(list: List<InsuredObjectSnapshot>): String {
            // An empty list encodes as [], and each element leaves out its null properties as
            // toJsonString does.
            return Json.encodeToString(list)
        }
    }
}
