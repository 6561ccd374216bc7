/*
 * Validates the bank account number and returns whatever checkDigitsInput returns, with
 * error_bank_account_number as the message.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.android.member.R

class AlegeusAccountNumberValidator(private val fragment: WalletLinkBankFragment) : (String?, Boolean) -> Int? {
    override fun invoke(str: String?, dirty: Boolean): Int? {
        // The range is inclusive, with both ends read from integer resources.
        val validLength = fragment.resources.getInteger(R.integer.wallet_account_number_digits_min)..fragment.resources.getInteger(R.integer.wallet_account_number_digits_max)
        val length = str?.length
        // The third argument is true when the length falls outside that range, and also when str
        // is null.
        return fragment.checkDigitsInput(str, dirty, !(length != null && validLength.contains(length)), R.string.error_bank_account_number)
    }
}
