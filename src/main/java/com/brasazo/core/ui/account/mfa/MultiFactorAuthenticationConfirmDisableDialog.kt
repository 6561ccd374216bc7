package com.brasazo.core.ui.account.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.events.AuthEvent
import com.brasazo.ui.support.fragments.BaseDialogFragment
import databinding.ConfirmDisableDialogBinding
import javax.inject.Inject
import repository.UserRepository
import retrofit2.HttpException
import timber.log.Timber
import views.LoadingHelper
import views.setVisible

/**
 * Confirms turning MFA off. On confirm it fetches a token and passes it to a CodeEntryListener,
 * which opens code entry.
 */
class MultiFactorAuthenticationConfirmDisableDialog : BaseDialogFragment() {
    @Inject lateinit var userRepo: UserRepository
    @Inject lateinit var telemetryService: TelemetryService
    interface CodeEntryListener {
        fun openCodeEntry(jsonWebToken: String)
    }

    private var binding: ConfirmDisableDialogBinding? = null
    /**
     * Throws IllegalStateException outside the onCreateView to onDestroyView window, when binding
     * is null.
     */
    private val requireBinding get() = checkNotNull(binding)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")
        component?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ConfirmDisableDialogBinding.inflate(inflater,container,false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = requireBinding
        // Tapping outside does not dismiss the dialog. Only the cancel button or back does.
        dialog?.setCanceledOnTouchOutside(false)

        binding.confirmButton.setOnClickListener { onConfirmClick(it) }
        binding.cancelButton.setOnClickListener { onCancelClick(it) }

        telemetryService.processEvent(AuthEvent.MFADisableOverlay)

        LoadingHelper.setup(binding.loadingView)
    }

    private fun onConfirmClick(view: View) {
        disableMfa()
    }

    private fun onCancelClick(view: View) {
        // onCancel runs before dismiss so the cancel path runs as well as the dismissal.
        onCancel(dialog!!)
        telemetryService.processEvent(AuthEvent.MFADisableOverlayTap("cancel"))
        dismiss()
    }

    private fun disableMfa() {
        telemetryService.processEvent(AuthEvent.MFADisableOverlayTap("off"))
        // setBlocking shows the progress bar while the block runs.
        launchWithDefaultErrorOverlay(setBlocking = { requireBinding.progressBar.setVisible(it) }) {
            try {
                val verificationSid = userRepo.getJsonWebToken()
                val target: CodeEntryListener? = (targetFragment as? CodeEntryListener)
                val parent: CodeEntryListener? = (parentFragment as? CodeEntryListener)
                val target2: CodeEntryListener? = (activity as? CodeEntryListener)
                // The activity wins over the parent fragment, which wins over the target fragment
                if (verificationSid != null)
                    (target2 ?: parent ?: target)?.openCodeEntry(verificationSid)
            } catch (e: HttpException) {
                // A 429 is recorded as a rate-limit event and then rethrown, so
                // launchWithDefaultErrorOverlay still handles it.
                if (e.code() == 429) {
                    telemetryService.processEvent(AuthEvent.MFAErrorRateLimit("disable"))
                }
                throw e
            }
        }
    }
}
