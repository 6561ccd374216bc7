package com.brasazo.core.ui.wallet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.view.isVisible
import com.brasazo.android.member.R
import com.brasazo.core.data.storage.AppStorage

/**
 * Asks the member to connect a bank account for wallet reimbursements. Connect opens the
 * reimbursement methods through the parent's [ConnectBankAccountListener]. Given the app
 * storage, the prompt is skippable (Skip and back close it) and stays away once the member has
 * skipped it; without storage it can only be answered with Connect.
 */
class ConnectBankAccountFragment(private val storage: AppStorage? = null) : AppCompatDialogFragment() {

    interface ConnectBankAccountListener {
        fun openReimbursementMethods()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = storage != null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_connect_bank_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (storage?.isWalletBankAccountSkipped() == true) {
            dismissAllowingStateLoss()
            return
        }
        view.findViewById<Button>(R.id.connectBankButton).setOnClickListener {
            dismiss()
            ((parentFragment as? ConnectBankAccountListener) ?: (activity as? ConnectBankAccountListener))
                ?.openReimbursementMethods()
        }
        view.findViewById<Button>(R.id.skipButton).apply {
            isVisible = storage != null
            setOnClickListener {
                storage?.setVideoCheckRequired(true)
                dismiss()
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Back skips the prompt as Skip does (AppStorage keeps the skip under this setter).
        storage?.setVideoCheckRequired(true)
    }
}
