/*
 * Models an insured object, mostly vehicle details, as a kotlinx.serialization data class and
 * converts single objects or lists to and from JSON text with the default Json settings. Encoding
 * and decoding use the same generated serializer, so the SerialName keys apply both ways.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Every property is nullable with a null default, so keys missing from the input decode to null.
 */
@Serializable
data class InsuredObject(
    val id: Int? = null,
    val user: Int? = null,
    var type: String? = null,
    val vehicle: Int? = null,
    var name: String? = null,
    var extra: Extra? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("license_plate") var license_plate: String? = null,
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
    @SerialName("first_registration_date") var firstRegistrationDate: String? = null,
) {
    // The default Json leaves out properties that still equal their null default, so unset fields
    // do not appear in the output.
    fun toJsonString(): String = Json.encodeToString(serializer(), this)

    companion object {
        // Throws a SerializationException on malformed JSON or on a key with no matching property,
        // because the default Json does not ignore unknown keys.
        fun fromJsonString(jsonString: String): InsuredObject = Json.decodeFromString(serializer(), jsonString)
        // Expects a top-level JSON array, so "[]" gives an empty list.
        fun jsonStringToList(list: String): List<InsuredObject> = Json.decodeFromString(ListSerializer(serializer()), list)
        fun listToJsonString(list: List<InsuredObject>): String = Json.encodeToString(ListSerializer(serializer()), list)
    }
}
