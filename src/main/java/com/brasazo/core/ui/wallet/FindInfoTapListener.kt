/*
 * Handles a tap on text in the bank-linking screen by logging an analytics event and then opening
 * a bank info dialog; the tapped text itself is ignored.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName

class FindInfoTapListener(
        private val fragment: WalletLinkBankFragment):
    (String) -> Unit {
    override fun invoke(text: String) {
        fragment.trackEvent(
            EventAttributes(
                EventName.WALLET_LINK_BANK_ACCOUNT_FIND_INFO_TAP.analyticsName
            )
        )
        val dialog = BankInfoDialog()
        val fragmentManager = fragment.childFragmentManager
        // The child fragment manager ties the dialog to this fragment's lifecycle rather than to
        // the activity's.
        dialog.show(fragmentManager, "BANK_INFO_DIALOG")
    }
}
