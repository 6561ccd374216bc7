/*
 * Snapshot of a user's credit balance, optional referral code and payment method, and remaining
 * message count.
 */
package com.brasazo.core.data.model

import com.brasazo.core.data.repos.payment.model.PaymentMethod
import com.brasazo.joint.model.types.Money

data class PaymentStatus(
    val creditBalance: Money,
    val referralCode: String?,
    val paymentMethod: PaymentMethod?,
    val availableMessages: Int,
)
