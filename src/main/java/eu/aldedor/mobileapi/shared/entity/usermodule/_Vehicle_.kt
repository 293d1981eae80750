/*
 * Mirrors Vehicle as a serializable wire model with snake_case field names. Every field except
 * vehicle_id is nullable and defaults to null, so JSON without those keys still decodes. toPublic
 * turns a decoded instance into Vehicle, and the companion's fromPublic builds one back for
 * encoding.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable

/**
 * Copy of Vehicle with @Serializable.
 */
@Serializable
data class _Vehicle_(
    val vehicle_id: Long,
    val fuel_type_id: Int? = null,
    val trip_count: Long? = null,
    val licence_plate: String? = null,
    val night_distance: Double? = null,
    val highway_distance: Double? = null,
    val rush_hour_distance: Double? = null,
    val night_weekend_distance: Double? = null,
    val other_distance: Double? = null,
    val distance: Double? = null,
    val duration: Double? = null,
    val power: Double? = null,
    val service_distance: Double? = null,
    val weekend_distance: Double? = null,
    val service_after_distance: Double? = null,
    val score: Double? = null,
    val is_device_connected: Boolean? = null,
    val urban_distance: Double? = null,
    val service_after_days: Long? = null,
    val observation_days: Long? = null,
    val service_date: String? = null,
    val policy_valid_until: Double? = null,
    val updated_at: String? = null,
    val created_time: String? = null,
    val vehicle_name: String? = null,
    val model: VehicleModel? = null,
) {

    /**
     * Arguments are passed by position in Vehicle's order, which differs from this class's order
     * (power goes fifth here). Reordering either constructor would silently swap values of the
     * same type, such as the many Doubles. The eight distance and duration fields turn null into
     * 0.0, while the other fields stay nullable. For example, a missing night_distance becomes
     * 0.0, so a later fromPublic sends 0.0 rather than null.
     */
    fun toPublic(): Vehicle = Vehicle(
        vehicle_id,
        fuel_type_id,
        trip_count,
        licence_plate,
        power,
        night_distance ?: 0.0,
        highway_distance ?: 0.0,
        rush_hour_distance ?: 0.0,
        night_weekend_distance ?: 0.0,
        weekend_distance ?: 0.0,
        urban_distance ?: 0.0,
        other_distance ?: 0.0,
        distance ?: 0.0,
        duration ?: 0.0,
        service_distance,
        service_after_distance,
        service_after_days,
        score,
        is_device_connected,
        observation_days,
        service_date,
        policy_valid_until,
        updated_at,
        created_time,
        vehicle_name,
        model,
    )

    /**
     * The conversion back from Vehicle lives here, so callers outside the wire model can keep
     * to Vehicle.
     */
    companion object {

        // Arguments follow this class's own constructor order. Vehicle.createdAt maps onto
        // created_time, so a rename on either side must keep that pairing.
        fun fromPublic(vehicle: Vehicle): _Vehicle_ = _Vehicle_(
            vehicle.vehicleId,
            vehicle.fuelTypeId,
            vehicle.tripCount,
            vehicle.licencePlate,
            vehicle.nightDistance,
            vehicle.highwayDistance,
            vehicle.rushHourDistance,
            vehicle.nightWeekendDistance,
            vehicle.otherDistance,
            vehicle.distance,
            vehicle.duration,
            vehicle.power,
            vehicle.serviceDistance,
            vehicle.weekendDistance,
            vehicle.serviceAfterDistance,
            vehicle.score,
            vehicle.isDeviceConnected,
            vehicle.urbanDistance,
            vehicle.serviceAfterDays,
            vehicle.observationDays,
            vehicle.serviceDate,
            vehicle.policyValidUntil,
            vehicle.updatedAt,
            vehicle.createdAt,
            vehicle.vehicleName,
            vehicle.model,
        )
    }

}
