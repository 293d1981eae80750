@file:JvmName("_BaseModule_Kt")

package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.usermodule.DefaultHttpResponseJson
import io.ktor.client.statement.c
import io.ktor.http.A
import io.ktor.util.a
import kotlin.jvm.internal.F
import kotlin.reflect.typeOf
import kotlinx.serialization.json.b
import kotlinx.serialization.json.j
import kotlinx.serialization.k

val jsonSerialization: b = j.a {
    d(true)
    f(true)
    d(true)
    e(true)
}

/**
 * This key marks a copied call after it has been validated.
 */
internal val ValidateMark = a<Unit>("ValidateMark")

/**
 * The body is read as a string and decoded into T through the serializer for T's full type.
 */
suspend inline fun <reified T> c.decodeFromHttpResponse(): T {
    val responseBody = decodeResponse()

    val serializer = jsonSerialization.b(k.b(jsonSerialization.a(), typeOf<T>()), responseBody)

    return serializer as T
}

/**
 * The body must match DefaultHttpResponseJson, and only its detail field is returned.
 */
suspend inline fun c.decodeDetail(): String {
    val stringBody: String = decodeResponse()

    val serializer = jsonSerialization.b(k.b(jsonSerialization.a(), F.j(DefaultHttpResponseJson::class.java)), stringBody)

    return (serializer as DefaultHttpResponseJson).detail
}

suspend inline fun c.decodeResponse(): String {
    return io.ktor.utils.io.core.a.N0(A.p0(d()))
}
