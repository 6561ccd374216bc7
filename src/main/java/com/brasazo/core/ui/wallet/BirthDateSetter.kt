/*
 * Counterpart of BirthDateGetter: builds a copy of the connect info with only date replaced, and
 * passing null clears it.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo
import org.threeten.bp.LocalDate

object BirthDateSetter : (BankAccountConnectInfo, LocalDate?) -> BankAccountConnectInfo {
    override fun invoke(receiver: BankAccountConnectInfo, it: LocalDate?): BankAccountConnectInfo {
        return receiver.copy(date = it)
    }
}
