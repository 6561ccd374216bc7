/*
 * Runs the screen where the user enters a texted security code to finish turning multi-factor
 * authentication on or off. The arguments Bundle from createArguments holds a token, a title and
 * an optional SMS number. The title picks the flow: if it equals label_enter_code_to_confirm the
 * user is enabling, otherwise disabling. A submit tap reads the code field and calls
 * submitVerificationCode, then verifyLoggedInUser, which either shows the returned message on the
 * input layout or navigates onward. Three analytics fields (edit engaged, submit attempts, resend
 * state) are saved in onSaveInstanceState and restored in onCreate, so their keys must match in
 * both.
 */
package com.brasazo.core.ui.account.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.api.errors.HttpServiceException
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.utility.BundleStringDelegate
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.hideKeyboard
import javax.inject.Inject
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

class MultiFactorAuthenticationConfirmCodeFragment: BaseFragment() {

    companion object {

        /**
         * Each Bundle extension property reads and writes through its own BundleStringDelegate
         * instance, and createArguments sets all three.
         */
        private val jsonWebTokenProperty = BundleStringDelegate()
        var Bundle.jsonWebToken by jsonWebTokenProperty
        private val titleTextProperty = BundleStringDelegate()
        var Bundle.titleText by titleTextProperty
        private val smsNumberProperty = BundleStringDelegate()
        var Bundle.smsNumber by smsNumberProperty

        /**
         * smsNumber defaults to null, and loadData then falls back to the phone number from a
         * refreshed user.
         */
        fun createArguments(token: String, title: String, smsNumber: String? = null): Bundle {
            val b = Bundle()
            b.jsonWebToken = token
            b.titleText = title
            b.smsNumber = smsNumber
            return b
        }
    }

    /**
     * Starts as "no_code" and is later replaced by the rate-limited or invalid-code label. Each
     * resend tap reports the current value.
     */
    private var resendCodeState: String = "no_code"
    /**
     * Keeps the security-code tap event to one per screen; because it is saved and restored, a
     * rotation does not send the event again.
     */
    private var editTextEngaged: Boolean = false
    /**
     * Raised only in the failed-verification branch, so it counts rejected codes. It is reported
     * with the submit-tap and enable-success events.
     */
    private var submitCodeAttempts: Int = 0
    @Inject lateinit var userRepo: UserRepo

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        // Falls back to an empty title when the fragment has no context.
        val title = context?.getString(R.string.label_security_code) ?: ""
        return baseSpec.copy(
            title = title,
            showToolbar = true,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate. If no component is found, only an error is
        // logged and the lateinit userRepo stays unset, so its first use would throw.
        uiInjector()?.inject(this) ?: Logger2.error("unable to find activity component")
        super.onCreate(savedInstanceState)
        Logger2.debug("onCreate")

        if (savedInstanceState != null) {
            editTextEngaged = savedInstanceState.getBoolean("EDIT_TEXT_ENGAGED", false)
            submitCodeAttempts = savedInstanceState.getInt("SUBMIT_CODE_ATTEMPTS", 0)
            resendCodeState = savedInstanceState.getString("RESEND_CODE_STATE", "no_code")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(
            R.layout.fragment_mfa_confirm_code, container, false)

        val verificationCodeEditText =
            rootView.findViewById<TextInputEditText>(ViewIds.verificationCodeEditView)
        // Returning false leaves the touch unconsumed, so the field still takes focus and opens
        // the keyboard normally.
        verificationCodeEditText.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                trackSecurityCodeTap()
                return false
            }
        })

        rootView.findViewById<Button>(ViewIds.submitButton).setOnClickListener(
            ConfirmClickListener(
                rootView,
                this,
            )
        )

        // When the submit button gains focus, the keyboard is hidden.
        rootView.findViewById<Button>(ViewIds.submitButton).setOnFocusChangeListener(
            FocusChangeListener(
                rootView
            )
        )

        val resendCodeText = rootView.findViewById<TextView>(ViewIds.resendCodeText)
        resendCodeText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                resendVerificationCode()
            }
        })
        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("EDIT_TEXT_ENGAGED", editTextEngaged)
        outState.putInt("SUBMIT_CODE_ATTEMPTS", submitCodeAttempts)
        outState.putString("RESEND_CODE_STATE", resendCodeState)
    }

    /**
     * Runs on every start, so the body text is rebuilt each time the screen becomes visible.
     * Without an smsNumber argument, the user is refreshed from the repo each time.
     */
    override fun onStart() {
        super.onStart()
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleText = view.findViewById<TextView>(ViewIds.titleText)
        val titleInBundle = arguments?.titleText
        titleText.text = titleInBundle
        trackEvent(EventAttributes(EventName.MFA_SECURITY_CODE_SCREEN_LOAD.value))
    }

    /**
     * takeLast(4) keeps only the last digits; for example "5551234567" becomes "4567". If neither
     * source has a number, null is passed to the format string. view?.run skips the update when
     * the view no longer exists.
     */
    private fun loadData() = launchWithDefaultErrorOverlay {
        view?.run {

            val bodyText = findViewById<TextView>(ViewIds.bodyText)
            bodyText.text =
                getString(
                    R.string.body_multi_factor_authentication_confirm_code_text,
                    (arguments?.smsNumber ?: userRepo.refreshUser().smsPhoneNumber)?.takeLast(4),
                )
        }
    }

    /**
     * Does nothing when arguments or the title are missing. userMfaAction is the enable label for
     * the enable flow, and mfaEnabled is its inverse because enabling means it is currently off.
     */
    private fun resendVerificationCode() = launchWithDefaultErrorOverlay {
        arguments?.run {
            val titleText = this.titleText
            titleText?.let {
                val userMfaAction: String =
                    if (titleText == getString(R.string.label_enter_code_to_confirm)) getString(R.string.label_enable)
                    else getString(R.string.label_disable)
                trackEvent(EventAttributes(EventName.MFA_RESEND_CODE_TAP.value).apply {
                    mfaEnabled = !(titleText == getString(R.string.label_enter_code_to_confirm))
                    this.resendState = this@MultiFactorAuthenticationConfirmCodeFragment.resendCodeState
                    this.userMfaAction = userMfaAction
                })

                // Only a 429 response records the rate-limit event and changes resendCodeState, so
                // the next resend tap reports that state. Every HttpServiceException is rethrown
                // to the launchWithDefaultErrorOverlay wrapper, and other exception types are not
                // caught here.
                try {
                    userRepo.resendMultiFactorAuthenticationVerificationCode()
                } catch (e: HttpServiceException) {
                    // 429: too many requests
                    if (e.code == 429) {
                        trackEvent(EventAttributes(EventName.MFA_ERROR_RATE_LIMIT.value).apply {
                            this.userMfaAction = userMfaAction
                        })
                        resendCodeState = getString(R.string.label_resend_state_rate_limited)
                    }
                    throw(e)
                }
            }
        }
    }

    /**
     * The flag passed on is the current state before the change: false in the enable flow, which
     * leads to the completed screen, and true otherwise, which leads to the state screen.
     */
    private fun submitVerificationCode(verificationCode: String) = launchWithDefaultErrorOverlay {
        arguments?.run {
            val titleText = this.titleText
            titleText?.let {
                if (titleText == getString(R.string.label_enter_code_to_confirm)) {
                    verifyLoggedInUser(
                        verificationCode,
                        NavVector.MfaCompleted(R.id.action_multiFactorAuthenticationConfirmCodeFragment_to_multiFactorAuthenticationCompletedFragment),
                        false
                    )
                } else {
                    verifyLoggedInUser(
                        verificationCode,
                        NavVector.MfaState(R.id.action_multiFactorAuthenticationConfirmCodeFragment_to_multiFactorAuthenticationStateFragment),
                        true
                    )
                }
            }
        }
    }

    private fun trackSecurityCodeTap(){
        if (!editTextEngaged) {
            trackEvent(EventAttributes(EventName.MFA_SECURITY_CODE_TAP.value))
            editTextEngaged = true
        }
    }

    /**
     * userMfaAction mirrors the flag: true means MFA is on now, so the action is disable.
     */
    private suspend fun verifyLoggedInUser(verificationCode: String, vector: NavVector, mfaEnabled: Boolean) {
        val userMfaAction: String =
            if (mfaEnabled) getString(R.string.label_disable)
            else getString(R.string.label_enable)
        trackEvent(EventAttributes(EventName.MFA_SUBMIT_CODE_TAP.value).apply {
            this.mfaEnabled = mfaEnabled
            this.submitAttempts = submitCodeAttempts
            this.userMfaAction = userMfaAction
        })

        // Clears any earlier error message before the new request, so a stale message is not left
        // showing.
        view?.run {
            findViewById<TextInputLayout>(ViewIds.verificationCodeLayout)?.error = null
        }

        // A non-null result is treated as a rejection message and null as success. The token comes
        // straight from the arguments and may be null.
        userRepo.verifyMultiFactorAuthentication(jwt = arguments?.jsonWebToken,
            verificationCode = verificationCode)?.let { userMessage ->
            trackEvent(EventAttributes(EventName.MFA_ERROR_INVALID_CODE.value).apply {
                this.userMfaAction = if(mfaEnabled) "disable" else "enable"
            })
            view?.run {
                findViewById<TextInputLayout>(ViewIds.verificationCodeLayout)?.error = userMessage
            }
            // The count rises after the submit event has been sent, so the first submit reports 0.
            // After two rejections, the third submit reports 2.
            submitCodeAttempts++
            resendCodeState = getString(R.string.label_resend_state_invalid_code)
        } ?: run {
            // Success analytics again depend on the title, but navigation happens even when the
            // title is null.
            val titleText = arguments?.titleText
            titleText?.let {
                if (titleText == getString(R.string.label_enter_code_to_confirm)) {
                    trackEvent(EventAttributes(EventName.MFA_ENABLE_SUCCESS.value).apply {
                        this.submitAttempts = submitCodeAttempts
                    })
                } else {
                    trackEvent(EventAttributes(EventName.MFA_DISABLE_SUCCESS.value))
                }
            }
            activity?.navigateTo(vector)
        }

    }

    /**
     * Hides the keyboard through the activity found from the root view whenever the watched view
     * gains focus.
     */
    private class FocusChangeListener(val rootView: View) : View.OnFocusChangeListener {

        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                rootView.findActivity()?.hideKeyboard()
            }
        }

    }
    /**
     * Holds the fragment so the private submitVerificationCode can be reached. Empty or blank
     * input is dropped before submitting, with no request and no error shown.
     */
    private class ConfirmClickListener(private val rootView: View,
                                       private val fragment: MultiFactorAuthenticationConfirmCodeFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            rootView.findViewById<TextInputEditText>(
                ViewIds.verificationCodeEditView
            ).text?.toString()?.nullIfBlank()?.let { verificationCode ->
                fragment.submitVerificationCode(verificationCode)
            }
        }
    }
}
