/*
 * Checks that the first name is non-empty through the fragment's checkNonEmptyInput, supplying the
 * first-name error message resource.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.android.member.R

internal class ValidateFirstName(private val fragment: WalletLinkBankFragment) :
    Function2<String?, Boolean, Int?> {
    override operator fun invoke(str: String?, dirty: Boolean) =
        fragment.checkNonEmptyInput(str, dirty, errorMsgResId = R.string.error_enter_first_name)
}
