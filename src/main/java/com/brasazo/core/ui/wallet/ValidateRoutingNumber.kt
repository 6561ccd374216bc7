/*
 * Requires the routing number length to equal the digits-max resource exactly, through the
 * fragment's checkDigitsInput.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.android.member.R

internal class ValidateRoutingNumber(private val fragment: WalletLinkBankFragment) :
    Function2<String?, Boolean, Int?> {
    /**
     * No minimum applies; null input counts as invalid.
     */
    override operator fun invoke(str: String?, dirty: Boolean) =
        fragment.checkDigitsInput(
            str, dirty, invalidInput = str?.length !=
                fragment.resources.getInteger(R.integer.wallet_routing_number_digits_max),
            errorMsgResId = R.string.error_routing_number
        )
}
