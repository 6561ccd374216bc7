// Stand-in for the payment processor's Android SDK (com.stripe.android), which can't be reached
// here. It checks card and bank details the way a processor would and then declines: no token is
// ever issued, so nothing gets paid.
package com.stripe.android

import android.content.Context
import com.stripe.android.exception.CardException
import com.stripe.android.exception.InvalidRequestException
import com.stripe.android.model.BankAccount
import com.stripe.android.model.Card
import com.stripe.android.model.Token

class Stripe(@Suppress("UNUSED_PARAMETER") context: Context, private val publishableKey: String) {

    /** Checks the card, then declines it. */
    fun createCardTokenSynchronous(card: Card): Token? {
        requireKey()
        val code = when {
            !card.validateNumber() -> "incorrect_number"
            !card.validateExpiryDate() -> "expired_card"
            !card.validateCVC() -> "incorrect_cvc"
            else -> "card_declined"
        }
        throw CardException("The card was not accepted ($code)", code, null, "generic_decline".takeIf { code == "card_declined" }, null)
    }

    /** Checks the routing number, then declines the account. */
    fun createBankAccountTokenSynchronous(bankAccount: BankAccount): Token? {
        requireKey()
        if (!bankAccount.hasValidRoutingNumber()) throw InvalidRequestException("Routing number is invalid")
        throw InvalidRequestException("The bank account could not be verified")
    }

    private fun requireKey() {
        if (publishableKey.isBlank()) throw InvalidRequestException("No API key provided")
    }
}
