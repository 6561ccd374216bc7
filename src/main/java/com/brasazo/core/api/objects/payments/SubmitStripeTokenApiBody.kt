/*
 * Request body carrying a Stripe token, serialized to JSON under the key stripe_token.
 */
package com.brasazo.core.api.objects.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubmitStripeTokenApiBody(
    @SerialName("stripe_token")
    val stripToken: String
)
