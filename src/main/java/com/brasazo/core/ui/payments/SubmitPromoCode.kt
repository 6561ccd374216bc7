package com.brasazo.core.ui.payments

import android.widget.TextView
import com.brasazo.android.member.R

/**
 * Redeems the promo code, refreshes the payment details of the current view
 * and shows the credit that was added.
 */
internal suspend fun PaymentAndCreditsFragment.redeemPromoCode(promoCodeText: String) {
    // If this throws, the status is not refreshed and no overlay appears.
    val priceForCode = paymentRepository.getPriceForCode(promoCodeText)
    // Skipped when the fragment has no view.
    view?.applyPaymentStatus(paymentRepository.getConnectInfo())

    showOverlayLayout(
        R.layout.card_overlay_generic_success,
        R.id.closeButton to {
            setPromoLoading(false)
        }
    )?.findViewById<TextView>(R.id.messageText)?.text = getString(
        R.string.message_credit_added,
        priceForCode.format()
    )

    // The overlay's close button resets this to false.
    setPromoLoading(true)
}
