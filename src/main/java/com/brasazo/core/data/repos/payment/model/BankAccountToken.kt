/*
 * Pairs a token with bank account details that may be absent.
 */
package com.brasazo.core.data.repos.payment.model

data class BankAccountToken(
    val token: String,
    val bankAccount: StripeBankAccount?
)
