/*
 * Converts trip events to and from JSON text with kotlinx.serialization's default Json, either one
 * at a time or as a JSON array.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * All fields default to null, so absent keys decode as null and null fields are left out when
 * encoding; callTime is read and written under the key call_time.
 */
@Serializable
data class TripEvent(
    val lat:Double? = null,
    val lng:Double? = null,
    val type:String? = null,
    @SerialName("call_time") val callTime:Double? = null,
){
    fun toJsonString():String{
        return Json.encodeToString(TripEvent.serializer(),this)
    }

    companion object{
        fun fromJsonString(jsonString:String):TripEvent{
            return Json.decodeFromString(TripEvent.serializer(),jsonString)
        }

        fun jsonStringToList(list:String):List<TripEvent>{
            return Json.decodeFromString(ListSerializer(serializer()),list)
        }

        fun listToJsonString(list:List<TripEvent>):String{
            return Json.encodeToString(ListSerializer(serializer()),list)
        }
    }

}
