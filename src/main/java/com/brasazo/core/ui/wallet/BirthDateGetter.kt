package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo
import org.threeten.bp.LocalDate

/**
 * Reads the date field, which may be null. Pairs with BirthDateSetter.
 */
object BirthDateGetter : (BankAccountConnectInfo) -> LocalDate? {
    override fun invoke(receiver: BankAccountConnectInfo): LocalDate? {
        return receiver.date
    }
}
