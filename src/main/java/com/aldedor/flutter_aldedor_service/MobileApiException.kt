/*
 * An exception that carries a string error code and optional details, which replyWithError sends
 * on as the channel error's code and details.
 */
package com.aldedor.flutter_aldedor_service

class MobileApiException(
    private val errorCode: String,
    override val message: String?,
    private val details: String? = null
): Exception(message) {
    public fun getErrorCode(): String {
        return errorCode
    }

    public fun getDetails(): String? {
        return details
    }
}
