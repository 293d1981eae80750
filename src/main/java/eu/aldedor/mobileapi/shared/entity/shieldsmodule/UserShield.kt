/*
 * Maps a user's shield record to and from JSON. The @SerialName annotations tie snake_case wire
 * keys to camelCase properties, and conversions use the default Json instance. Every property has
 * a default, so any key absent from the input decodes to null, or to false for isActive.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * The serialization plugin builds serializer() from this class, and it needs every nested property
 * type, such as Shield or Extra, to be serializable too.
 */
@Serializable
data class UserShield(
    var id: Long? = null,
    var email: String? = null,

    @SerialName("policy_holder")         var policyHolder: PolicyHolder? = null,
    @SerialName("policy_holder_snapshot")var policyHolderSnapshot: PolicyHolderSnapshot? = null,
    @SerialName("insured_object")        var insuredObject: InsuredObject? = null,
    @SerialName("insured_object_id")     var insuredObjectId: Long? = null,
    @SerialName("insured_person")        var insuredPerson: InsuredPerson? = null,
    @SerialName("insured_person_id")     var insuredPersonId: Long? = null,
    @SerialName("insured_person_snapshot") var insuredPersonSnapshot: InsuredPersonSnapshot? = null,
    var shield: Shield? = null,

    @SerialName("shield_id")             var shieldId: Long? = null,
    var filter: String? = null,

    @SerialName("filter_id")             var filterId: Long? = null,
    @SerialName("usershielddocument_set")var userShieldDocumentSet: List<UserShieldDocument>? = null,
    @SerialName("is_active")             var isActive: Boolean? = false,
    var price: Double? = null,
    @SerialName("used_promocode")        var usedPromocode: Promocode? = null,
    @SerialName("covered_distance")      var coveredDistance: Double? = null,
    @SerialName("purchased_boosters")    var purchasedBoosters: Double? = null,
    @SerialName("max_top_up")            var maxTopUp: Double? = null,
    @SerialName("policy_number")         val policyNumber: String? = null,
    @SerialName("quote_valid_until")     val quoteValidUntil: String? = null,
    @SerialName("insured_amount")        var insuredAmount: Double? = null,
    @SerialName("used_free_days")        var usedFreeDays: Int? = null,
    @SerialName("coverage_start")        var coverageStart: String? = null,
    @SerialName("coverage_end")          var coverageEnd: String? = null,
    @SerialName("coverage_status")       var coverageStatus: String? = null,
    var extra: Extra? = null,
    @SerialName("payment_completed")     var paymentCompleted: Boolean? = null,
    @SerialName("created_at")            var createdAt: String? = null,
    @SerialName("cancel_status")         var cancelStatus: String? = null,
    @SerialName("canceled_at")           var canceledAt: String? = null,
    var status: String? = null,
    @SerialName("insured_vehicle")       var insuredVehicle: Long? = null,

    var order: Long? = null,
) {
    // The default Json skips properties that still equal their defaults, so a record with only id
    // = 5 set encodes as {"id":5}; isActive appears only once it is not false.
    fun toJsonString(): String = Json.encodeToString(serializer(), this)

    companion object {
        // Malformed text and keys with no matching property both throw, because the default Json
        // does not ignore unknown keys.
        fun fromJsonString(jsonString: String): UserShield = Json.decodeFromString(serializer(), jsonString)
        // The text must hold a top-level JSON array; "[]" yields an empty list.
        fun jsonStringToList(list: String): List<UserShield> = Json.decodeFromString(ListSerializer(serializer()), list)
        // Each element is written under the same default-omission rule as toJsonString, and an
        // empty list gives "[]".
        fun listToJsonString(list: List<UserShield>): String = Json.encodeToString(ListSerializer(serializer()), list)
    }
}
