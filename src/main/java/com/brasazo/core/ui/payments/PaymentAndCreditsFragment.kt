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
import androidx.core.view.isVisible
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fragments.BaseFragment
import gx.Keyboards
import gx.clipboard
import gx.setVisible
import ht.ApiException
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import iw.PaymentRepository
import javax.inject.Inject
import nz.PaymentAndCreditsBinding
import r20.Affordance
import r20.ScreenSpec
import r20.TitleStyle
import r20.launch
import r20.launchSafely
import r20.showError
import rv.PaymentMethod
import rv.PaymentSummary
import s20.AlertDialogBuilder
import timber.log.Timber
import wx.normalize
import zx.navigate

class PaymentAndCreditsFragment : BaseFragment() {

    private var binding: PaymentAndCreditsBinding? = null
    private val b: PaymentAndCreditsBinding get() = binding!!
    @Inject lateinit var paymentRepo: PaymentRepository

    override fun applySpec(baseSpec: ScreenSpec): ScreenSpec =
        baseSpec.copy(
            affordance = Affordance.UP_AFFORDANCE,
            title = getString(Strings.title_payments_and_credits),
            titleStyle = TitleStyle.TITLE_CENTERED,
            underlineTitle = true,
            hideTabBar = false
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // paymentRepo is used from onStart on. If activityHelper is null, nothing is injected and
        // the first access throws UninitializedPropertyAccessException.
        activityHelper?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PaymentAndCreditsBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Reloads every time the fragment starts, not just once, so returning from another screen
        // shows fresh data.
        loadPaymentMethods()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        b.removeCardButton.apply {
            // Initial state before the summary arrives. showPaymentMethod later keeps exactly one
            // of the add and remove buttons visible.
            isVisible = false
            setOnClickListener(::confirmRemoveCard)
        }
        b.addCardButton.apply {
            isVisible = true
            setOnClickListener { openAddCard(this, it) }
        }
        b.copyPromoCodeButton.setOnClickListener(::copyPromoCode)
        b.promoCodeValue.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    // Whitespace-only input keeps Apply disabled.
                    b.applyPromoCodeButton.isEnabled = s != null && !s.isBlank()
                }
            }
        )
        b.applyPromoCodeButton.setOnClickListener(::onPromoApplyClick)
        // The watcher fires only on change, so the initial state is set here.
        b.applyPromoCodeButton.isEnabled = false
        b.supportButton.setOnClickListener(::openSupport)
    }

    private fun openAddCard(button: Button, view: View) {
        // Navigates only when no card is on file; only one card is held at a time.
        if (b.paymentMethodView.paymentMethod == null) {
            activity?.navigate(NavVector.Sheet(Ids.nav_add_card))
        }
    }

    private fun confirmRemoveCard(view: View) {
        b.paymentMethodView.paymentMethod?.let { paymentMethod ->
            showRemoveCardDialog(paymentMethod)
        }
    }

    private fun showRemoveCardDialog(paymentMethod: PaymentMethod) {
        context?.let { context ->
            AlertDialogBuilder(context, Layouts.dialog_confirm)
                .setMessage(Ids.dialog_message, getString(Strings.prompt_remove_card, paymentMethod.brand().name))
                .addButton(Ids.button_cancel, listener = CancelDialogListener)
                .addButton(Ids.button_remove) { dialog, _ ->
                    dialog.dismiss()
                    removePaymentMethod(paymentMethod)
                }
                .show()
        }
    }

    private fun removePaymentMethod(paymentMethod: PaymentMethod) {
        launch {
            paymentRepo.deletePaymentMethod(paymentMethod)
            // Clears the card locally rather than refetching the summary.
            showPaymentMethod(null)
        }
    }

    private fun loadPaymentMethods() {
        launch {
            val methods = paymentRepo.getPaymentMethods()
            Timber.i("Payment methods: $methods")
            val summary = paymentRepo.getPaymentSummary()
            renderSummary(summary)
        }
    }

    private fun renderSummary(summary: PaymentSummary) {
        showPaymentMethod(summary.paymentMethod())
        b.creditsValue.text = summary.credits().format()
        b.ownPromoCodeValue.text = summary.promoCode()
        b.pointsValue.text = summary.points().toString()
        // Clears the typed code and disables Apply to match the empty field.
        b.promoCodeValue.text?.clear()
        b.applyPromoCodeButton.isEnabled = false
    }

    private fun showPaymentMethod(method: PaymentMethod?) {
        b.paymentMethodView.paymentMethod = method
        b.removeCardButton.setVisible(method != null)
        b.addCardButton.setVisible(method == null)
    }

    private fun copyPromoCode(view: View) {
        val promoCode = b.ownPromoCodeValue.text?.toString() ?: return
        val clipboard = requireContext().clipboard
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(Strings.label_promo_code), promoCode))
        Toast.makeText(context, Strings.toast_promo_code_copied, Toast.LENGTH_LONG).show()
    }

    private fun onPromoApplyClick(view: View) {
        // Nothing happens if normalize yields null. The keyboard is hidden before the request
        // starts.
        b.promoCodeValue.text?.toString()?.normalize()?.let { code ->
            Keyboards.hide(this)
            redeemPromoCode(code)
        }
    }

    /**
     * Non-API errors go to the generic error display. On success the summary is re-rendered, which
     * clears the input, before the applied view shows the credit.
     */
    private fun redeemPromoCode(code: String) = launchSafely(
        exHandler = { error ->
            if (error is ApiException) {
                // ApiException messages are shown in the promo error view, with "Referral" and
                // "referral" reworded. For example, "Invalid referral code" becomes "Invalid promo
                // code". Other casings such as "REFERRAL" pass through unchanged.
                val errorView = findView(Layouts.view_promo_error, Ids.button_done to { setCanGoBack(false) })
                errorView?.findViewById<TextView>(Ids.message_text)?.text = error
                    .message
                    ?.replace("Referral", "Promo")
                    ?.replace("referral", "promo")
                // Stays true while the result view is shown; its Done action sets it back to
                // false.
                setCanGoBack(true)
            } else {
                showError(error)
            }
        },
        showLoading = true,
        block = {
            val credit = paymentRepo.applyPromoCode(code)
            val summary = paymentRepo.getPaymentSummary()
            renderSummary(summary)
            val view = findView(
                layoutId = Layouts.view_promo_applied,
                action = Ids.button_done to { setCanGoBack(false) }
            )
            view?.findViewById<TextView>(Ids.message_text)?.text = getString(Strings.label_promo_applied, credit.format())
            setCanGoBack(true)
        }
    )

    private fun openSupport(view: View) {
        (activity ?: return).navigate(NavVector.Destination(Ids.nav_support))
    }

    /**
     * cancel() notifies any cancel listener before dismissing, unlike the dismiss() used by the
     * Remove button.
     */
    private object CancelDialogListener: (Dialog, View) -> Unit {
        override fun invoke(dialog: Dialog, view: View) = dialog.cancel()
    }
}
