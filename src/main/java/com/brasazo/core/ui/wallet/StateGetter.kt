/*
 * Resolves the stored state code to a State via stateMap, giving null when no entry matches.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.core.data.model.BankAccountConnectInfo
import com.brasazo.joint.model.metadata.State

internal class StateGetter(private val stateMap: Map<String, State>) :
    Function1<BankAccountConnectInfo, State?> {
    override operator fun invoke(receiver: BankAccountConnectInfo) =
        stateMap[receiver.state]
}
