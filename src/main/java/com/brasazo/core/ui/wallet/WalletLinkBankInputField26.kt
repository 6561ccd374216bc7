package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo

/**
 * Read side of routingNumber; WalletLinkBankInputField27 writes the value back.
 */
internal object WalletLinkBankInputField26 : Function1<BankAccountConnectInfo, String?> {
    override operator fun invoke(receiver: BankAccountConnectInfo) =
        receiver.routingNumber
}
