/*
 * Holds lists of trip IDs and tags under snake_case JSON names. It converts them to and from JSON
 * text, either singly or as arrays, using the default Json configuration.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

@Serializable
data class UserTags (
	@SerialName("trip_ids") var tripIds: List<Int>? = null,
	@SerialName("excluded_trip_ids") var excludedTripIds: List<Int>? = null,
	@SerialName("filter_tags") var filterTags: List<String>? = null,
	@SerialName("tags") var tags: List<String>? = null
){
	companion object {
		/**
		 * Any missing key decodes to null, while an unknown key throws.
		 */
		fun fromJsonString(jsonString: String): UserTags {
			return Json.decodeFromString(serializer(), jsonString)
		}

		fun jsonStringToList(list: String): List<UserTags> {
			return Json.decodeFromString(ListSerializer(serializer()), list)
		}

		fun listToJsonString(list: List<UserTags>): String {
			return Json.encodeToString(ListSerializer(serializer()), list)
		}
	}

	/**
	 * Fields left at their null default are omitted from the output because the default Json does
	 * not encode defaults, so UserTags(tags = listOf("a")) gives {"tags":["a"]}.
	 */
	fun toJsonString(): String {
		return Json.encodeToString(Companion.serializer(), this)
	}
}
