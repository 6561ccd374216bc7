/*
 * Handles the security-code field. American Express codes must be exactly four digits, and every
 * other brand, including a null brand, exactly three. Brand validation strips non-digits first,
 * but the CVC check matches the raw entry, so stray characters fail it. Formatting keeps at most
 * four digits, and the display text masks every digit.
 */
package com.brasazo.profile.misc.creditcard

import android.text.InputType
import com.brasazo.core.data.repos.payment.model.CreditCardBuilder
import unnamed.Logger2

class SecurityCodeInput : CreditCardInputValidator {
    override fun getInputType(): Int =
        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_NORMAL

    override fun getHint() = "creditCardSecurityCode"

    override fun isValidNumberForBrand(entry: CharSequence?, brand: CreditCardBrand?): Boolean {
        val digits = entry.digitsOnly()
        val valid = digits.findMatch(getPattern(brand)) != null
        Logger2.debug("entry='%s', valid=%b", entry, valid)
        return valid
    }

    override fun isCvcValid(entry: String, brand: CreditCardBrand?): Boolean {
        return entry.findMatch(getPattern(brand)) != null
    }

    override fun formatNumberForBrand(
        entry: String,
        brand: CreditCardBrand?,
        padMissingDigits: Boolean
    ): String {
        // Four digits covers the longest code, so American Express input is never cut short. A
        // fourth digit for other brands is kept here and then fails validation.
        return entry.digitsOnly()?.take(4) ?: ""
    }

    override fun stripNonDigits(entry: CharSequence?): String? {
        return entry.digitsOnly()
    }

    override fun getDisplayText(text: String): String {
        return text.obfuscateDigits()
    }

    override fun bindPaymentModel(cardBuilder: CreditCardBuilder, entry: CharSequence?) {
        cardBuilder.setSecurityCode(entry.digitsOnly())
    }

    private fun getPattern(brand: CreditCardBrand?) = when (brand) {
        CreditCardBrand.AMERICAN_EXPRESS -> fourDigitRegex
        else -> threeDigitRegex
    }

    private val fourDigitRegex = "^\\d{4}$".toRegex()
    private val threeDigitRegex = "^\\d{3}$".toRegex()

}
