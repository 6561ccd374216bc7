/*
 * Shows the qualified wallet's payout destination and forwards receipt submission to its host.
 * onCreate injects the three repositories, which onViewCreated then relies on. The submit button
 * calls the parent fragment or, failing that, the activity as a WalletActiveHeaderListener. A
 * coroutine picks the payout text, with payroll winning over any bank account, and writes it into
 * the view only if the view still exists.
 */
package com.brasazo.core.ui.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.payment.PaymentRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.data.repos.wallet.WalletRepository
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseWalletFragment
import com.brasazo.joint.model.enums.WalletReimbursementMethod
import javax.inject.Inject

/**
 * The wallet home's header while the member's wallet is qualified: where reimbursements are paid
 * (through payroll, or to the linked bank account) and a button to submit a receipt, which the
 * hosting screen handles as a [WalletActiveHeaderListener].
 */
class WalletActiveHeaderFragment : BaseWalletFragment() {

    interface WalletActiveHeaderListener {
        fun onSubmitReceipt()
    }

    @Inject
    lateinit var walletRepo: WalletRepository

    @Inject
    lateinit var paymentRepo: PaymentRepo

    @Inject
    lateinit var userRepo: UserRepo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, whose coroutine reads the lateinit repositories.
        uiInjector()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_wallet_active_header, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap does nothing when neither the parent fragment nor the activity implements the
        // listener.
        view.findViewById<Button>(R.id.submitReceiptButton).setOnClickListener {
            ((parentFragment as? WalletActiveHeaderListener) ?: (activity as? WalletActiveHeaderListener))
                ?.onSubmitReceipt()
        }
        launchWithDefaultErrorOverlay(showLoadingUx = false) {
            val payoutText = if (walletRepo.isReimbursementSupported(WalletReimbursementMethod.PAYROLL)) {
                getString(R.string.label_reimbursed_through_payroll)
            } else {
                // With no bank account info the no-account label is shown; otherwise the account's
                // last four digits are.
                getUsersBankAccountInfo(paymentRepo, userRepo)
                    ?.let { getString(R.string.bank_last_four_digits, it.lastFour) }
                    ?: getString(R.string.label_no_bank_account)
            }
            // The view is looked up again because the coroutine may finish after the view is
            // destroyed; then nothing is written.
            this@WalletActiveHeaderFragment.view?.findViewById<TextView>(R.id.payoutText)?.text = payoutText
        }
    }
}
