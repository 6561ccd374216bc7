/*
 * Handles a failed promo request. An ApiErrorException gets a non-fatal overlay showing its
 * message with "Referral" and "referral" reworded to promo; any other throwable gets the default
 * API error overlay.
 */
package com.brasazo.core.ui.payments

import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay
import com.brasazo.joint.api.model.ApiErrorException

class PromoErrorHandler(
    private val fragment: PaymentAndCreditsFragment
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        if (throwable is ApiErrorException) {
            // If this call returns null or lacks the message view, no text is set, but the loading
            // flag below is still set.
            fragment.showOverlayLayout(
                R.layout.card_overlay_non_fatal_error,
                R.id.closeButton to {
                    fragment.setPromoLoading(
                        loading = false
                    )
                }
            )?.findViewById<TextView>(R.id.messageText)?.text =
                throwable.message
                    ?.replace("Referral", "Promo")
                    ?.replace("referral", "promo")

            // Loading stays on while the overlay is open, until the close button resets it.
            fragment.setPromoLoading(
                loading = true
            )
        } else {
            fragment.showDefaultApiErrorOverlay(
                throwable = throwable
            )
        }
    }
}
