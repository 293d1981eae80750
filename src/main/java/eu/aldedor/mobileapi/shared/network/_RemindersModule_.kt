/*
 * Wraps the reminder and reminder-type endpoints as suspending calls. Each method takes a client
 * from the base module, builds its URL from the shared base URL, and has the client decode the
 * response into its declared return type. Single records use the id as a path segment with a
 * trailing slash.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.remindersmodule.Reminder
import eu.aldedor.mobileapi.shared.entity.remindersmodule.ReminderType
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * The engine configuration block is passed unchanged to the base module, which builds the clients
 * used here.
 */
class `_RemindersModule_` (block: HttpClientEngineConfig.() -> kotlin.Unit = {}):
    _BaseModule_ (block) {

    suspend fun createReminder(reminder: Reminder) : Reminder {
        
        val client = getHttpClient()
        return client.post("${Companion.baseUrl}/api/reminder/") {
            contentType(ContentType.Application.Json)

            // The reminder itself is the body; the JSON content type set above lets the client's
            // serializer encode it once.
            body = reminder
        }
    
    }

    suspend fun deleteReminder(id:kotlin.Long) {
            val newUrl="${Companion.baseUrl}/api/reminder/"+id+"/"
    val client = getHttpClient()
    // Requesting Unit means the response body is not decoded into any type.
    return client.delete<kotlin.Unit>(newUrl)
    
    }

    suspend fun getReminder(id:kotlin.Long) : Reminder {
            val newUrl="${Companion.baseUrl}/api/reminder/"+id+"/"
    val client = getHttpClient()
    // The reified get takes its target type from the return type, so the JSON response is read as
    // a Reminder.
    return client.get(newUrl)

    
    }

    suspend fun getReminderType(id:kotlin.Long) : ReminderType {
            val newUrl="${Companion.baseUrl}/api/reminder_type/"+id+"/"
    val client = getHttpClient()
    return client.get(newUrl)

    
    }

    suspend fun getReminderTypes(
            search:kotlin.String?=null
    ) : List<ReminderType> {
        

        
            val newUrl="${Companion.baseUrl}/api/reminder_type/"
    val client = getHttpClient()
    return client.get(newUrl) {
            
                // Ktor skips a parameter whose value is null, so the default call sends no query
                // string.
                parameter("search", search)
            

        }
    
    }

    suspend fun getReminders(
            search:kotlin.String?=null
    ) : List<Reminder> {
        

        
            val newUrl="${Companion.baseUrl}/api/reminder/"
    val client = getHttpClient()
    return client.get(newUrl) {
            
                parameter("search", search)
            

        }
    
    }

    suspend fun updateReminder(reminder: Reminder) : Reminder {
        
        val client = getHttpClient()
        // The path id comes from the reminder's own "id" entry, so updating needs a reminder that
        // already carries one.
        return client.put("${Companion.baseUrl}/api/reminder/${reminder["id"]}/") {
            contentType(ContentType.Application.Json)

            body = reminder
        }
    
    }

    
}
