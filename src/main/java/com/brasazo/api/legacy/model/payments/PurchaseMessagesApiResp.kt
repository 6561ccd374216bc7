/*
 * Decodes the result of a message purchase from JSON, mapping snake_case keys onto these
 * properties.
 */
package com.brasazo.api.legacy.model.payments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import money.Money
import time.Timestamp

/**
 * cardLast4 and chargedAt fall back to null when their keys are missing, while every other field
 * has no default.
 */
@Serializable
data class PurchaseMessagesApiResp(
    @SerialName("available_messages")
    val availableMessages: Int,
    @SerialName("card_brand")
    val cardBrand: String?,
    @SerialName("card_last4")
    val cardLast4: String? = null,
    @SerialName("charged_at")
    val chargedAt: Timestamp? = null,
    @SerialName("maven_credit_used")
    val mavenCreditUsed: Money,
    @SerialName("stripe_charge_id")
    val stripeChargeId: String,
)
