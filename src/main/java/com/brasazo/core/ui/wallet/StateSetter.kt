/*
 * Stores only the State's code in a copy; null clears it, and StateGetter needs stateMap keyed by
 * code.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo
import com.brasazo.joint.model.metadata.State

internal object StateSetter : Function2<BankAccountConnectInfo, State?, BankAccountConnectInfo> {
    override operator fun invoke(receiver: BankAccountConnectInfo, value: State?) =
        receiver.copy(state = value?.code)
}
