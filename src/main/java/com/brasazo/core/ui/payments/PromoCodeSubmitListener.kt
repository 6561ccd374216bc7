/*
 * On click, reads the promo code field under the root view. Only when nullIfBlank leaves a value
 * does it hide the keyboard and pass the code to the fragment.
 */
package com.brasazo.core.ui.payments

import android.view.View
import android.widget.EditText
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.utility.extensions.hideKeyboard
import com.brasazo.android.member.R.id as ViewIds

class PromoCodeSubmitListener(
    private val rootView: View,
    private val fragment: PaymentAndCreditsFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        val promoCodeText = rootView.findViewById<EditText>(
            ViewIds.promoCodeValue
        ).text?.toString()?.nullIfBlank()

        // Otherwise the click does nothing.
        if (promoCodeText != null) {
            rootView.hideKeyboard()
            fragment.submitPromoCode(promoCodeText)
        }
    }
}
