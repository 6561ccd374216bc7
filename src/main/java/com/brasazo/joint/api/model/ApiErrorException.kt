package com.brasazo.joint.api.model

/**
 * An error the API reported for a request to [location] with HTTP status [code]. [message] is the
 * text for the member (a localised text from [errorResId] when one matched, else the server's),
 * [debugInfo] what was received, and [errorCode] the API's own error code, if any.
 */
class ApiErrorException(
    message: CharSequence,
    val location: String,
    val code: Int,
    val errorResId: Int? = null,
    val debugInfo: String? = null,
    val errorCode: String? = null,
) : Exception(debugInfo ?: message.toString()) {
    val errorDetails: CharSequence = message
    val errorMessages: CharSequence get() = errorDetails

    override fun getLocalizedMessage(): String = errorDetails.toString()
}
