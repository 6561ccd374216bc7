package com.brasazo.core.ui.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatDialogFragment
import com.brasazo.android.member.R

/**
 * The "we're on it" step of a wallet flow, shown once a request (such as removing the bank
 * account) went out; its button leads back to the wallet through the parent's [Action].
 */
class WalletFlowDialog : AppCompatDialogFragment() {

    interface Action {
        fun navigateToMyWallet()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_wallet_flow, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.walletFlowOkButton).setOnClickListener {
            dismiss()
            ((parentFragment as? Action) ?: (activity as? Action))?.navigateToMyWallet()
        }
    }
}
