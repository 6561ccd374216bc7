/*
 * Returns a copy of the connect info with accountNumber replaced, leaving the receiver itself
 * unchanged.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo

internal object AccountNumberSetter : Function2<BankAccountConnectInfo, String?, BankAccountConnectInfo> {
    override operator fun invoke(receiver: BankAccountConnectInfo, value: String?) =
        receiver.copy(accountNumber = value)
}
