/*
 * Validates the routing number, which must have exactly the wallet_routing_number_digits_max
 * length.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.android.member.R

class AlegeusRoutingNumberValidator(private val fragment: WalletLinkBankFragment) : (String?, Boolean) -> Int? {
    override fun invoke(str: String?, dirty: Boolean): Int? {
        // A null string gives a null length, which never equals the maximum, so it is flagged.
        return fragment.checkDigitsInput(str, dirty, str?.length != fragment.resources.getInteger(R.integer.wallet_routing_number_digits_max), R.string.error_routing_number)
    }
}
