package com.aldedor.flutter_aldedor_service

import com.aldedor.flutter_aldedor_service.FlutterAldedorServicePlugin.Companion.buildPagedJson
import com.aldedor.flutter_aldedor_service.FlutterAldedorServicePlugin.Companion.replyWithError
import com.aldedor.flutter_aldedor_service.FlutterAldedorServicePlugin.Companion.requireNonNullArgs
import com.google.gson.Gson
import eu.aldedor.mobileapi.shared.MobileAPI
import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.tripsmodule.Trip
import eu.aldedor.mobileapi.shared.network._BaseModule_
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.reflect.KFunction
import kotlin.reflect.KType
import kotlin.reflect.KVisibility
import kotlin.reflect.full.callSuspendBy
import kotlin.reflect.full.functions
import kotlin.reflect.full.instanceParameter
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.valueParameters
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.serializer

/**
 * Runs one channel call. The call names a function of MobileAPI or of one of its modules
 * ("logout", "tripsModule.fetchTrip") and carries its arguments as a JSON list ("args"), along
 * with the optional "baseUrl", "token", "language" and, for trips pages, "requestId". The reply is
 * the result as JSON, written by the entities' serializers; every failure goes to replyWithError.
 */
suspend fun handleMethodCall(call: MethodCall, plugin: FlutterAldedorServicePlugin, result: MethodChannel.Result, gson: Gson) {
    try {
        val baseUrl = call.argument<String>("baseUrl") ?: _BaseModule_.baseUrl ?: ""
        val language = call.argument<String>("language") ?: plugin.language
        if (baseUrl != _BaseModule_.baseUrl || language != plugin.language) {
            plugin.language = language
            plugin.mobileApi = MobileAPI(baseUrl, language)
        }
        call.argument<String>("token")?.takeIf { it != plugin.token }?.let {
            plugin.token = it
            _BaseModule_.accessToken = it
        }
        val args = Json.parseToJsonElement(call.argument<String>("args") ?: "[]").jsonArray
        val requestId = call.argument<String>("requestId")
        // Trips pages answer with the paged JSON; the refresh that follows reaches the Dart side
        // through the method named by the request id.
        val page: Paged<Trip>? = when (call.method) {
            "tripsModule.fetchTrips" -> {
                requireNonNullArgs(args.getOrNull(0), args.getOrNull(1))
                plugin.mobileApi.tripsModule.fetchTrips(args[0].jsonPrimitive.int, args[1].jsonPrimitive.int, TripsPageReplyCallback(requestId, plugin))
            }
            "tripsModule.fetchTripsByDate" -> {
                requireNonNullArgs(args.getOrNull(0), args.getOrNull(1))
                val text = { i: Int -> args.getOrNull(i)?.jsonPrimitive?.contentOrNull }
                plugin.mobileApi.tripsModule.fetchTripsByDate(args[0].jsonPrimitive.int, args[1].jsonPrimitive.int, text(2), text(3), text(4), TripsPageReplyFallbackCallback(requestId, plugin))
            }
            else -> null
        }
        if (page != null) {
            result.success(buildPagedJson(plugin, page.count, page.next ?: "", page.previous ?: "", Trip.listToJsonString(page.results)))
            return
        }
        // Any other public function: the path before the last dot names the module property.
        val path = call.method.split(".")
        var target: Any = plugin.mobileApi
        for (name in path.dropLast(1)) {
            val property = target::class.memberProperties.find { it.name == name && it.visibility == KVisibility.PUBLIC }
            if (property == null) return result.notImplemented()
            target = property.getter.call(target)!!
        }
        // Of overloads, the one with the fewest parameters that takes all the arguments.
        val function = target::class.functions.filter {
            it.name == path.last() && it.visibility == KVisibility.PUBLIC && it.valueParameters.size >= args.size
        }.minByOrNull { it.valueParameters.size }
        if (function == null) {
            // No function of that name: a public property of that name answers.
            val property = target::class.memberProperties.find { it.name == path.last() && it.visibility == KVisibility.PUBLIC }
                ?: return result.notImplemented()
            return result.success(Json.encodeToString(serializer(property.returnType), property.getter.call(target)))
        }
        val (value, type) = callWithJsonArgs(function, target, args)
        result.success(if (type.classifier == Unit::class) null else Json.encodeToString(serializer(type), value))
    } catch (e: Throwable) {
        replyWithError((e as? InvocationTargetException)?.targetException ?: e, result)
    }
}

/**
 * Calls the function with each JSON argument decoded to its parameter's type; optional parameters
 * left out keep their defaults. The Java facades take the Continuation themselves and declare the
 * result type in it. Returns the result and its type.
 */
private suspend fun callWithJsonArgs(function: KFunction<*>, target: Any, args: List<JsonElement>): Pair<Any?, KType> {
    val continuation = function.valueParameters.lastOrNull()?.takeIf { it.type.classifier == Continuation::class }
    val parameters = function.valueParameters.filter { it != continuation && (it.index - 1 < args.size || !it.isOptional) }
    val values = parameters.associateWith { p -> args.getOrNull(p.index - 1)?.let { Json.decodeFromJsonElement(serializer(p.type), it) } }
    requireNonNullArgs(*values.filterKeys { !it.type.isMarkedNullable }.values.toTypedArray())
    if (continuation == null) {
        return function.callSuspendBy(values + (function.instanceParameter!! to target)) to function.returnType
    }
    val value = suspendCoroutineUninterceptedOrReturn<Any?> { function.call(target, *values.values.toTypedArray(), it) }
    return value to continuation.type.arguments[0].type!!
}
