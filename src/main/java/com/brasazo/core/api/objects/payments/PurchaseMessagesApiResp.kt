/*
 * Holds the decoded reply to a message purchase, with kotlinx.serialization mapping each
 * snake_case JSON key to its property.
 */
package com.brasazo.core.api.objects.payments

import com.brasazo.joint.api.types.ApiDateTime
import com.brasazo.joint.model.types.Money
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because cardLast4 and chargedAt default to null, decoding accepts replies that leave out those
 * keys.
 */
@Serializable
data class PurchaseMessagesApiResp(
    @SerialName("available_messages") val availableMessages: Int,
    @SerialName("card_brand") val cardBrand: String?,
    @SerialName("card_last4") val cardLast4: String? = null,
    @SerialName("charged_at") val chargedAt: ApiDateTime? = null,
    @SerialName("maven_credit_used") val mavenCreditUsed: Money,
    @SerialName("stripe_charge_id") val stripeChargeId: String
)
