/*
 * Returns a copy of the connect info with lastName set to the given value, null included.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo

/**
 * As a function object, it can be passed wherever an (info, value) setter is expected.
 */
object LastNameSetter : (BankAccountConnectInfo, String?) -> BankAccountConnectInfo {
    override fun invoke(receiver: BankAccountConnectInfo, it: String?): BankAccountConnectInfo {
        return receiver.copy(lastName = it)
    }
}
