/*
 * On click, reads the phone number field from the fragment's layout and passes it to enableMfa;
 * nothing is sent when the text is missing or nullIfBlank yields null.
 */
package com.brasazo.core.ui.account.mfa

import android.view.View
import android.widget.EditText
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.android.member.R.id as ViewIds

internal class EnableMfaClickListener(private val rootView: View, private val fragment: MultiFactorAuthenticationTestFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        rootView.findViewById<EditText>(ViewIds.phoneNumberEditText).text?.toString()?.nullIfBlank()?.let {
            fragment.enableMfa(it)
        }
    }
}
