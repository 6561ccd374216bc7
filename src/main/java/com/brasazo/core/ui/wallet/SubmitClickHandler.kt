/*
 * Submits the link-bank form: the fragment's field values fill a fresh connect-info object, which
 * is saved before the screen navigates on to reimbursement methods.
 */
package com.brasazo.core.ui.wallet

import android.view.View
import com.brasazo.android.member.R
import com.brasazo.core.data.model.BankAccountConnectInfo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.utility.extensions.findActivity

internal suspend fun WalletLinkBankFragment.submitClickHandler(view: View) {
    getFieldList().applyTo(BankAccountConnectInfo()).let {
        rawSaveDataObject(it)
    }

    // Navigation is skipped when no activity can be found from the view.
    view.findActivity()?.run {
        navigateTo(this, NavVector.ReimbursementMethods(R.id.action_linkBank_to_reimbursementMethodsFragment))
    }
}
