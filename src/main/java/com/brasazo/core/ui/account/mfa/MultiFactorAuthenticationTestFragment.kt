/*
 * A test screen that shows the user's multi-factor authentication state and lets them enable,
 * verify or disable it, or resend a verification code. Each button action runs inside
 * launchWithDefaultErrorOverlay and calls UserRepo. Every action except resend then reloads the
 * user, which sets the state label and decides which buttons are enabled. The token returned by
 * enable or disable is kept in jsonWebToken and later passed to verify, so verify depends on an
 * earlier enable or disable in the same fragment instance.
 */
package com.brasazo.core.ui.account.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.enums.MultiFactorAuthenticationState
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

class MultiFactorAuthenticationTestFragment : BaseFragment() {
    /**
     * Only set when enable or disable returns a non-null token, and not saved to the instance
     * state, so it is null again after the fragment is recreated.
     */
    private var jsonWebToken: String?=null
    /**
     * Filled by the injection in onCreate; if uiInjector returns null, only an error is logged,
     * and the first use of userRepo then throws UninitializedPropertyAccessException.
     */
    lateinit var userRepo: UserRepo

    override fun onCreate(savedInstanceState: Bundle?) {

        uiInjector()?.inject(this) ?: Logger2.error("unable to find activity component")

        super.onCreate(savedInstanceState)
        Logger2.debug("onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_multi_factor_authentication_test, container, false)
        // Each listener gets rootView so it can read its text field straight from this layout,
        // then calls back into enableMfa or verifyMfa on this fragment.
        rootView.findViewById<Button>(ViewIds.enableMfaButton).setOnClickListener(EnableMfaClickListener(rootView, this))
        rootView.findViewById<Button>(ViewIds.verifyMfaButton).setOnClickListener(VerifyMfaClickListener(rootView, this))
        rootView
                .findViewById<Button>(ViewIds.disableMfaButton)
                .setOnClickListener {
                    disableMfa()
                }
        rootView.findViewById<Button>(ViewIds.resendVerificationCodeButton).setOnClickListener {
            resendVerificationCode()
        }
        return rootView
    }

    private fun disableMfa() {
        launchWithDefaultErrorOverlay {
            val token = userRepo.disableMultiFactorAuthentication()
            // A null token keeps the previous jsonWebToken rather than clearing it.
            token?.let { jsonWebToken = it }
            loadMultiFactorAuthenticationData()
        }
    }

    private fun resendVerificationCode() {
        launchWithDefaultErrorOverlay {
            // Unlike the other actions, this does not reload the state afterwards, so the buttons
            // stay as they were.
            userRepo.resendMultiFactorAuthenticationVerificationCode()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs every time the fragment starts, so the label and buttons reflect the server state
        // after returning to the screen.
        loadData()
    }

    private fun loadData(){
        launchWithDefaultErrorOverlay {
            loadMultiFactorAuthenticationData()
        }
    }

    private suspend fun loadMultiFactorAuthenticationData(){
        val user = userRepo.refreshUser()
        val state = user.multiFactorAuthenticationState
        // A null state leaves the label and buttons untouched, including their layout defaults on
        // first load.
        state?.let {state ->
            Logger2.debug("MFA state: $state");
            // If the view was destroyed before refreshUser returned, the UI update is skipped.
            view?.let { rootView ->
                val mfaStateValue = rootView.findViewById<TextView>(ViewIds.mfaStateValue)

                mfaStateValue.text = state.name

                // DISABLED enables only the enable button, PENDING_VERIFICATION enables everything
                // except disable, and ENABLED enables only verify and disable; any other state
                // leaves the buttons as they are.
                when (state) {
                    MultiFactorAuthenticationState.DISABLED -> {
                        rootView.findViewById<Button>(ViewIds.enableMfaButton).isEnabled = true
                        rootView.findViewById<Button>(ViewIds.verifyMfaButton).isEnabled = false
                        rootView.findViewById<Button>(ViewIds.disableMfaButton).isEnabled = false
                        rootView.findViewById<Button>(ViewIds.resendVerificationCodeButton).isEnabled = false
                    }
                    MultiFactorAuthenticationState.PENDING_VERIFICATION -> {
                        rootView.findViewById<Button>(ViewIds.enableMfaButton).isEnabled = true
                        rootView.findViewById<Button>(ViewIds.verifyMfaButton).isEnabled = true
                        rootView.findViewById<Button>(ViewIds.disableMfaButton).isEnabled = false
                        rootView.findViewById<Button>(ViewIds.resendVerificationCodeButton).isEnabled = true
                    }
                    MultiFactorAuthenticationState.ENABLED -> {
                        rootView.findViewById<Button>(ViewIds.enableMfaButton).isEnabled = false
                        rootView.findViewById<Button>(ViewIds.verifyMfaButton).isEnabled = true
                        rootView.findViewById<Button>(ViewIds.disableMfaButton).isEnabled = true
                        rootView.findViewById<Button>(ViewIds.resendVerificationCodeButton).isEnabled = false
                    }
                    else -> {

                    }
                }
            }
        }
    }

    internal fun enableMfa(number:String){
        launchWithDefaultErrorOverlay {
            val token = userRepo.enableMultiFactorAuthentication(number)
            token?.let { jsonWebToken = it }
            loadMultiFactorAuthenticationData()
        }
    }

    internal fun verifyMfa(verificationCode:String){
        launchWithDefaultErrorOverlay {
            // jsonWebToken is passed even when it is still null, for example if verify is pressed
            // before any enable in this instance.
            val t = userRepo.verifyMultiFactorAuthentication(jsonWebToken, verificationCode)
            // A non-null result from verification is shown to the user as a long toast.
            t?.let { text ->
                Toast.makeText(context, text, Toast.LENGTH_LONG).show()
            }
            loadMultiFactorAuthenticationData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
