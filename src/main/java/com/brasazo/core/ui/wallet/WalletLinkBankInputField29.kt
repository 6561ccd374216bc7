package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo

/**
 * Read side of accountNumber; WalletLinkBankInputField30 writes the value back.
 */
internal object WalletLinkBankInputField29 : Function1<BankAccountConnectInfo, String?> {
    override operator fun invoke(receiver: BankAccountConnectInfo) =
        receiver.accountNumber
}
