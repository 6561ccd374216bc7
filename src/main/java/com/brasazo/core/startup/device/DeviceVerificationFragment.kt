/*
 * Runs a device check on every resume and routes startup by its result. Success hands control to
 * the startup view model. Each failure type gets its own overlay: a failed security test offers
 * uninstall; a missing device PIN offers PIN setup, or skipping it when the require_device_pin
 * resource is false; a Play services error closes the activity. Both view models are scoped to the
 * host activity, so they can only be reached while attached. The companion acts as a startup gate
 * that decides whether this screen runs at all.
 */
package com.brasazo.core.startup.device

import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.brasazo.android.member.R
import com.brasazo.core.data.model.errors.DevicePinNotEnabledException
import com.brasazo.core.data.model.errors.InvalidDeviceException
import com.brasazo.core.di.Injector
import com.brasazo.core.startup.StartupContext
import com.brasazo.core.startup.StartupGate
import com.brasazo.core.startup.StartupViewModel
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay
import com.brasazo.core.ui.support.decor.showFailureCancelMessageOverlay
import com.brasazo.core.ui.support.decor.showOverlayLayout
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.BooleanBundleDelegate
import com.brasazo.utility.extensions.setVisibleOrGone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import unnamed.Logger
import com.brasazo.android.member.R.id as ViewIds

class DeviceVerificationFragment : BaseFragment() {

    /**
     * Set to true once the system password-setup screen has been launched, and kept across
     * recreation through the bundle property below.
     */
    private var settingUpPin = false

    // Persists the PIN setup flag across instance state saves
    private var Bundle.settingUpPin: Boolean?
            by BooleanBundleDelegate()

    /**
     * Resolved lazily in the host activity's scope, so this instance is shared with anything else
     * using that activity's provider. The !! throws if it is first touched while the fragment is
     * detached.
     */
    private val startupViewModel: StartupViewModel by lazy {
        activity?.let {
            ViewModelProvider(
                    it,
                    Injector.uiInjector(it).viewModelFactory()).
                get(StartupViewModel::class.java)
        }!!
    }

    private val verificationViewModel: DeviceVerificationViewModel by lazy {
        activity?.let {
            ViewModelProvider(
                    it,
                    Injector.uiInjector(it).viewModelFactory()).
                get(DeviceVerificationViewModel::class.java)
        }!!
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec) :
            ActivityDecorationSpec =
        baseSpec.copy(
                showToolbar = false,
                showBottomNav = false,
                toolBarNavState = ToolBarNavState.NONE
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiInjector()?.inject(this)
        // A fresh start (null bundle) and an absent key both give false.
        settingUpPin = savedInstanceState?.settingUpPin ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.settingUpPin = settingUpPin
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.
                inflate(R.layout.fragment_device_verification, container, false).apply {
                    findViewById<TextView>(ViewIds.titleText)?.apply {
                        text = getTitle()
                        // The title text is filled in, but the view stays gone.
                        setVisibleOrGone(false)
                    }
                }
    }

    override fun onResume() {
        super.onResume()

        Logger.info("Resume")

        // This runs on every resume, so coming back from the system password screen repeats the
        // check. If a PIN now exists, the flow goes on to login.
        checkDevice()

    }

    private fun checkDevice() {

        context?.let {

            // Runs on the main dispatcher, so the catch blocks can change overlays and the loading
            // state directly.
            launch(Dispatchers.Main) {

                try {

                    setLoading(true)

                    verificationViewModel.check()

                    // Reached only when check() returns without throwing.
                    continueToLogin()

                } catch (e: InvalidDeviceException) {

                    showFailureCancelMessageOverlay(
                            getString(R.string.error_title_device_not_compatible),
                            getString(R.string.error_detail_fails_security_tests),
                            ::killApp
                    )

                } catch (e: DevicePinNotEnabledException) {

                    // A detached fragment (null context) falls back to requiring the PIN.
                    val requirePin = context
                            ?.resources
                            ?.getBoolean(R.bool.require_device_pin)
                            ?: true

                    // If the PIN is required, back finishes the activity and the cancel button is
                    // hidden, so setting a PIN is the only way forward. If it is not required,
                    // back and cancel both skip the PIN.
                    showOverlayLayout(
                            R.layout.card_overlay_advise_pin,
                            R.id.correctionButton to ::goToPinSetup,
                            R.id.cancelButton to ::continueWithoutPin,
                            R.id.backButton to if (requirePin) {
                                ::finish
                            } else {
                                ::continueWithoutPin
                            }
                    )?.apply {
                        val cancelButton = findViewById<Button>(R.id.cancelButton)
                        cancelButton?.setVisibleOrGone(!requirePin)
                    }

                } catch (e: ApiException) {

                    Logger.warn("GMS error info: ${CommonStatusCodes.getStatusCodeString(e.statusCode)}")

                    // Both buttons close the activity, and the check is not retried from this
                    // overlay.
                    showOverlayLayout(
                            R.layout.card_overlay_server_not_available,
                            R.id.exitButton to {
                                activity?.finish()
                            },
                            R.id.backButton to {
                                activity?.finish()
                            }
                    )

                } catch (e: Exception) {

                    setLoading(false)
                    Logger.error(e, "Unrecognized exception '${e.summary()}'")
                    showDefaultApiErrorOverlay(e)

                } finally {

                    // Runs after every outcome, including success, where continueToLogin has
                    // already cleared the loading state.
                    setLoading(false)

                }

            }

        }

    }

    private fun continueWithoutPin() {

        setLoading(false)
        // The PIN advice is an overlay over the activity: it is closed before the chain moves on.
        setOverlayVisible(false)

        Logger.info("Continue w/o PIN")

        // runBlocking holds the calling thread until the refusal is stored, so it is recorded
        // before the startup chain moves on.
        runBlocking {
            verificationViewModel.setPinRefused(true)
        }

        continueToLogin()

    }

    private fun finish() {

        activity?.finish()

    }

    private fun goToPinSetup() {

        // The refusal flag is cleared before leaving for the system screen. The next resume then
        // checks the device again.
        runBlocking {
            verificationViewModel.setPinRefused(false)
        }
        val setPasscodeIntent = Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD)
        settingUpPin = true
        context?.startActivity(setPasscodeIntent)

    }

    /**
     * Used as the overlay's button callback. The uninstall intent only prompts the user, and the
     * activity is finished whether that intent starts, fails or is declined.
     */
    private fun killApp(view: View) {

        Logger.warn("Incompatible device, attempting to uninstall app")
        context?.apply {
            try {
                val intent = Intent(Intent.ACTION_UNINSTALL_PACKAGE)
                intent.data = Uri.parse("package:${this.packageName}")
                Logger.info("intent=$intent")
                startActivity(intent)
            } catch (e: Exception) {
                // A missing uninstall handler or a refused intent is logged only, so the finish
                // below still runs.
                Logger.exception(
                    e,
                    "Error when attempting to uninstall: ${e.message}"
                )
            }
        }

        activity?.finish()

    }

    private fun continueToLogin() {

        setLoading(false)

        Logger.info("continue to login")

        // Hands this fragment to the startup view model, which decides the next startup step.
        startupViewModel.proceed(this)
    }

    // Startup gate deciding whether device verification has to run
    companion object : StartupGate {

        /**
         * Runs on the companion, so the decision needs no fragment instance. It uses only the
         * application and preferences from the startup context.
         */
        override fun shouldProceed(startupContext: StartupContext) =
            with(startupContext) {
                DeviceVerificationViewModel.needsToRun(application, preferences)
            }

        fun getTitle() = "Device Verification"

    }

}
