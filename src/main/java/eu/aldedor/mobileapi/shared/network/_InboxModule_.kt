/*
 * Wraps the inbox endpoints of the mobile API as suspend functions: paged reads of messages,
 * message types and subscriptions, POST actions on one message by id, and a bulk PUT of
 * subscriptions. Each call takes an HTTP client from the base module, builds a relative path with
 * appendPath or appendPathWithId, and lets Ktor decode the response into the requested type. The
 * class itself holds no fields.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.inboxmodule.InboxMessage
import eu.aldedor.mobileapi.shared.entity.inboxmodule.MessageType
import eu.aldedor.mobileapi.shared.entity.inboxmodule.Subscription
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.takeFrom

class _InboxModule_(block: HttpClientEngineConfig.() -> Unit = {}) : _BaseModule_(block) {
    suspend fun archiveMessage(messageId: Long) {
        val httpClient = getHttpClient()
        // The path is whatever appendPathWithId builds from the prefix and id, plus the action
        // suffix; archive, delete, read and restore differ only in that suffix.
        val path = buildString { appendPathWithId("/api/user/message/", messageId); append("/archive/") }
        // Requesting Unit means no response body is decoded into a value.
        httpClient.post<Unit> {
            url { takeFrom(path) }
        }
    }

    suspend fun deleteMessage(messageId: Long) {
        val httpClient = getHttpClient()
        val path = buildString { appendPathWithId("/api/user/message/", messageId); append("/delete/") }
        httpClient.post<Unit> {
            url { takeFrom(path) }
        }
    }

    suspend fun getMessageTypes(pageSize: Int? = null, page: Int? = null): Paged<MessageType> {
        val httpClient = getHttpClient()
        val path = buildString { appendPath("/api/message_types/") }
        return httpClient.get<Paged<MessageType>> {
            url { takeFrom(path) }
            // Ktor's parameter adds nothing for a null value, so leaving pageSize or page null
            // omits that query parameter and leaves paging to the server.
            parameter("page_size", pageSize)
            parameter("page", page)
        }
    }

    suspend fun getMessages(pageSize: Int, page: Int): Paged<InboxMessage> {
        val httpClient = getHttpClient()
        val path = buildString { appendPath("/api/user/message/") }
        return httpClient.get<Paged<InboxMessage>> {
            url { takeFrom(path) }
            // Both paging arguments are non-null here, so page_size and page are always sent.
            parameter("page_size", pageSize)
            parameter("page", page)
        }
    }

    suspend fun getSubscriptions(pageSize: Int, page: Int): Paged<Subscription> {
        val httpClient = getHttpClient()
        // The same path serves both reading (GET here) and updating (PUT in updateSubscriptions).
        val path = buildString { appendPath("/api/message_types/subscriptions/") }
        return httpClient.get<Paged<Subscription>> {
            url { takeFrom(path) }
            parameter("page_size", pageSize)
            parameter("page", page)
        }
    }

    suspend fun readMessage(messageId: Long) {
        val httpClient = getHttpClient()
        val path = buildString { appendPathWithId("/api/user/message/", messageId); append("/read/") }
        httpClient.post<Unit> {
            url { takeFrom(path) }
        }
    }

    suspend fun restoreMessage(messageId: Long) {
        val httpClient = getHttpClient()
        val path = buildString { appendPathWithId("/api/user/message/", messageId); append("/restore/") }
        httpClient.post<Unit> {
            url { takeFrom(path) }
        }
    }

    suspend fun updateSubscriptions(subscriptions: List<Subscription>): List<Subscription> {
        val httpClient = getHttpClient()
        val path = buildString { appendPath("/api/message_types/subscriptions/") }
        // The result is the list the server returns, not the list passed in.
        return httpClient.put<List<Subscription>> {
            url { takeFrom(path) }
            // The JSON content type lets the client's JSON serialization encode the list as the
            // request body.
            contentType(ContentType.Application.Json)
            body = subscriptions
        }
    }
}
