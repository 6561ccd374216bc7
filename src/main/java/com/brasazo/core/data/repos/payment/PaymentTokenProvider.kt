/*
 * Converts card details into a payment method and a Stripe bank account into a bank-account token;
 * both calls suspend, so they run from a coroutine.
 */
package com.brasazo.core.data.repos.payment

import com.brasazo.core.data.repos.payment.model.BankAccountToken
import com.brasazo.core.data.repos.payment.model.CreditCard
import com.brasazo.core.data.repos.payment.model.PaymentMethod
import com.brasazo.core.data.repos.payment.model.StripeBankAccount

interface PaymentTokenProvider {
    suspend fun exchangeToken(creditCard: CreditCard): PaymentMethod

    suspend fun refreshToken(stripeBankAccount: StripeBankAccount): BankAccountToken
}
