/*
 * Decodes the keys needed to begin a Stripe setup intent; every field is required, and the
 * ephemeral secret's expiration stays an unparsed string.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StripeSetupIntentKeyResp(
    @SerialName("stripe_publishable_key") val stripePublishableKey: String,
    @SerialName("customer_setup_intent_secret") val customerIntentSecret: String,
    @SerialName("customer_ephemeral_secret") val customerEpheralSecret: String,
    @SerialName(
        "customer_ephemeral_secret_expiration"
    ) val customerEpheralSecretExpiration: String,
)
