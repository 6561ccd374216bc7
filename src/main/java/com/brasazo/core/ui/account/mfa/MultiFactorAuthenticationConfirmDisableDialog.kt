/*
 * Shows a dialog that asks the user to confirm switching multi-factor authentication off. Confirm
 * asks userRepo to disable it inside launchWithDefaultErrorOverlay, with the progress bar shown
 * while the request runs. A non-null result goes to the first ConfirmDisableListener found on the
 * activity, the parent fragment or the target fragment. Cancel and confirm each log the same tap
 * event with a different tap type. The view binding exists only from onCreateView to
 * onDestroyView.
 */
package com.brasazo.core.ui.account.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.android.member.databinding.ConfirmDisableDialogBinding
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.ui.support.fragments.BaseDialogFragment
import com.brasazo.utility.extensions.setVisibleOrGone
import retrofit2.HttpException
import unnamed.Logger

/**
 * Confirms turning MFA off. On confirm it fetches a token and passes it to a ConfirmDisableListener,
 * which opens code entry.
 */
class MultiFactorAuthenticationConfirmDisableDialog : BaseDialogFragment() {
    /**
     * Set by the inject call in onCreate, and disableMfa reads it, so as a lateinit it must be set
     * before confirm is tapped.
     */
    lateinit var userRepo: UserRepo
    interface ConfirmDisableListener {
        fun openConfirmCode(jsonWebToken: String)
    }

    private var binding: ConfirmDisableDialogBinding? = null
    /**
     * Throws IllegalStateException whenever binding is null, which is before onCreateView or after
     * onDestroyView.
     */
    private val requireBinding get() = checkNotNull(binding)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.debug("onCreate")
        activityComponent?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ConfirmDisableDialogBinding.inflate(inflater,container,false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the dialog from holding views that have been destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = requireBinding
        // Outside taps are ignored, so the user has to choose one of the two buttons.
        dialog?.setCanceledOnTouchOutside(false)

        binding.confirmButton.setOnClickListener { onConfirmClick(it) }
        binding.cancelButton.setOnClickListener { onCancelClick(it) }

        trackEvent(EventAttributes("and_mfa_disable_overlay"))
    }

    private fun onConfirmClick(view: View) {
        disableMfa()
    }

    private fun onCancelClick(view: View) {
        // dismiss alone does not invoke onCancel, so it is called first to run cancel handling.
        onCancel(dialog!!)
        trackEvent(EventAttributes("and_mfa_disable_overlay_tap").apply { setTapType("cancel") })
        dismiss()
    }

    private fun disableMfa() {
        trackEvent(EventAttributes("and_mfa_disable_overlay_tap").apply { setTapType("off") })
        // doLoadingUx shows the progress bar while the block runs.
        launchWithDefaultErrorOverlay(doLoadingUx = { requireBinding.progressBar.setVisibleOrGone(it) }) {
            try {
                val verificationSid = userRepo.disableMultiFactorAuthentication()
                // Each safe cast gives null when that owner does not implement the listener.
                val target: ConfirmDisableListener? = (targetFragment as? ConfirmDisableListener)
                val parent: ConfirmDisableListener? = (parentFragment as? ConfirmDisableListener)
                val host: ConfirmDisableListener? = (activity as? ConfirmDisableListener)
                // The activity wins over the parent fragment, which wins over the target fragment
                if (verificationSid != null)
                    (host ?: parent ?: target)?.openConfirmCode(verificationSid)
            } catch (e: HttpException) {
                // 429 is HTTP Too Many Requests, and only that status adds the rate-limit event.
                if (e.code() == 429) {
                    trackEvent(EventAttributes(EventName.MFA_ERROR_RATE_LIMIT.value).apply { setTapType("disable") })
                }
                // Rethrowing sends every HTTP failure on to launchWithDefaultErrorOverlay's own
                // error handling.
                throw e
            }
        }
    }
}
