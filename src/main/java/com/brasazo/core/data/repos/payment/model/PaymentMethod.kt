/*
 * Builds a PaymentMethod from raw, possibly null strings, and returns null unless token, brand and
 * last4 are all usable.
 */
package com.brasazo.core.data.repos.payment.model

import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.profile.misc.creditcard.CreditCardBrand
import unnamed.CreditCardBrands

data class PaymentMethod(
    val token: String,
    val brand: CreditCardBrand,
    val last4: String
) {
    companion object {
        /**
         * Each value goes through nullIfBlank in turn, and brand is then resolved with
         * CreditCardBrands.fromValue; a null at any step, such as an unrecognised brand, ends the
         * chain with null, so a caller never gets a partly filled method.
         */
        fun create(
            token: String?,
            brand: String?,
            last4: String?
        ): PaymentMethod? =
            token?.nullIfBlank()
                ?.let { validToken ->
                    brand
                        ?.nullIfBlank()
                        ?.let { CreditCardBrands.fromValue(it) }
                        ?.let { validBrand ->
                            last4
                                ?.nullIfBlank()
                                ?.let { validLast4 ->
                                    PaymentMethod(
                                        validToken,
                                        validBrand,
                                        validLast4
                                    )
                                }
                        }
                }
    }
}
