/*
 * Converts trip messages, each a text with a level, to and from JSON text with
 * kotlinx.serialization's default Json, either one at a time or as a JSON array.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Both fields are required and non-null, so decoding throws if either key is missing or null.
 */
@Serializable
data class TripMessage(val text:String, val level:String){
    fun toJsonString():String{
        return  Json.encodeToString(TripMessage.serializer(),this)
    }


    companion object{
        fun fromJsonString(jsonString:String):TripMessage{
            return Json.decodeFromString(TripMessage.serializer(),jsonString)
        }

        fun jsonStringToList(list:String):List<TripMessage>{
            return Json.decodeFromString(ListSerializer(serializer()),list)
        }

        fun listToJsonString(list:List<TripMessage>):String{
            return Json.encodeToString(ListSerializer(serializer()),list)
        }
    }
}
