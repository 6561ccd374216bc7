/*
 * Bank account details where only the holder name must be given; fields left unset default to an
 * individual US account in USD.
 */
package com.brasazo.core.data.repos.payment.model

data class StripeBankAccount(
    val accountHolderName: String,
    val accountNumber: String?,
    val routingNumber: String?,
    val accountType: BankAccountType? = BankAccountType.INDIVIDUAL,
    val bankName: String? = null,
    val countryCode: String = "US",
    val currency: String = "USD",
    val accountNumberLast4: String? = null
)
