/*
 * Counterpart of AlegeusAccountNumberGetter: builds a copy of the connect info with only
 * accountNumber replaced, and null clears it.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo

object AlegeusAccountNumberSetter : (BankAccountConnectInfo, String?) -> BankAccountConnectInfo {
    override fun invoke(receiver: BankAccountConnectInfo, it: String?): BankAccountConnectInfo {
        return receiver.copy(accountNumber = it)
    }
}
