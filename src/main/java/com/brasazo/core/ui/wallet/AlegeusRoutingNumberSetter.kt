/*
 * Counterpart of AlegeusRoutingNumberGetter: builds a copy of the connect info with only
 * routingNumber replaced, and null clears it.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo

object AlegeusRoutingNumberSetter : (BankAccountConnectInfo, String?) -> BankAccountConnectInfo {
    override fun invoke(receiver: BankAccountConnectInfo, it: String?): BankAccountConnectInfo {
        return receiver.copy(routingNumber = it)
    }
}
