/*
 * Collects card fields one at a time, in any order, and turns them into a CreditCard only once all
 * four are set; each setter also accepts null, which clears that field.
 */
package com.brasazo.core.data.repos.payment.model

import com.brasazo.profile.misc.creditcard.CreditCardBrand
import org.threeten.bp.LocalDate

class CreditCardBuilder(
    private var cardNumber: String? = null,
    private var expiryDate: LocalDate? = null,
    private var securityCode: String? = null,
    private var brand: CreditCardBrand? = null
) {

    fun setCardNumber(number: String?) {
        this.cardNumber = number
    }

    fun setExpiryDate(expiryDate: LocalDate?) {
        this.expiryDate = expiryDate
    }

    fun setSecurityCode(code: String?) {
        this.securityCode = code
    }

    fun setBrand(brand: CreditCardBrand?) {
        this.brand = brand
    }

    fun build(): CreditCard? {
        // Copying the mutable properties into locals lets the null checks smart-cast them for the
        // constructor call.
        val localCardNumber = cardNumber
        val localExpiryDate = expiryDate
        val localSecurityCode = securityCode
        val localBrand = brand
        // If any field is still null, build returns null rather than throwing; with only number
        // and expiry set, for example, the result is null.
        return if (localCardNumber != null && localExpiryDate != null && localSecurityCode != null && localBrand != null) {
            CreditCard(localCardNumber, localExpiryDate, localSecurityCode, localBrand)
        } else {
            null
        }
    }

}
