/*
 * Models a shield record exchanged as JSON, with @SerialName mapping snake_case keys onto
 * camelCase properties. Only id, name and filters have no default, so every other key may be
 * absent from the input. The companion turns JSON text into one Shield or a list of them and back,
 * and toJsonString encodes a single instance. All four use the default Json instance, so both
 * directions apply the same settings.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The generated serializer needs every nested type, such as ShieldFilter or TextBlock, to be
 * serializable as well.
 */
@Serializable
data class Shield(
    val id: Long,
    val name: String,
    val description: String? = null,
    @SerialName("minimum_price_per_day")
    val minimumPricePerDay: String? = null,
    @SerialName("maximum_price_per_year")
    val maximumPricePerYear: String? = null,
    val filters: List<ShieldFilter>,
    @SerialName("text_blocks")
    val textBlocks: List<TextBlock>? = null,
    @SerialName("claim_text_blocks")
    val claimTextBlocks: List<TextBlock>? = null,
    @SerialName("claim_document_text_blocks")
    val claimDocumentTextBlocks: List<TextBlock>? = null,
    @SerialName("consent_text_blocks")
    val consentTextBlocks: List<ShieldTextBlockWithDocuments>? = null,
    val coverages: List<ShieldCoverage>? = null,
    val questions: List<Question>? = null,
    @SerialName("terms_text")
    val termsText: String? = null,
    val price: Double? = null,
    @SerialName("price_error")
    val priceError: String? = null,
    @SerialName("price_sync_status")
    val priceSyncStatus: String? = null,
    val bundles: List<String>? = null,
    val type: Type? = null,
    val boost: Boost? = null,
    @SerialName("telematics_types")
    val telematicsTypes: List<TelematicsType>? = null,
    val instalments: List<Instalment>? = null,
    val slug: String? = null,
    val order: Int? = null,
    val image: String? = null,
    @SerialName("available_from")
    val availableFrom: String? = null,
    @SerialName("available_until")
    val availableUntil: String? = null,
    @SerialName("insured_amounts")
    val insuredAmounts: Map<Float, String>? = null,
    @SerialName("minimum_days_of_coverage")
    val minimumDaysOfCoverage: Int? = null,
    @SerialName("maximum_days_of_coverage")
    val maximumDaysOfCoverage: Int? = null,
    @SerialName("minimum_start_time_offset")
    val minimumStartTimeOffset: Int? = null,
    @SerialName("current_day_start_time_offset")
    val currentDayStartTimeOffset: Int? = null,
    @SerialName("maximum_start_time_offset")
    val maximumStartTimeOffset: Int? = null,
    @SerialName("quote_valid_for_days")
    var quoteValidForDays: Int? = null,
    @SerialName("maximum_number_of_claims")
    val maximumNumberOfClaims: Int? = null,
    @SerialName("percent_of_free_days")
    val percentOfFreeDays: Double? = null,
    @SerialName("create_supervision")
    val createSupervision: Boolean? = null,
    val terms: String? = null,
    val product: Long? = null,
    @SerialName("purchase_photo_collection")
    val purchasePhotoCollection: Int? = null,
    @SerialName("claim_photo_collection")
    val claimPhotoCollection: Int? = null,
    val extra: ShieldExtra? = null,
    @SerialName("details_pdf")
    val detailsPdf: String? = null
) {

    // Decoding sits in the companion so that it can run before any instance exists.
    companion object {

        fun fromJsonString(jsonString: String): Shield {
            // The default Json throws SerializationException on any key not declared here, or if
            // id, name or filters is missing.
            return Json.decodeFromString<Shield>(jsonString)
        }

        fun jsonStringToList(list: String): List<Shield> {
            // The input must be a top-level JSON array, and one bad element makes the whole call
            // fail.
            return Json.decodeFromString<List<Shield>>(list)
        }

        fun listToJsonString(list: List<Shield>): String {
            // The default Json leaves out properties equal to their defaults, so null fields are
            // omitted rather than written as null.
            return Json.encodeToString<List<Shield>>(list)
        }
    }

    fun toJsonString(): String {
        // The Float keys of insuredAmounts are written as JSON string keys, for example 1000.0
        // becomes "1000.0".
        return Json.encodeToString<Shield>(this)
    }
}
