package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo

/**
 * Reads routingNumber, which may be null. Pairs with AlegeusRoutingNumberSetter.
 */
object AlegeusRoutingNumberGetter : (BankAccountConnectInfo) -> String? {
    override fun invoke(receiver: BankAccountConnectInfo): String? {
        return receiver.routingNumber
    }
}
