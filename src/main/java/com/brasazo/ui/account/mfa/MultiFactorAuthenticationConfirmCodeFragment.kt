/*
 * Shows a screen where the user types a multi-factor verification code and either verifies it or
 * asks for a new one, sending telemetry events throughout. Callers build the arguments with
 * createArguments: the title decides whether the flow enables or disables MFA, and the
 * userDrivenMfa flag chooses which repository checks the code. A correct code navigates to the
 * vector chosen in submitMfaChoice. A wrong one shows the error and counts the attempt. The tap
 * flag, attempt count and resend state are saved to the instance state and restored, and the view
 * binding is only set between onCreateView and onDestroyView.
 */
package com.brasazo.ui.account.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.events.AuthEvent
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fragments.BaseFragment

import cw.CredentialsRepository
import ow.UserRepository
import zx.Navigator
import uu.AnalyticsTracker
import fx.BooleanBundleConverter
import fx.StringBundleConverter
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import nz.FragmentMfaConfirmCodeBinding
import r20.FragmentSpec
import r20.NavigationAffordance
import r20.ToolbarStyle
import r20.launch
import wx.sanitizedOrNull
import gx.hideKeyboard
import ki0.p1
import zt.ApiException

import javax.inject.Inject

import timber.log.Timber

class MultiFactorAuthenticationConfirmCodeFragment : BaseFragment() {

    companion object {
        var Bundle.jsonWebToken: String? by StringBundleConverter()

        var Bundle.titleText: String? by StringBundleConverter()

        var Bundle.phoneNumber: String? by StringBundleConverter()

        var Bundle.userDrivenMfa: Boolean? by BooleanBundleConverter()

        /**
         * Stores the values through the Bundle extension properties above, so readers must use the
         * same properties to get them back.
         */
        fun createArguments(token: String, title: String, phoneNumber: String?, userDrivenMfa: Boolean): Bundle {
            val bundle = Bundle()
            bundle.jsonWebToken = token
            bundle.titleText = title
            bundle.phoneNumber = phoneNumber
            bundle.userDrivenMfa = userDrivenMfa
            return bundle
        }
    }

    @Inject
    internal lateinit var userRepo: UserRepository

    @Inject
    internal lateinit var credentialsRepo: CredentialsRepository

    @Inject
    internal lateinit var mfaSettings: AnalyticsTracker

    @Inject internal lateinit var telemetryService: TelemetryService

    private var binding: FragmentMfaConfirmCodeBinding? = null

    /**
     * Makes the security-code tap event fire at most once per screen, and this survives recreation
     * through the saved state.
     */
    private var editTextEngaged = false
    /**
     * Counts only failed verifications, because verifyCode increments it on error. It is reported
     * as numAttempts, so two wrong codes followed by a correct one report 2.
     */
    private var submitCodeAttempts = 0

    /**
     * Reported as hasCode in the resend event. It starts at "no_code" and is replaced by a string
     * resource after an invalid code or a 429 on resend.
     */
    private var resendCodeState = "no_code"

    override fun applySpec(baseSpec: FragmentSpec): FragmentSpec {
        return baseSpec.copy(
            toolbarTitle = context?.getString(Strings.mfa_confirm_code_toolbar_title).orEmpty(),
            toolbarStyle = ToolbarStyle.TITLE_CENTERED,
            upAffordance = NavigationAffordance.UP_AFFORDANCE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the lateinit repositories are set before later
        // callbacks use them. If activityHelper is null, only a log line is written and the fields
        // stay unset.
        activityHelper?.inject(this) ?: Timber.b("unable to find activity component")
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")
        // The keys and defaults here must match onSaveInstanceState and the field initializers, or
        // restored state would diverge from a fresh start.
        savedInstanceState?.let {
            editTextEngaged = it.getBoolean("EDIT_TEXT_ENGAGED", false)
            submitCodeAttempts = it.getInt("SUBMIT_CODE_ATTEMPTS", 0)
            resendCodeState = it.getString("RESEND_CODE_STATE", "no_code")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("EDIT_TEXT_ENGAGED", editTextEngaged)
        outState.putInt("SUBMIT_CODE_ATTEMPTS", submitCodeAttempts)
        outState.putString("RESEND_CODE_STATE", resendCodeState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentMfaConfirmCodeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding!!) {
            // Returning false leaves the touch unconsumed, so the EditText still handles focus and
            // cursor normally.
            editText.setOnTouchListener { _, _ ->
                if (!editTextEngaged) {
                    telemetryService.processEvent(AuthEvent.MFASecurityCodeTap)
                    editTextEngaged = true
                }
                false
            }
            verifyButton.setOnClickListener {
                // If the text is null or sanitizedOrNull yields null, the click does nothing.
                editText.text?.toString()?.sanitizedOrNull()?.let {
                    submitMfaChoice(it)
                }
            }
            verifyButton.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    activity?.let(::hideKeyboard)
                }
            }
            resendButton.setOnClickListener {
                resendCode()
            }

            titleView.text = arguments?.titleText
        }
        telemetryService.processEvent(AuthEvent.MFASecurityCodeScreenLoad)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the hint is refreshed whenever the screen becomes visible again.
        showPhoneNumber()
    }

    private fun submitMfaChoice(verificationCode: String) {
        // Without a title nothing is submitted. A title equal to mfa_enable_title means enabling,
        // which passes mfaEnabled=false. Any other title means disabling, which passes true. The
        // enable branch requires the userDrivenMfa argument to be present, because of the !!.
        launch {
            // The title text tells whether MFA is being enabled or disabled
            arguments?.titleText?.let { titleText ->
                if (titleText == getString(Strings.mfa_enable_title)) {
                    verifyCode(
                            verificationCode,
                            NavVector.Enable(
                                    Ids.mfa_enable_destination,
                                    arguments?.userDrivenMfa!!
                            ),
                            false
                    )
                } else {
                    verifyCode(
                            verificationCode,
                            NavVector.Disable(Ids.mfa_disable_destination),
                            true
                    )
                }
            }
        }
    }

    private fun resendCode() {
        launch {
            arguments?.titleText?.let { titleText ->
                val mfaTypeIsEnable = titleText != getString(Strings.mfa_enable_title)
                val action = if (mfaTypeIsEnable) "disable" else "enable"
                telemetryService.processEvent(
                    AuthEvent.MFAResendCodeTap(
                        mfaTypeIsEnable = mfaTypeIsEnable,
                        action = action,
                        hasCode = resendCodeState
                    )
                )
                try {
                    userRepo.resendMfaCode()
                } catch (ex: ApiException) {
                    // Only HTTP 429 gets rate-limit telemetry and a state change. Every
                    // ApiException, including 429, is rethrown after this block.
                    if (ex.code == 429) {
                        telemetryService.processEvent(
                            AuthEvent.MFAErrorRateLimit(
                                action = action
                            )
                        )
                        resendCodeState = getString(Strings.mfa_resend_state_rate_limited)
                    }

                    throw ex
                }
            }
        }
    }

    private suspend fun verifyCode(
        verificationCode: String,
        navVector: NavVector,
        mfaEnabled: Boolean
    ) {
        // numAttempts is the number of failures before this submission. mfaEnabled=true means MFA
        // is currently on, so the action is "disable".
        telemetryService.processEvent(
            AuthEvent.MFASubmitCodeTap(
                mfaTypeIsEnable = mfaEnabled,
                numAttempts = submitCodeAttempts,
                action = when {
                    mfaEnabled -> "disable"
                    else -> "enable"
                }
            )
        )
        // Clears any previous error before the request so a stale message does not stay visible
        // during a retry.
        binding!!.errorLayout.error = null
        // Missing arguments or a missing flag count as user-driven. Only an explicit false sends
        // the code to credentialsRepo.
        val userDrivenMfa = arguments == null || arguments?.userDrivenMfa != false
        val error = if (userDrivenMfa) {
            userRepo.verifyMfaCode(
                jsonWebToken = arguments?.jsonWebToken,
                verificationCode = verificationCode
            )
        } else {
            credentialsRepo.verifyMfaCode(
                jsonWebToken = arguments?.jsonWebToken,
                verificationCode = verificationCode
            )
        }
        if (error != null) {
            // Non-user-driven verification is reported as "log_in". Otherwise the action follows
            // mfaEnabled: false gives "enable" and true gives "disable".
            val action = if (userDrivenMfa) (if (!mfaEnabled) "enable" else "disable") else "log_in"
            telemetryService.processEvent(
                AuthEvent.MFAErrorInvalidCode(
                    action = action
                )
            )
            binding!!.errorLayout.error = error
            submitCodeAttempts++
            resendCodeState = getString(Strings.mfa_resend_state_invalid_code)
        } else {
            // Success events are only sent in the user-driven flow. The non-user-driven path
            // navigates without a success event.
            if (userDrivenMfa) {
                arguments?.titleText?.let { titleText ->
                    if (titleText == getString(Strings.mfa_enable_title)) {
                        telemetryService.processEvent(AuthEvent.MFAEnableSuccess(numAttempts = submitCodeAttempts))
                    } else {
                        telemetryService.processEvent(AuthEvent.MFADisableSuccess)
                    }
                }
            }
            // Navigation happens only while an activity is attached. If the fragment is detached,
            // the success is silently not acted on.
            activity?.let { Navigator.navigate(it, navVector) }
        }
    }

    private fun showPhoneNumber() {
        launch {
            // The phone number argument is passed through p1(4) as the format argument of
            // mfa_code_sent_hint. When the argument is absent, null is passed instead.
            binding!!.hintText.text = getString(
                Strings.mfa_code_sent_hint,
                arguments?.phoneNumber?.p1(4)
            )
        }
    }
}
