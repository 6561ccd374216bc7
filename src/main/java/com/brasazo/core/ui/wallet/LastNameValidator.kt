/*
 * Checks the last name with the fragment's non-empty rule, passing dirty through and
 * error_enter_last_name as the message.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.android.member.R

class LastNameValidator(private val fragment: WalletLinkBankFragment) : (String?, Boolean) -> Int? {
    override fun invoke(str: String?, dirty: Boolean): Int? {
        return fragment.checkNonEmptyInput(str, dirty, R.string.error_enter_last_name)
    }
}
