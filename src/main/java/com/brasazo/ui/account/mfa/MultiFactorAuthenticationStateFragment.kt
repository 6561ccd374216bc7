/*
 * Shows the MFA on/off switch, its status text and a phone subtitle, reloading them from
 * userRepo.getMfaState() on every onStart. Touches on the switch are handled on ACTION_DOWN. When
 * the switch is on, a confirmation dialog opens as a child fragment and the touch is consumed.
 * When it is off, the app navigates to the enable destination. openCodeEntry navigates to code
 * entry for turning MFA off, using the token it is given. Dependencies are injected before the
 * base onCreate runs.
 */
package com.brasazo.ui.account.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.events.AuthEvent
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fragments.BaseFragment
import databinding.MfaStateBinding
import javax.inject.Inject
import model.MfaStatus
import repository.UserRepository
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import routing.Navigator
import screen.NavAffordance
import screen.ScreenSpec
import screen.TitleAlignment
import screen.launch
import timber.log.Timber

class MultiFactorAuthenticationStateFragment : BaseFragment(),
    MultiFactorAuthenticationConfirmDisableDialog.CodeEntryListener {

    @Inject lateinit var userRepo: UserRepository
    @Inject lateinit var telemetryService: TelemetryService
    private var binding: MfaStateBinding? = null
    private val requireBinding get() = checkNotNull(binding)

    override fun onCreate(savedInstanceState: Bundle?) {
        // With no activityHelper, only a warning is logged, and the lateinit fields stay unset for
        // later use.
        val injector = activityHelper
        if (injector != null)
            injector.inject(this)
        else
            Timber.w("unable to find activity component")
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MfaStateBinding.inflate(inflater,container,false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = requireBinding
        binding.toggle.setOnTouchListener { v, e -> onToggleTouch(v, e) }
        telemetryService.processEvent(AuthEvent.MFAToggleScreenLoad)
    }

    private fun onToggleTouch(v: View, e: MotionEvent): Boolean {
        /*
            Reacting on touch lets us read the switch's state before the
            touch changes it; once a tap, on the finger's down.
         */
        if (e.action != MotionEvent.ACTION_DOWN) return false
        val wasOn = requireBinding.toggle.isChecked
        // Runs before the switch handles the touch, so isChecked inside onToggleClick is still the
        // old state.
        onToggleClick()
        // Turning on leaves the touch unconsumed, so the switch toggles itself; turning off only
        // asks for confirmation, so the switch stays on.
        return wasOn
    }

    private fun onToggleClick() {
        val toggle = requireBinding.toggle
        // True means the switch was on before this touch, so the touch asks to turn MFA off.
        if (toggle.isChecked) {
            telemetryService.processEvent(AuthEvent.MFAToggleTap("off"))
            val dialog = MultiFactorAuthenticationConfirmDisableDialog()
            // Showing on childFragmentManager makes this fragment the dialog's parent fragment.
            dialog.show(childFragmentManager, "CONFIRM_MFA_DISABLE_DIALOG")
        } else {
            telemetryService.processEvent(AuthEvent.MFAToggleTap("on"))
            // Nothing is navigated when no activity is attached, but the tap has already been
            // logged.
            activity?.let {
                Navigator.navigate(it,NavVector.Route(Ids.mfaEnableDestination))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloading on each start keeps the switch in line with the server after returning from
        // the enable or disable screens.
        loadMfaStatus()
    }

    private fun loadMfaStatus() {
        launch() {
            val view = view
            // Exits early if the view is already gone when the coroutine runs, so binding is never
            // read after the view is destroyed.
            if (view == null)
                return@launch

            val status = userRepo.getMfaState()
            // Keeps the last four characters, e.g. "5551234567" gives "4567". With no phone on
            // file an empty string is shown.
            val phone = status.phone?.takeLast(4)
            val binding = requireBinding
            binding.subtitleText.text = getString(Strings.mfaPhoneSubtitle, phone.orEmpty())
            // Any status other than DISABLED counts as on, and the status text below uses the same
            // mapping.
            binding.toggle.isChecked = status.status != MfaStatus.DISABLED
            binding.statusText.text = when (status.status) {
                MfaStatus.DISABLED -> "Disabled"
                else               -> "Enabled"
            }
        }
    }

    /**
     * Opens code entry aimed at the disable destination, passing the token, a prompt to enter the
     * code to turn MFA off, and the phone footer.
     */
    override fun openCodeEntry(jsonWebToken: String)  {
        activity?.let {
            Navigator.navigate(
                it,
                NavVector.CodeEntry(
                    destination = Ids.mfaDisableDestination,
                    webToken = jsonWebToken,
                    fromTxt = getString(Strings.mfaEnterCodeToTurnOff),
                    showPhoneFooter = true,
                ),
                )
        }
    }

    override fun applySpec(baseSpec: ScreenSpec): ScreenSpec {
        // The title is empty when no context is attached, and it is centered with an up arrow.
        return baseSpec.copy(title = context?.getString(Strings.mfaScreenTitle)?:"",
            titleAlignment = TitleAlignment.TITLE_CENTERED,
            affordance = NavAffordance.UP_AFFORDANCE)
    }
}
