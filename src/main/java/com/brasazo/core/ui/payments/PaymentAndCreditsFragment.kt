/*
 * Shows the member's saved card, credit balance, referral code and message count, and lets them
 * add or remove a card, copy their code, redeem a promo code and reach support. Each onStart loads
 * a PaymentStatus summary from PaymentRepo and renderSummary writes it into the view binding. Card
 * removal and promo redemption run in coroutines, and each ends by updating the view from repo
 * results. Redemption shows a result overlay and enables back navigation until its done button
 * disables it again. The binding exists only between onCreateView and onDestroyView, so every
 * handler here assumes the view is alive.
 */
package com.brasazo.core.ui.payments

import android.app.Dialog
import android.content.ClipData
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.utility.extensions.hideKeyboard
import com.brasazo.utility.extensions.clipboardManager as clipboard
import com.brasazo.utility.extensions.setVisibleOrGone as setVisible
import com.brasazo.joint.api.model.ApiErrorException as ApiException
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import com.brasazo.core.data.repos.payment.PaymentRepo as PaymentRepository
import javax.inject.Inject
import com.brasazo.android.member.databinding.PaymentAndCreditsBinding
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.showOverlayLayout
import kotlinx.coroutines.launch
import com.brasazo.core.ui.support.decor.launchWithErrorHandler
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay as showError
import com.brasazo.core.data.repos.payment.model.PaymentMethod
import com.brasazo.core.data.model.PaymentStatus as PaymentSummary
import timber.log.Timber
import com.brasazo.joint.utility.extensions.nullIfBlank as normalize
import com.brasazo.core.navigation.navigateTo

class PaymentAndCreditsFragment : BaseFragment() {

    private var binding: PaymentAndCreditsBinding? = null
    /**
     * Non-null shortcut for the binding; reading it before onCreateView or after onDestroyView
     * throws a NullPointerException.
     */
    private val b: PaymentAndCreditsBinding get() = binding!!
    @Inject lateinit var paymentRepo: PaymentRepository

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
        baseSpec.copy(
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
            title = getString(Strings.title_payments_and_credits),
            showTitle = true,
            showToolbarShadow = true,
            showBottomNav = true
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // paymentRepo is used from onStart on. Without a UI injector, nothing is injected and
        // the first access throws UninitializedPropertyAccessException.
        uiInjector()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PaymentAndCreditsBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from the card editor re-fetches the summary and shows
        // the new card.
        loadPaymentMethods()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        b.removeCardButton.apply {
            // Hidden until a loaded summary reports a payment method; showPaymentMethod then shows
            // exactly one of the two card buttons.
            isVisible = false
            setOnClickListener(::confirmRemoveCard)
        }
        b.addCardButton.apply {
            isVisible = true
            // Inside apply, this is the add-card Button itself and it is the clicked view.
            setOnClickListener { openAddCard(this, it) }
        }
        b.copyPromoCodeButton.setOnClickListener(::copyPromoCode)
        b.promoCodeValue.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    // Apply is enabled only for non-null text with at least one non-whitespace
                    // character, so "  " keeps it disabled.
                    b.applyPromoCodeButton.isEnabled = s != null && !s.isBlank()
                }
            }
        )
        b.applyPromoCodeButton.setOnClickListener(::onPromoApplyClick)
        b.applyPromoCodeButton.isEnabled = false
        b.supportButton.setOnClickListener(::openSupport)
    }

    private fun openAddCard(button: Button, view: View) {
        // Opens the card editor with no existing card, and only when none is shown; otherwise the
        // click does nothing.
        if (b.paymentMethodView.paymentMethod == null) {
            activity?.navigateTo(NavVector.WalletCreditCardEdit(null))
        }
    }

    private fun confirmRemoveCard(view: View) {
        b.paymentMethodView.paymentMethod?.let { paymentMethod ->
            showRemoveCardDialog(paymentMethod)
        }
    }

    private fun showRemoveCardDialog(paymentMethod: PaymentMethod) {
        context?.let { context ->
            AlertDialog.Builder(context)
                .setMessage(getString(Strings.prompt_remove_card, paymentMethod.brand.name))
                .setNegativeButton(Strings.button_label_cancel_remove_card) { dialog, _ -> CancelDialogListener(dialog as Dialog, b.root) }
                .setPositiveButton(Strings.button_label_remove_card) { dialog, _ ->
                    dialog.dismiss()
                    // The dialog is dismissed first, so removal continues in the background with
                    // no prompt left on screen.
                    removePaymentMethod(paymentMethod)
                }
                .show()
        }
    }

    private fun removePaymentMethod(paymentMethod: PaymentMethod) {
        launch {
            paymentRepo.deletePaymentMethod(paymentMethod)
            // Clears the card view only after the delete call returns; if it throws, this line is
            // skipped and the card stays shown.
            showPaymentMethod(null)
        }
    }

    private fun loadPaymentMethods() {
        launch {
            // The methods list is only logged; what the screen shows comes from the getConnectInfo
            // summary below.
            val methods = paymentRepo.getPaymentMethods()
            Timber.i("Payment methods: $methods")
            val summary = paymentRepo.getConnectInfo()
            renderSummary(summary)
        }
    }

    private fun renderSummary(summary: PaymentSummary) {
        showPaymentMethod(summary.paymentMethod)
        b.creditsValue.text = summary.creditBalance.format()
        b.ownPromoCodeValue.text = summary.referralCode
        b.pointsValue.text = summary.availableMessages.toString()
        // Clears any typed promo code and disables apply again, because clearing the text also
        // fires the watcher.
        b.promoCodeValue.text?.clear()
        b.applyPromoCodeButton.isEnabled = false
    }

    private fun showPaymentMethod(method: PaymentMethod?) {
        b.paymentMethodView.paymentMethod = method
        // Exactly one of remove and add is visible, depending on whether a card is present.
        b.removeCardButton.setVisible(method != null)
        b.addCardButton.setVisible(method == null)
    }

    private fun copyPromoCode(view: View) {
        // Returns without copying when the referral code view holds no text.
        val promoCode = b.ownPromoCodeValue.text?.toString() ?: return
        val clipboard = requireContext().clipboard
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(Strings.label_promo_code), promoCode))
        Toast.makeText(context, Strings.toast_promo_code_copied, Toast.LENGTH_LONG).show()
    }

    private fun onPromoApplyClick(view: View) {
        // Only when normalize yields a non-null code are the keyboard hidden and the redemption
        // started.
        b.promoCodeValue.text?.toString()?.normalize()?.let { code ->
            view.hideKeyboard()
            redeemPromoCode(code)
        }
    }

    private fun redeemPromoCode(code: String) = launchWithErrorHandler(
        errorHandler = { error ->
            if (error is ApiException) {
                // The done button's action turns back handling off again, pairing with the
                // setBackEnabled(true) below.
                val errorView = showOverlayLayout(Layouts.view_promo_error, Ids.button_done to { setBackEnabled(false) })
                errorView?.findViewById<TextView>(Ids.message_text)?.text = error
                    .message
                    ?.replace("Referral", "Promo")
                    ?.replace("referral", "promo")
                setBackEnabled(true)
            } else {
                // Errors that are not ApiErrorException fall back to the shared default error
                // overlay.
                showError(error)
            }
        },
        showLoadingUx = true,
        action = {
            val credit = paymentRepo.getPriceForCode(code)
            val summary = paymentRepo.getConnectInfo()
            renderSummary(summary)
            val view = showOverlayLayout(
                Layouts.view_promo_applied,
                Ids.button_done to { setBackEnabled(false) }
            )
            view?.findViewById<TextView>(Ids.message_text)?.text = getString(Strings.label_promo_applied, credit.format())
            setBackEnabled(true)
        }
    )

    private fun openSupport(view: View) {
        (activity ?: return).navigateTo(NavVector.CareAdvocateConversation())
    }

    /**
     * A stateless object is enough because it only cancels whichever dialog it is given.
     */
    private object CancelDialogListener: (Dialog, View) -> Unit {
        override fun invoke(dialog: Dialog, view: View) = dialog.cancel()
    }
}
