package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo

/**
 * Read side of firstName; FirstNameSetter writes the value back.
 */
internal object FirstNameGetter : Function1<BankAccountConnectInfo, String?> {
    override operator fun invoke(receiver: BankAccountConnectInfo) =
        receiver.firstName
}
