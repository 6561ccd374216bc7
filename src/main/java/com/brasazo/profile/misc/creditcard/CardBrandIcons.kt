/*
 * Maps each CreditCardBrand to a fixed label and a drawable. Both mappings are when expressions
 * with no else branch, so a new brand has to be added to each one before the code compiles.
 */
package com.brasazo.profile.misc.creditcard

import androidx.annotation.DrawableRes
import com.brasazo.android.member.R

/**
 * The name and the icon a card's brand is shown with.
 */
object CardBrandIcons {
    fun displayName(brand: CreditCardBrand): String = when (brand) {
        CreditCardBrand.VISA -> "Visa"
        CreditCardBrand.MASTERCARD -> "Mastercard"
        CreditCardBrand.AMERICAN_EXPRESS -> "American Express"
        CreditCardBrand.DISCOVER -> "Discover"
        CreditCardBrand.DINERS_CLUB -> "Diners Club"
        CreditCardBrand.JCB -> "JCB"
        // UNKNOWN gets a generic word instead of a network name.
        CreditCardBrand.UNKNOWN -> "Card"
    }

    /**
     * Each brand has its own icon, and unrecognised cards use a separate unknown icon.
     */
    @DrawableRes
    fun iconRes(brand: CreditCardBrand): Int = when (brand) {
        CreditCardBrand.VISA -> R.drawable.ic_card_brand_visa
        CreditCardBrand.MASTERCARD -> R.drawable.ic_card_brand_mastercard
        CreditCardBrand.AMERICAN_EXPRESS -> R.drawable.ic_card_brand_amex
        CreditCardBrand.DISCOVER -> R.drawable.ic_card_brand_discover
        CreditCardBrand.DINERS_CLUB -> R.drawable.ic_card_brand_diners
        CreditCardBrand.JCB -> R.drawable.ic_card_brand_jcb
        CreditCardBrand.UNKNOWN -> R.drawable.ic_card_brand_unknown
    }
}
