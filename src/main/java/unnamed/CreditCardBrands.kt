package unnamed

import com.brasazo.profile.misc.creditcard.CreditCardBrand

/**
 * The card networks by name and by number: the brand names the API and the payment processor
 * send, the brand a number's leading digits (its issuer range) name, the security-code length and
 * the number check (the card's length and the Luhn checksum).
 */
object CreditCardBrands {

    /** An API brand value such as "visa", "amex" or "American Express"; null when it names none. */
    fun fromValue(value: String): CreditCardBrand? =
        when (value.trim().lowercase().filter { it.isLetter() }) {
            "visa" -> CreditCardBrand.VISA
            "mastercard" -> CreditCardBrand.MASTERCARD
            "amex", "americanexpress" -> CreditCardBrand.AMERICAN_EXPRESS
            "discover" -> CreditCardBrand.DISCOVER
            "diners", "dinersclub" -> CreditCardBrand.DINERS_CLUB
            "jcb" -> CreditCardBrand.JCB
            "unknown" -> CreditCardBrand.UNKNOWN
            else -> null
        }

    /** The brand the API names, UNKNOWN for a missing or unknown value. */
    fun fromApi(value: String?): CreditCardBrand = value?.let(::fromValue) ?: CreditCardBrand.UNKNOWN

    /** The brand of a processor's card token, read as the API's names are. */
    fun toCreditCardBrand(processorBrand: String?): CreditCardBrand = fromApi(processorBrand)

    /** The brand the number's leading digits name (UNKNOWN for none); separators are ignored. */
    fun brandFor(number: CharSequence?): CreditCardBrand {
        val digits = number?.filter { it.isDigit() }?.toString().orEmpty()
        fun prefix(n: Int) = digits.take(n).toIntOrNull() ?: -1
        return when {
            digits.startsWith("4") -> CreditCardBrand.VISA
            prefix(2) == 34 || prefix(2) == 37 -> CreditCardBrand.AMERICAN_EXPRESS
            prefix(2) in 51..55 || prefix(4) in 2221..2720 -> CreditCardBrand.MASTERCARD
            digits.startsWith("6011") || digits.startsWith("65") || prefix(3) in 644..649 -> CreditCardBrand.DISCOVER
            prefix(2) == 36 || prefix(2) == 38 || prefix(3) in 300..305 -> CreditCardBrand.DINERS_CLUB
            prefix(2) == 35 -> CreditCardBrand.JCB
            else -> CreditCardBrand.UNKNOWN
        }
    }

    fun brandForNumber(number: String): CreditCardBrand = brandFor(number)

    /** American Express cards have a four-digit security code, the others three. */
    fun cvcLength(brand: CreditCardBrand): Int = if (brand == CreditCardBrand.AMERICAN_EXPRESS) 4 else 3

    /** True for a number of its brand's length (12 to 19 digits when unknown) that passes Luhn. */
    fun isValidNumber(number: CharSequence?): Boolean {
        val digits = number?.filter { it.isDigit() }?.toString() ?: return false
        if (number.any { !it.isDigit() && it != ' ' && it != '-' }) return false
        val lengthOk = when (brandFor(digits)) {
            CreditCardBrand.AMERICAN_EXPRESS -> digits.length == 15
            CreditCardBrand.DINERS_CLUB -> digits.length == 14
            CreditCardBrand.UNKNOWN -> digits.length in 12..19
            else -> digits.length == 16
        }
        val sum = digits.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }.sum()
        return lengthOk && sum % 10 == 0
    }
}
