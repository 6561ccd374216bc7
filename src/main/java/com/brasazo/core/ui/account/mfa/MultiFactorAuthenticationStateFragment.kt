/*
 * Shows the user's two-factor authentication setting and starts the flows that change it. On each
 * onStart the fragment refreshes the user from UserRepo, then fills in the body text with the
 * phone's last digits, the switch, and the Enabled/Disabled label. Tapping the switch while it is
 * off records an "on" tap and navigates to phone verification. Tapping it while it is on records
 * an "off" tap and opens a confirm-disable dialog, and the ConfirmDisableListener callback
 * openConfirmCode then moves to code entry. userRepo is injected in onCreate, before the screen
 * loads any data.
 */
package com.brasazo.core.ui.account.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.enums.MultiFactorAuthenticationState
import javax.inject.Inject
import unnamed.Logger
import com.brasazo.android.member.R.id as ViewIds

class MultiFactorAuthenticationStateFragment : BaseFragment(),
    MultiFactorAuthenticationConfirmDisableDialog.ConfirmDisableListener {
    @Inject
    lateinit var userRepo: UserRepo

    /**
     * If the fragment has no context yet, the title is empty.
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            showToolbarShadow = true,
            title = context?.getString(R.string.label_two_factor_authentication).orEmpty(),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so userRepo is already set when the base class's
        // onCreate runs; if uiInjector returns null, only an error is logged.
        val activityComponent = uiInjector()
        if (activityComponent != null) {
            activityComponent.inject(this)
        } else {
            Logger.error("unable to find activity component")
        }

        super.onCreate(savedInstanceState)
        Logger.debug("onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_mfa_state, container, false)
        // handleToggleTap runs once a tap, on the finger's down, so it sees the state before the
        // tap. Turning on lets the switch handle the touch and flip itself; turning off only asks
        // for confirmation, so that touch is consumed and the switch stays on.
        view.findViewById<SwitchCompat>(ViewIds.switchView).setOnTouchListener { v, event ->
            if (event.action != MotionEvent.ACTION_DOWN) return@setOnTouchListener false
            val wasOn = (v as SwitchCompat).isChecked
            handleToggleTap()
            return@setOnTouchListener wasOn
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen-load event is recorded once for each view creation, while the data reloads on
        // every onStart.
        trackEvent(EventAttributes(EventName.MFA_TOGGLE_SCREEN_LOAD.value))
    }

    /**
     * Decides from the switch's current checked state, which at touch-down is still the value
     * before the tap. On means the user wants it off, so an "off" tap is recorded and the confirm
     * dialog is shown in childFragmentManager. Off records an "on" tap and navigates to phone
     * verification. If the view or the switch is gone, it does nothing.
     */
    private fun handleToggleTap() {
        view?.let { view ->
            view.findViewById<SwitchCompat>(ViewIds.switchView)?.let {
                val enabled = it.isChecked()
                if (enabled) {
                    val attrs = EventAttributes(EventName.MFA_TOGGLE_TAP.value)
                    attrs.setTapType("off")
                    trackEvent(attrs)
                    MultiFactorAuthenticationConfirmDisableDialog().show(childFragmentManager, "CONFIRM_MFA_DISABLE_DIALOG")
                } else {
                    val attrs = EventAttributes(EventName.MFA_TOGGLE_TAP.value)
                    attrs.setTapType("on")
                    trackEvent(attrs)
                    activity?.navigateTo(NavVector.MfaVerifyPhone(R.id.action_multiFactorAuthenticationStateFragment_to_multiFactorAuthenticationVerifyPhoneNumberFragment))
                }
            }
        }
    }

    /**
     * ConfirmDisableListener callback: passes the given token and the "enter code to turn off"
     * label to the confirm-code screen.
     */
    override fun openConfirmCode(jsonWebToken: String) {
        activity?.navigateTo(NavVector.MfaConfirmCode(R.id.action_multiFactorAuthenticationStateFragment_to_multiFactorAuthenticationConfirmCodeFragment, jsonWebToken, getString(R.string.label_enter_code_to_turn_off)),)
    }

    private fun loadData() {
        launchWithDefaultErrorOverlay{
            // If the view is gone when this block runs, nothing is fetched or updated.
            val view = view ?: return@launchWithDefaultErrorOverlay
            val user = userRepo.refreshUser()
            // Only the last four digits are shown, for example "5551234567" becomes "4567". With
            // no SMS number, an empty string is passed to the format.
            view.findViewById<TextView>(ViewIds.bodyText).text = getString(R.string.body_multi_factor_authentication_state_text, user.smsPhoneNumber?.takeLast(4).orEmpty())
            val toggle = view.findViewById<SwitchCompat>(ViewIds.switchView)
            // Any state other than DISABLED counts as on, and the label below uses the same test,
            // so the switch and the label always agree.
            toggle.isChecked = user.multiFactorAuthenticationState != MultiFactorAuthenticationState.DISABLED
            view.findViewById<TextView>(ViewIds.valueLabelView).text = if (user.multiFactorAuthenticationState == MultiFactorAuthenticationState.DISABLED) "Disabled" else "Enabled"
        }
    }
}
