package com.brasazo.core.data.repos.payment.model

/**
 * A card could not be turned into a payment token; details is the text shown to the member.
 */
class PaymentTokenCreationException(
    message: String,
    cause: Throwable?,
    val details: CharSequence
) : Exception(message, cause)
