package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo

/**
 * Read side of routingNumber; RoutingNumberSetter writes the value back.
 */
internal object RoutingNumberGetter : Function1<BankAccountConnectInfo, String?> {
    override operator fun invoke(receiver: BankAccountConnectInfo) =
        receiver.routingNumber
}
