/*
 * Shows the verification-code step of a multi-factor log-in as a dialog. newInstance stores a
 * masked e-mail, a masked phone number and a token in the arguments, and onCreateView reads them
 * back and wires three buttons. Verify and resend each call CredentialsRepo with the token in a
 * coroutine. They write any error, or the text the resend returns, into the same message view. On
 * a successful verify, the dialog tells its parent fragment, or else its activity, through
 * DialogListener and then dismisses itself.
 */
package com.brasazo.core.startup.credentials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.credentials.CredentialsRepo
import com.brasazo.core.ui.support.fragments.BaseDialogFragment
import com.brasazo.joint.utility.extensions.summary
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.Logger

/**
 * The second step of a log-in with multi-factor authentication: the member enters the code the
 * SMS carried (or asks for a new one). Once the code is verified the member is logged in and the
 * host fragment is told through [DialogListener].
 */
class MultiFactorAuthenticationLoginDialog : BaseDialogFragment() {

    /**
     * Implemented by whoever shows the dialog; parentFragment is tried before activity.
     */
    interface DialogListener {
        fun onVerificationComplete()
    }

    @Inject
    lateinit var credentialsRepo: CredentialsRepo

    /**
     * Read on each use, so it always matches the arguments set by newInstance; it is null if none
     * was given.
     */
    private val token: String? get() = arguments?.getString(ARG_TOKEN)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected after super.onCreate, and before onCreateView wires the buttons that use
        // credentialsRepo.
        activityComponent?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_mfa_login, container, false).apply {
            val message = findViewById<TextView>(R.id.messageText)
            val codeInput = findViewById<EditText>(R.id.codeInput)
            val args = requireArguments()
            // The phone number wins when both are present. With neither, the placeholder gets an
            // empty string.
            message.text = getString(
                R.string.message_mfa_code_sent,
                args.getString(ARG_PHONE) ?: args.getString(ARG_EMAIL) ?: ""
            )
            findViewById<Button>(R.id.verifyButton).setOnClickListener {
                val code = codeInput.text.toString().trim()
                // Blank or whitespace-only input sends no request.
                if (code.isEmpty()) return@setOnClickListener
                launch {
                    // The repo's result is taken as an error text, with null meaning success. A
                    // thrown exception becomes its message, or its summary when the message is
                    // null. For example, a failure with message "timeout" shows "timeout" in the
                    // message view.
                    val error = runCatching { credentialsRepo.verifyMultiFactorAuthentication(token, code) }
                        .getOrElse { it.message ?: it.summary() }
                    if (error == null) {
                        ((parentFragment as? DialogListener) ?: (activity as? DialogListener))?.onVerificationComplete()
                        dismiss()
                    } else {
                        Logger.warn("MFA verification failed: $error")
                        message.text = error
                    }
                }
            }
            findViewById<Button>(R.id.resendButton).setOnClickListener {
                launch {
                    // A non-null result replaces the message text; a null result leaves the
                    // previous message on screen.
                    runCatching { credentialsRepo.resendMultiFactorAuthenticationVerificationCode(token) }
                        .onSuccess { it?.let { text -> message.text = text } }
                        .onFailure { message.text = it.message ?: it.summary() }
                }
            }
            findViewById<Button>(R.id.cancelButton).setOnClickListener { dismiss() }
        }

    companion object {
        private const val ARG_EMAIL = "masked_email"
        private const val ARG_PHONE = "masked_phone"
        private const val ARG_TOKEN = "token"

        fun newInstance(maskedEmail: String?, maskedPhoneNumber: String?, token: String?) =
            MultiFactorAuthenticationLoginDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_EMAIL, maskedEmail)
                    putString(ARG_PHONE, maskedPhoneNumber)
                    putString(ARG_TOKEN, token)
                }
            }
    }
}
