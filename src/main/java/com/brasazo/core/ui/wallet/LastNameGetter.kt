package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo

/**
 * Reads lastName, which may be null. Pairs with LastNameSetter.
 */
object LastNameGetter : (BankAccountConnectInfo) -> String? {
    override fun invoke(receiver: BankAccountConnectInfo): String? {
        return receiver.lastName
    }
}
