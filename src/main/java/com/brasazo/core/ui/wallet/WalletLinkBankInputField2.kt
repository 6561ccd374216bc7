package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo

/**
 * Read side of firstName; WalletLinkBankInputField3 writes the value back.
 */
internal object WalletLinkBankInputField2 : Function1<BankAccountConnectInfo, String?> {
    override operator fun invoke(receiver: BankAccountConnectInfo) =
        receiver.firstName
}
