/*
 * Validates the selected State by checking through the fragment's checkNonEmptyInput that its code
 * is non-empty.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.android.member.R
import com.brasazo.joint.model.metadata.State

internal class ValidateState(private val fragment: WalletLinkBankFragment) :
    Function2<State?, Boolean, Int?> {
    /**
     * A null State yields a null code.
     */
    override operator fun invoke(state: State?, dirty: Boolean) =
        fragment.checkNonEmptyInput(state?.code, dirty, errorMsgResId = R.string.error_enter_state)
}
