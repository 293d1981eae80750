package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable

/**
 * No caller reads a field of it yet, so it declares none.
 */
@Serializable
class VehicleDataObject
