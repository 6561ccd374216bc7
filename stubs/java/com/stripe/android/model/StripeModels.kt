// Stand-in for the payment processor SDK's card, bank account and token models
// (see com.stripe.android.Stripe).
package com.stripe.android.model

import java.util.Calendar

class Card private constructor(
    private val number: String?,
    private val expMonth: Int?,
    private val expYear: Int?,
    private val cvc: String?,
) {
    class Builder(
        private val number: String?,
        private val expMonth: Int?,
        private val expYear: Int?,
        private val cvc: String?,
    ) {
        fun build() = Card(number?.filter(Char::isDigit), expMonth, expYear, cvc?.trim())
    }

    val last4: String? get() = number?.takeLast(4)

    /** The brand name read from the number's leading digits, or null when unknown. */
    val brand: String?
        get() = number?.let {
            when {
                it.startsWith("4") -> "Visa"
                it.startsWith("34") || it.startsWith("37") -> "American Express"
                (it.take(2).toIntOrNull() ?: 0) in 51..55 || (it.take(4).toIntOrNull() ?: 0) in 2221..2720 -> "MasterCard"
                it.startsWith("6011") || it.startsWith("65") -> "Discover"
                it.startsWith("36") || it.startsWith("38") || (it.take(3).toIntOrNull() ?: 0) in 300..305 -> "Diners Club"
                it.startsWith("35") -> "JCB"
                else -> null
            }
        }

    fun validateCard() = validateNumber() && validateExpiryDate() && validateCVC()

    /** 12 to 19 digits passing the Luhn checksum. */
    fun validateNumber(): Boolean {
        val digits = number ?: return false
        if (digits.length !in 12..19) return false
        val sum = digits.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }.sum()
        return sum % 10 == 0
    }

    /** A month 1..12 of this month or later. */
    fun validateExpiryDate(): Boolean {
        val month = expMonth ?: return false
        val year = expYear ?: return false
        if (month !in 1..12) return false
        val now = Calendar.getInstance()
        val current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
        return year * 12 + month >= current
    }

    fun validateCVC(): Boolean = cvc?.let { it.length in 3..4 && it.all(Char::isDigit) } ?: false
}

class BankAccount(
    val accountNumber: String?,
    val countryCode: String?,
    val currency: String?,
    val routingNumber: String?,
) {
    val accountHolderName: String? = null
    val accountHolderType: String? = null
    val bankName: String? = null
    val last4: String? get() = accountNumber?.takeLast(4)

    /** Nine digits passing the ABA routing checksum. */
    fun hasValidRoutingNumber(): Boolean {
        val d = routingNumber?.takeIf { it.length == 9 && it.all(Char::isDigit) }?.map { it - '0' } ?: return false
        return (3 * (d[0] + d[3] + d[6]) + 7 * (d[1] + d[4] + d[7]) + (d[2] + d[5] + d[8])) % 10 == 0
    }
}

class Token(
    val id: String,
    val card: Card?,
    val bankAccount: BankAccount?,
)

/** A card as the card entry widget reads it: digits only, month 1..12, four-digit year. */
class CardParams(
    val number: String,
    val expMonth: Int,
    val expYear: Int,
    val cvc: String,
    val postalCode: String?,
)
