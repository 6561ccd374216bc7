/*
 * The send button's click handler is the only path. It reduces the input to digits and stops at an
 * inline error when fewer than ten remain. Otherwise it starts a coroutine that asks the repo to
 * enable two-factor authentication for the number. Given a token, it opens the confirm-code screen
 * with that token, a prompt and the same number.
 */
package com.brasazo.core.ui.account.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.android.member.R.id as ViewIds

/**
 * Takes the phone number that codes are sent to, asks the server to enable two-factor
 * authentication for it, and goes on to the code confirmation with the token it answers.
 */
class MultiFactorAuthenticationVerifyPhoneNumberFragment : BaseFragment() {
    /**
     * Must be assigned before the send button is tapped, since reading an unset lateinit var
     * throws.
     */
    lateinit var userRepo: UserRepo

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
        baseSpec.copy(
            title = context?.getString(R.string.label_two_factor_authentication).orEmpty(),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_mfa_verify_phone_number, container, false)
        val phone = view.findViewById<EditText>(ViewIds.phoneNumberInput)
        view.findViewById<Button>(ViewIds.sendCodeButton).setOnClickListener {
            // Only digits are kept, so "(555) 123-4567" becomes "5551234567", ten digits, which
            // passes; this stripped form is what is sent and passed on.
            val number = phone.text.toString().filter { it.isDigit() }
            if (number.length < 10) {
                phone.error = getString(R.string.error_mfa_phone_number)
                return@setOnClickListener
            }
            launchWithDefaultErrorOverlay {
                // A null token ends the block without navigating and without showing anything
                // here.
                val jwt = userRepo.enableMultiFactorAuthentication(number) ?: return@launchWithDefaultErrorOverlay
                activity?.navigateTo(NavVector.MfaConfirmCode(null, jwt, getString(R.string.label_enter_code_to_confirm), number))
            }
        }
        return view
    }
}
