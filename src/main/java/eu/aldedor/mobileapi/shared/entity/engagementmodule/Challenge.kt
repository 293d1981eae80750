/*
 * Models a challenge as its JSON payload, with snake_case keys mapped onto Kotlin properties, and
 * converts single challenges or lists to and from JSON text using the default Json settings. Only
 * id is required and every other field defaults to null, so partial payloads still decode. Nested
 * initial state, user and team objects go through their own serializers.
 */
package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Keys absent from the input stay null, while a missing or non-integer id makes decoding throw, as
 * does any key not declared here under the default Json settings.
 */
@Serializable
data class Challenge(
	val id: Int,
	val name: String? = null,
	val summary: String? = null,
	val description: String? = null,
	val rules: String? = null,
	@SerialName("max_value") val maxValue: Double? = null,
	val ended: Boolean? = null,
	val started: Boolean? = null,
	@SerialName("days_remaining") val daysRemaining: Int? = null,
	@SerialName("is_joinable") val isJoinable: Boolean? = null,
	val icon: String? = null,
	@SerialName("starts_at") val startsAt: String? = null,
	@SerialName("ends_at") val endsAt: String? = null,
	@SerialName("start_time_epoch") val startTime: Double? = null,
	@SerialName("end_time_epoch") val endTime: Double? = null,
	val participants: Int? = null,
	@SerialName("prize_image") val prizeImage: String? = null,
	@SerialName("large_image") val largeImage: String? = null,
	@SerialName("share_image") val shareImage: String? = null,
	@SerialName("is_shareable") val isShareable: Boolean? = null,
	@SerialName("share_description") val shareDescription: String? = null,
	@SerialName("value_title") val valueTitle: String? = null,
	@SerialName("terms_url") val termsUrl: String? = null,
	@SerialName("is_sponsored") val isSponsored: Boolean? = null,
	val password: String? = null,
	@SerialName("password_url") val passwordUrl: String? = null,
	@SerialName("sponsor_message") val sponsorMessage: String? = null,
	val segments: List<Int>? = null,
	@SerialName("is_visible_outside_segments") val isVisibleOutsideSegments: Boolean? = null,
	@SerialName("init_state") val initState: ChallengeInitialState? = null,
	val user: ChallengeUser? = null,
	val teams: List<ChallengeTeam>? = null
) {

	companion object {
		fun fromJsonString(jsonString: String): Challenge =
			Json.decodeFromString(serializer(), jsonString)
		/**
		 * Expects a JSON array at the top level, so a single object throws.
		 */
		fun jsonStringToList(list: String): List<Challenge> =
			Json.decodeFromString<List<Challenge>>(list)
		/**
		 * Uses the same settings as toJsonString, so null fields are left out of each element.
		 */
		fun listToJsonString(list: List<Challenge>): String =
			Json.encodeToString(list)
	}

	// Fields still null equal their defaults and are omitted from the output, because the default
	// Json does not encode default values.
	fun toJsonString(): String =
		Json.encodeToString(serializer(), this)
}
