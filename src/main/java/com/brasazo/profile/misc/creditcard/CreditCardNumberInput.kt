/*
 * Implements the card-number field on top of the formatting helpers. The brand is detected from
 * the typed text, and the display text masks everything but the last four characters. Binding
 * writes the digits-only number and the brand detected from the entry into the card builder.
 */
package com.brasazo.profile.misc.creditcard

import android.text.InputType
import com.brasazo.core.data.repos.payment.model.CreditCardBuilder
import unnamed.CreditCardBrands

class CreditCardNumberInput : CreditCardInputValidator {

    override fun getInputType(): Int =
        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_NORMAL

    override fun getHint() = "creditCardNumber"

    override fun isComplete(): Boolean = true

    override fun getCvcLength(brand: CreditCardBrand?) =
        CreditCardBrands.cvcLength(brand ?: CreditCardBrand.UNKNOWN)

    override fun getBrandFor(entry: CharSequence?): CreditCardBrand? {
        return entry?.let(CreditCardBrands::brandFor)
    }

    /**
     * The brand argument is ignored, so validity depends only on the entry.
     */
    override fun isValidNumberForBrand(entry: CharSequence?, brand: CreditCardBrand?) =
        CreditCardBrands.isValidNumber(entry)

    /**
     * Here this checks that the entry has at least the full digit count of the brand detected from
     * it.
     */
    override fun isCvcValid(entry: String, brand: CreditCardBrand?) =
        entry.isCompleteCreditCardNumber()

    override fun formatNumberForBrand(
        entry: String,
        brand: CreditCardBrand?,
        padMissingDigits: Boolean
    ): String {
        return entry.formatCreditCardNumber(brand, padMissingDigits)
    }

    override fun getDisplayText(text: String): String {
        return text.obfuscateCreditCardNumber()
    }

    override fun stripNonDigits(entry: CharSequence?) = entry.digitsOnly()

    override fun bindPaymentModel(cardBuilder: CreditCardBuilder, entry: CharSequence?) {
        cardBuilder.setCardNumber(entry.digitsOnly())
        cardBuilder.setBrand(CreditCardBrands.brandFor(entry))
    }
}
