/*
 * A screen for entering a referral code and sending it to PaymentRepo.getPriceForCode. On success
 * it shows an overlay with the applied credit and sets the activity result to RESULT_OK. A tap on
 * the submit button and the automatic path in onViewCreated both lead into submitReferralCode. Two
 * Bundle extension properties in the companion steer this: promoCode triggers auto-submission, and
 * failSilently decides whether a failure shows an error overlay or just navigates back.
 */
package com.brasazo.core.ui.payments.creditcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.BuildVariant
import com.brasazo.core.data.repos.payment.PaymentRepo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithErrorHandler
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.utility.BooleanBundleDelegate
import com.brasazo.utility.BundleStringDelegate
import com.brasazo.utility.extensions.hideKeyboard
import androidx.core.widget.doAfterTextChanged
import android.app.Activity
import com.brasazo.core.ui.support.decor.showOverlayLayout
import unnamed.Logger
import javax.inject.Inject

class ReferralCodeSubmitFragment : BaseFragment() {

    private val promoCode: String? get() = arguments?.promoCode

    @Inject
    lateinit var paymentRepo: PaymentRepo

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            bottomTabFunction = BottomTabFunction.NONE,
            transparentToolbar = false,
            fullScreen = false,
            title = getString(R.string.title_submit_referral_code),
            showDebugMenu = BuildVariant.DEBUG.isCurrent(),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // paymentRepo is lateinit, so injection has to happen here, before any view path can call
        // submitReferralCode.
        uiInjector()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_referral_code_submit, container, false)
        // The button starts disabled. Only the text listener below turns it on, once the field
        // holds at least one character.
        view.findViewById<Button>(R.id.submitButton).also { it.isEnabled = false }
        // The submit button is only enabled while the entered code is valid
        view.findViewById<EditText>(R.id.referralCodeValue)
            .doAfterTextChanged { view.findViewById<Button>(R.id.submitButton).isEnabled = !it.isNullOrEmpty() }

        view.findViewById<Button>(R.id.submitButton).setOnClickListener {
            // A whitespace-only entry still enables the button, but the code is submitted only
            // when nullIfBlank returns non-null.
            view.findViewById<EditText>(R.id.referralCodeValue).text?.toString()?.nullIfBlank()
                ?.let { code -> submitReferralCode(code) }
        }
        // When focus moves onto the button, the activity's keyboard is hidden.
        view.findViewById<Button>(R.id.submitButton).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) activity?.hideKeyboard()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A promoCode argument is filled in and submitted without a tap. The argument is cleared
        // once used, so a rebuilt view does not submit it again.
        promoCode?.let {
            arguments?.promoCode = null
            Logger.info("auto submitting code: %s", it)
            // Setting the text fires the doAfterTextChanged listener, so a non-empty promo code
            // also enables the button.
            requireView().findViewById<EditText>(R.id.referralCodeValue).setText(it)
            submitReferralCode(it)
        }
    }

    private fun submitReferralCode(code: String) {
        // showLoadingUx asks launchWithErrorHandler for loading UX while the action runs. On
        // success, both the close and back buttons of the overlay navigate back. The message shows
        // the formatted credit, and then RESULT_OK is set.
        launchWithErrorHandler(
            showLoadingUx = true,
            action = {
                val referralCreditApplied = paymentRepo.getPriceForCode(code)

                val overlay = showOverlayLayout(
                    R.layout.card_overlay_generic_success,
                    R.id.closeButton to { navigateBack(view) },
                    R.id.backButton to { navigateBack(view) }
                )

                overlay?.findViewById<TextView>(R.id.messageText)?.text =
                    getString(R.string.message_credit_added, referralCreditApplied.format())

                reportResult(true)
            },
            errorHandler = { error ->
                var suppressOverlay = false
                arguments?.let { suppressOverlay = it.failSilently ?: false }
                if (!suppressOverlay) {
                    // The error overlay's callback sets RESULT_CANCELED and hides the overlay. If
                    // failSilently is unset, it reads as null, which becomes false, so this
                    // overlay is shown.
                    showDefaultApiErrorOverlay(error) { reportResult(false); setOverlayVisible(false) }
                } else {
                    // In silent mode the screen only navigates back and never calls reportResult.
                    navigateBack(view)
                }
            }
        )
    }

    /** Tells the screen that opened this one whether the code was applied. */
    private fun reportResult(applied: Boolean) {
        // true maps to RESULT_OK and false to RESULT_CANCELED. Nothing is set if the fragment is
        // detached.
        activity?.setResult(if (applied) Activity.RESULT_OK else Activity.RESULT_CANCELED)
    }

    companion object {
        /**
         * Read and cleared in onViewCreated. Setting it to null there keeps a recreated view from
         * submitting again.
         */
        var Bundle.promoCode: String? by BundleStringDelegate()
        var Bundle.failSilently: Boolean? by BooleanBundleDelegate()
    }
}
