/*
 * On click, reads the verification code field from the fragment's layout and passes it to
 * verifyMfa; nothing is sent when the text is missing or nullIfBlank yields null.
 */
package com.brasazo.core.ui.account.mfa

import android.view.View
import android.widget.EditText
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.android.member.R.id as ViewIds

internal class VerifyMfaClickListener(private val rootView: View, private val fragment: MultiFactorAuthenticationTestFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        rootView.findViewById<EditText>(ViewIds.verificationEditText).text?.toString()?.nullIfBlank()?.let { verificationCode ->
            fragment.verifyMfa(verificationCode)
        }
    }
}
