/*
 * Holds the shared JSON setup, the key that marks calls for the validator to skip, and suspend
 * helpers that read a response body. Each decode helper first reads the body as text through
 * decodeResponse, then parses it.
 */
@file:JvmName("_BaseModule_Kt")

package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.usermodule.DefaultHttpResponseJson
import io.ktor.client.statement.HttpResponse
import io.ktor.util.AttributeKey
import io.ktor.utils.io.core.readText
import io.ktor.utils.io.readRemaining
import kotlin.reflect.typeOf
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Unknown fields are ignored, relaxed JSON syntax is accepted, and a null or unknown enum value
 * for a field with a default takes that default.
 */
val jsonSerialization: Json = Json {
    ignoreUnknownKeys = true
    isLenient = true
    coerceInputValues = true
}

/**
 * This key marks a call that the validator leaves alone: a copied call after it has been validated,
 * or a call that checks its own status.
 */
internal val ValidateMark = AttributeKey<Unit>("ValidateMark")

/**
 * The serializer is looked up at runtime from typeOf<T>(), so T must be serializable; the result
 * is then cast back to T.
 */
suspend inline fun <reified T> HttpResponse.decodeFromHttpResponse(): T {
    val responseBody = decodeResponse()

    val decoded = jsonSerialization.decodeFromString(jsonSerialization.serializersModule.serializer(typeOf<T>()), responseBody)

    return decoded as T
}

suspend inline fun HttpResponse.decodeDetail(): String {
    val stringBody: String = decodeResponse()

    val serializer = jsonSerialization.decodeFromString(jsonSerialization.serializersModule.serializer(typeOf<DefaultHttpResponseJson>()), stringBody)

    return (serializer as DefaultHttpResponseJson).detail
}

/**
 * Reads whatever is left in the content channel into a single string.
 */
suspend inline fun HttpResponse.decodeResponse(): String {
    return content.readRemaining().readText()
}
