/*
 * Picks one of two _UserExtra_ subtypes by inspecting the JSON kind of insurance_expiry_date
 * before decoding the object.
 */
package eu.aldedor.mobileapi.shared.helper

import eu.aldedor.mobileapi.shared.entity.usermodule._UserExtraWithInstantDate_
import eu.aldedor.mobileapi.shared.entity.usermodule._UserExtraWithStringDate_
import eu.aldedor.mobileapi.shared.entity.usermodule._UserExtra_
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object UserExtraSerializer : JsonContentPolymorphicSerializer<_UserExtra_>(_UserExtra_::class) {
    /**
     * A quoted string selects _UserExtraWithStringDate_. A number, boolean, JSON null, missing
     * key, object or array all select _UserExtraWithInstantDate_. jsonObject throws when the
     * element itself is not an object.
     */
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<out _UserExtra_> = when(element.jsonObject["insurance_expiry_date"]){
        is JsonPrimitive -> if(element.jsonObject["insurance_expiry_date"]?.jsonPrimitive?.isString == true) _UserExtraWithStringDate_.serializer() else _UserExtraWithInstantDate_.serializer()
        else -> _UserExtraWithInstantDate_.serializer()
    }
}
