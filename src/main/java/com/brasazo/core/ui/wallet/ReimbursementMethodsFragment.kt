/*
 * Shows the member's linked reimbursement bank account and lets them add, update or remove it.
 * onCreate injects the payment and user repos that the loader needs. onViewCreated then points the
 * button at linking a bank and starts loading the account. A loaded account swaps the empty-state
 * text for the account details and rebinds the button. Removal calls the payment repo and then
 * shows a WalletFlowDialog. The fragment also implements that dialog's Action by navigating back
 * to the wallet.
 */
package com.brasazo.core.ui.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.data.repos.payment.PaymentRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseWalletFragment
import javax.inject.Inject
import com.brasazo.android.member.R.id as ViewIds

class ReimbursementMethodsFragment : BaseWalletFragment(), WalletFlowDialog.Action {
    @Inject lateinit var paymentRepo: PaymentRepo
    @Inject lateinit var userRepo: UserRepo

    /**
     * Implements WalletFlowDialog.Action by opening the wallet screen through the wallet vector.
     */
    override fun navigateToMyWallet() {
        activity?.navigateTo(NavVector.Wallet(R.id.action_reimbursementMethodsFragment_to_myMavenWalletFragment))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val title = getString(R.string.label_reimbursements_settings)
        // Hides the bottom nav and shows a titled toolbar with an up arrow for this settings
        // screen.
        decorationSpec = ActivityDecorationSpec(
                showBottomNav = false,
                showToolbar = true,
                showLogo = false,
                transparentToolbar = false,
                title = title,
                showTitle = true,
                toolBarNavState = ToolBarNavState.UP_AFFORDANCE
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onViewCreated starts the loader that reads
        // paymentRepo and userRepo.
        uiInjector()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_reimbursement_methods, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The default action links a new bank. It is replaced if an existing account is loaded.
        view.findViewById<Button>(ViewIds.bankAccountButton).setOnClickListener { addBankAccount() }

        getBankAccountInfo()
    }

    private fun getBankAccountInfo() {
        launchWithDefaultErrorOverlay {
            // If the view is gone by the time this runs, nothing is applied. A null account leaves
            // the empty-state layout and the add action in place.
            view?.let { view ->
                getUsersBankAccountInfo(paymentRepo, userRepo)?.let {
                    view.findViewById<TextView>(ViewIds.noBankAccountText)?.visibility = View.GONE
                    (view.findViewById<Group>(ViewIds.bankAccountGroup))?.visibility = View.VISIBLE
                    (view.findViewById<TextView>(ViewIds.bankNameText))?.text = it.name
                    (view.findViewById<TextView>(ViewIds.bankLastFourText))?.text = getString(R.string.bank_last_four_digits, it.lastFour)
                    (view.findViewById<Button>(ViewIds.bankAccountButton))?.let {
                        // Read once here, so the label and the click action always agree: update
                        // reopens the link flow, and remove deletes the account.
                        val canUpdate = isAlegeusEnabled(userRepo)
                        it.text = if(canUpdate) getString(R.string.button_label_update) else getString(R.string.button_label_remove)
                        it.setOnClickListener {
                            if (canUpdate) {
                                addBankAccount()
                            } else {
                                trackEvent(EventAttributes(EventName.WALLET_REIMBURSEMENT_METHODS_REMOVE_BANK_TAP.value))
                                removeBankAccount()
                            }
                        }
                    }
                }
                // Enabled whether or not an account was found, so the button works once loading
                // finishes.
                view.findViewById<Button>(ViewIds.bankAccountButton)?.isEnabled = true
            }
        }
    }

    private fun addBankAccount() {
        trackEvent(EventAttributes(EventName.WALLET_REIMBURSEMENT_METHODS_ADD_BANK_TAP.value))
        val activity = activity ?: return
        activity.navigateTo(NavVector.LinkBank(R.id.action_reimbursementMethodsFragment_to_linkBankFragment))
    }

    private fun removeBankAccount() {
        launchWithDefaultErrorOverlay {
            // If this call throws, the dialog below is never shown.
            paymentRepo.removeUsersBankAccount()
            showProgressDialog()
        }
    }

    /**
     * The tag is the key under which the dialog is added to the child fragment manager.
     */
    private fun showProgressDialog() = WalletFlowDialog().show(childFragmentManager, "WE_RE_ON_IT")
}
