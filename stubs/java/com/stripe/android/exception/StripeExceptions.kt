// Stand-in for the payment processor SDK's exceptions (see com.stripe.android.Stripe).
package com.stripe.android.exception

/**
 * Keeps only a message (CardException adds decline fields), unlike the SDK's exceptions, which
 * also hold request id and HTTP status.
 */
open class StripeException(message: String?) : Exception(message)

class CardException(
    message: String?,
    val code: String?,
    val param: String?,
    val declineCode: String?,
    val charge: String?,
) : StripeException(message)

class InvalidRequestException(message: String?) : StripeException(message)

class APIConnectionException(message: String?) : StripeException(message)
