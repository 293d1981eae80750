/*
 * Connects a Flutter method channel to the MobileAPI library. On attach it sets the shared appCtx,
 * creates a MobileAPI with empty credentials and registers this object as the channel handler.
 * Each incoming call runs in a coroutine on the main scope and goes to handleMethodCall, together
 * with this plugin, the result and a new Gson. The companion helpers let callbacks reach the
 * channel, build paged JSON, turn exceptions into channel errors and reject null arguments.
 */
package com.aldedor.flutter_aldedor_service

import com.google.gson.Gson
import eu.aldedor.mobileapi.shared.MobileAPI
import eu.aldedor.mobileapi.shared.appCtx
import eu.aldedor.mobileapi.shared.network.LocalizedClientRequestException
import eu.aldedor.mobileapi.shared.network.LocalizedRedirectResponseException
import eu.aldedor.mobileapi.shared.network.LocalizedResponseException
import eu.aldedor.mobileapi.shared.network.LocalizedServerResponseException
import eu.aldedor.mobileapi.shared.network.LocalizedSessionExpiredException
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class FlutterAldedorServicePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel
    private val scope = MainScope()
    /**
     * Starts with empty credentials on attach until a handler replaces it.
     */
    internal lateinit var mobileApi: MobileAPI

    var token: String = ""
        get() = field
        set(value) {
            field = value
        }

    var language: String = "pt"

    /**
     * The handler is registered last, so mobileApi is already assigned when the first call
     * arrives.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        appCtx = flutterPluginBinding.applicationContext
        mobileApi = MobileAPI("", "")
        // The Dart side must open a MethodChannel with this same name for its calls to reach
        // onMethodCall.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_aldedor_service")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    /**
     * Returns at once; the reply is sent later through result, from a coroutine on MainScope's
     * main-thread dispatcher.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val gson = Gson()
        scope.launch {
            handleMethodCall(call, this@FlutterAldedorServicePlugin, result, gson)
        }
    }

    companion object {
        /**
         * Gives callbacks outside the class access to the private channel, so they can push
         * results to Dart.
         */
        fun getChannel(plugin: FlutterAldedorServicePlugin): MethodChannel {
            return plugin.channel
        }

        /**
         * Builds the JSON by joining strings. next and previous are quoted as given, and results
         * is inserted raw, so it must already be JSON. For example, count 3, next "a", previous ""
         * and results "[]" give {"count":3, "next":"a", "previous":"", "results":[]}.
         */
        fun buildPagedJson(plugin: FlutterAldedorServicePlugin, count: Int, next: String, previous: String, results: String): String {
            return ("{" +
                    "\"count\":" + count + ", " +
                    "\"next\":" + "\"" + next + "\", " +
                    "\"previous\":" + "\"" + previous + "\", " +
                    "\"results\":" + results + "" +
                    "}"
                    )
        }

        fun replyWithError(e: Throwable, result: MethodChannel.Result) {
            val code: String
            var details: Any? = null

            // when takes the first branch that matches, so an exception that fits more than one
            // type gets the earliest code. Only MobileApiException and the fallback set details.
            when (e) {
                is LocalizedSessionExpiredException -> {
                    code = "unauthorized_exc"
                }
                is LocalizedRedirectResponseException -> {
                    code = "redirect_exc"
                }
                is LocalizedClientRequestException -> {
                    code = "client_exc"
                }
                is LocalizedServerResponseException -> {
                    code = "server_exc"
                }
                is LocalizedResponseException -> {
                    code = "response_exc"
                }
                is MobileApiException -> {
                    code = e.getErrorCode()
                    details = e.getDetails()
                }
                else -> {
                    code = "unknown_exc"
                    details = e.toString()
                }
            }

            result.error(code, e.message, details)
        }

        /**
         * Throws if any argument is null, so requireNonNullArgs("a", null) fails and an empty call
         * passes. replyWithError turns the exception into code NULL_ARGS with null details.
         */
        fun requireNonNullArgs(vararg args: Any?) {
            if(args.any { it == null }) {
                throw MobileApiException("NULL_ARGS", "Non-null arguments not provided or are null")
            }
        }
    }
}
