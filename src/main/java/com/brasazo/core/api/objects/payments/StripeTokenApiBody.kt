package com.brasazo.core.api.objects.payments

import kotlinx.serialization.Serializable

/**
 * Body that connects (or reconnects) a bank account with the token the payment processor issued
 * for it.
 */
@Serializable
data class StripeTokenApiBody(
    val token: String
)
