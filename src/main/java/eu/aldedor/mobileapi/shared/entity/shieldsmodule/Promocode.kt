/*
 * Converts one promo code or a list of them to and from JSON text using the default kotlinx Json
 * instance, with each encoder paired to its decoder.
 */
package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class Promocode(
    val code: String
) {
    fun toJsonString(): String {
        return Json.encodeToString(value = this)
    }

    companion object {

        /**
         * Throws a SerializationException on malformed text, a missing "code" key, or unknown
         * keys.
         */
        fun fromJsonString(jsonString: String): Promocode {
            return Json.decodeFromString(string = jsonString)
        }

        /**
         * Expects a JSON array of objects, for example [{"code":"A1"}].
         */
        fun jsonStringToList(list: String): List<Promocode> {
            return Json.decodeFromString(string = list)
        }

        fun listToJsonString(list: List<Promocode>): String {
            return Json.encodeToString(value = list)
        }

    }
}
