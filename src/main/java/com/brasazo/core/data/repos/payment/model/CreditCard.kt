/*
 * Holds a complete card entry with every field non-null, as produced by CreditCardBuilder.
 */
package com.brasazo.core.data.repos.payment.model

import com.brasazo.profile.misc.creditcard.CreditCardBrand
import org.threeten.bp.LocalDate

data class CreditCard(
    val cardNumber: String,
    val expiryDate: LocalDate,
    val securityCode: String,
    val brand: CreditCardBrand
)
