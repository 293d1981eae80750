/*
 * Models a driver's account as a kotlinx-serialization class and converts it, singly or in lists,
 * to and from JSON with the default Json settings. Every property except driverId has a null
 * default, so a payload needs only driverId. Under the default settings, properties still equal to
 * their defaults are left out when encoding, and unknown keys make decoding fail.
 */
package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
class User(
    var driverId: Long,
    val driver_token: String? = null,

    var finishedOnboarding: Boolean? = null,
    var consentsNotReviewed: List<Long>? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var email: String? = null,
    var driverContactEmail: String? = null,
    var postalNumber: String? = null,
    var city: String? = null,
    var address: String? = null,
    var phone: String? = null,
    var dateOfBirth: String? = null,
    var gender: Gender? = null,
    var carLicensePlate: String? = null,
    var hasInsurance: Boolean? = null,
    var insurance: String? = null,
    var insuranceExpirationDate: Double? = null,
    var insuranceExpirationDateString: String? = null,
    var claimsOwnership: Boolean? = null,
    var imageUrlSm: String? = null,
    var imageUrlMd: String? = null,
    var imageUrlLg: String? = null,
    var segments: List<String>? = null,
    var discount: Float? = null,
    var maxDiscount: Int? = null,
    var scraperActive: Boolean? = null,
    var insuranceAgentId: Long? = null,
    var unreadMessagesCount: Int? = null,
    var qrToken: String? = null,
    var alertThreshold: AlertThreshold? = null,
    var mobileVersion: MobileVersion? = null,
    var vehicles: Set<Vehicle>? = null,
    var defaultVehicleId: Long? = null,

    var TAN: String? = null,
    var contractNumber: String? = null,

    var retentionMode: Boolean? = null,

    var bic: String? = null,
    var creditInstitution: String? = null,
    var iban: String? = null,

    var lastDiscountClaimDate: String? = null,
    var plansToBuyACarSoon: Boolean? = null,
) {
    // Matches the first vehicle whose vehicleId equals defaultVehicleId, e.g. id 7 with vehicles 3
    // and 7 gives vehicle 7; a null vehicles set or no match also returns null.
    fun getDefaultVehicle(): Vehicle? {
        // -1 marks "no default vehicle"
        return when (defaultVehicleId == -1L || defaultVehicleId == null) {
            true -> null
            false -> vehicles?.firstOrNull { it.vehicleId == defaultVehicleId }
        }
    }

    fun toJsonString(): String {
        return Json.encodeToString(serializer(), this)
    }

    fun isInternalTester(): Boolean {
        // A null segments list counts as false; the match is an exact, case-sensitive string.
        return this.segments?.contains("internalTester") ?: false
    }

    companion object {
        /**
         * Throws a SerializationException on malformed JSON, a missing driverId or an unrecognised
         * key.
         */
        fun fromJsonString(jsonString: String): User {
            return Json.decodeFromString(serializer(), jsonString)
        }


        /**
         * Needs a JSON array at the top level; "[]" gives an empty list.
         */
        fun jsonStringToList(list: String): List<User> {
            return Json.decodeFromString(ListSerializer(serializer()), list)
        }

        fun listToJsonString(list: List<User>): String {
            return Json.encodeToString(ListSerializer(serializer()), list)
        }
    }
}
