/*
 * Checks account number length against inclusive min and max resource bounds, with the fragment's
 * checkDigitsInput producing the result.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.android.member.R

internal class ValidateAccountNumber(private val fragment: WalletLinkBankFragment) :
    Function2<String?, Boolean, Int?> {
    /**
     * Null input has null length, which is never in the range, so it is flagged invalid.
     */
    override operator fun invoke(str: String?, dirty: Boolean) =
        fragment.checkDigitsInput(
            str, dirty,
            invalidInput = (
                str?.length !in
                    fragment.resources.getInteger(R.integer.wallet_account_number_digits_min)..
                    fragment.resources.getInteger(R.integer.wallet_account_number_digits_max)
                ),
            errorMsgResId = R.string.error_bank_account_number
        )
}
