/*
 * Shows a saved payment method as one line of text with the card-brand icon drawn at the start
 * edge. Assigning paymentMethod rebuilds both the text and the icon, and clearing it falls back to
 * empty text and the unknown-brand icon.
 */
package com.brasazo.feature.profile.misc.creditcard.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.brasazo.android.member.R.string as Strings
import kotlin.properties.Delegates
import com.brasazo.profile.misc.creditcard.CreditCardBrand as CardBrand
import com.brasazo.profile.misc.creditcard.CardBrandIcons
import com.brasazo.core.data.repos.payment.model.PaymentMethod

class PaymentMethodTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The observer runs only on assignment, so the initial null never triggers it. A non-null
     * method formats the brand's display name and last4 into the description string.
     */
    var paymentMethod by Delegates.observable<PaymentMethod?>(null) { _, _, paymentMethod ->
        if (paymentMethod != null) {
            text = context.getString(
                Strings.PAYMENT_METHOD_DESCRIPTION,
                CardBrandIcons.displayName(paymentMethod.brand),
                paymentMethod.last4
            )
            setCardIcon(paymentMethod.brand)
        } else {
            text = ""
            setCardIcon(CardBrand.UNKNOWN)
        }
    }

    /**
     * Shows the unknown-brand icon before paymentMethod is first set, because the observer above
     * does not run for the initial value.
     */
    init {
        setCardIcon(CardBrand.UNKNOWN)
    }

    @DrawableRes
    private fun getCardIconRes(brand: CardBrand?): Int? {
        // A null brand is treated as UNKNOWN, so the lookup always receives a brand.
        return CardBrandIcons.iconRes(brand ?: CardBrand.UNKNOWN)
    }

    private fun setCardIcon(brand: CardBrand?) {
        // If the lookup returns null, no drawable call is made and whatever icon is already shown
        // stays in place.
        getCardIconRes(brand)?.let {
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, it), null, null, null
            )
        }
    }
}
