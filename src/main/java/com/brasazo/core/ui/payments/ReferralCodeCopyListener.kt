/*
 * On click, copies the text of the referral code view to the context's clipboardManager as plain
 * text under a localized label. It then shows a long toast confirming the copy.
 */
package com.brasazo.core.ui.payments

import android.content.ClipData
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.brasazo.android.member.R
import com.brasazo.utility.extensions.clipboardManager
import com.brasazo.android.member.R.id as ViewIds

class ReferralCodeCopyListener(
    private val rootView: View,
    private val fragment: PaymentAndCreditsFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        val referralCodeView =
            rootView.findViewById<TextView>(ViewIds.referralCodeValue)

        // A null text copies nothing and shows no toast, but an empty string is still copied and
        // toasted.
        referralCodeView.text?.toString()?.let { referralCode ->
            rootView.context.clipboardManager.setPrimaryClip(
                ClipData.newPlainText(
                    fragment.getString(R.string.label_maven_referral_code),
                    referralCode
                )
            )

            Toast.makeText(
                rootView.context,
                R.string.toast_referral_code_copied,
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
