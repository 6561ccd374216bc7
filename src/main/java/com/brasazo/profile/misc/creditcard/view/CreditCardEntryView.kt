/*
 * Combines three CardFieldLayout children for card number, expiration date and security code into
 * one card form. Construction inflates the layout and then feeds the brand detected by the number
 * field into the other two fields. isValid emits the combined validity of all three fields, and
 * cardValue collects their contents into one CreditCardBuilder.
 */
package com.brasazo.profile.misc.creditcard.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.brasazo.android.member.R
import com.brasazo.core.data.repos.payment.model.CreditCard
import com.brasazo.core.data.repos.payment.model.CreditCardBuilder

import io.reactivex.Observable
import io.reactivex.functions.Function3

class CreditCardEntryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // With attachToRoot set to true, the children are added to this view, so the findViewById
        // calls below resolve them.
        LayoutInflater.from(context).inflate(R.layout.view_credit_card_entry_layout, this, true)
        // The card number field publishes the detected brand to the other two fields
        findViewById<CardFieldLayout>(R.id.cardNumberField).fieldViewDelegate.brandSource.subscribe(
            findViewById<CardFieldLayout>(R.id.securityCodeField).fieldViewDelegate.brandObserver
        )
        findViewById<CardFieldLayout>(R.id.cardNumberField).fieldViewDelegate.brandSource.subscribe(
            findViewById<CardFieldLayout>(R.id.expirationDateField).fieldViewDelegate.brandObserver
        )
    }

    /**
     * combineLatest emits only after all three fields have emitted at least once, then again on
     * any change; for example, (true, true, false) yields false until the security code turns
     * valid.
     */
    val isValid: Observable<Boolean>
        get() = Observable.combineLatest(
            findViewById<CardFieldLayout>(R.id.cardNumberField).isValid,
            findViewById<CardFieldLayout>(R.id.expirationDateField).isValid,
            findViewById<CardFieldLayout>(R.id.securityCodeField).isValid,
            Function3 { t1: Boolean, t2: Boolean, t3: Boolean -> t1 && t2 && t3 }
        )

    /**
     * Each read creates a fresh builder, lets every field write its part in the order number,
     * date, code, and returns the result of build with no caching.
     */
    val cardValue: CreditCard?
        get() {
            val paymentModel = CreditCardBuilder()
            findViewById<CardFieldLayout>(R.id.cardNumberField).fieldViewDelegate.setPaymentModel(paymentModel)
            findViewById<CardFieldLayout>(R.id.expirationDateField).fieldViewDelegate.setPaymentModel(paymentModel)
            findViewById<CardFieldLayout>(R.id.securityCodeField).fieldViewDelegate.setPaymentModel(paymentModel)
            return paymentModel.build()
        }
}
