package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo

/**
 * Reads accountNumber, which may be null. Pairs with AlegeusAccountNumberSetter.
 */
object AlegeusAccountNumberGetter : (BankAccountConnectInfo) -> String? {
    override fun invoke(receiver: BankAccountConnectInfo): String? {
        return receiver.accountNumber
    }
}
