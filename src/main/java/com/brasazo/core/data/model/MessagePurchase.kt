/*
 * Result of buying messages: remaining message count, the payment method and charge time when
 * known, and credit applied.
 */
package com.brasazo.core.data.model

import com.brasazo.core.data.repos.payment.model.PaymentMethod
import com.brasazo.joint.model.types.Money
import org.threeten.bp.ZonedDateTime

data class MessagePurchase(
    val availableMessages: Int,
    val paymentMethod: PaymentMethod?,
    val chargedAt: ZonedDateTime?,
    val mavenCreditUsed: Money,
)
