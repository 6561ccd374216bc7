/*
 * Shows the account's MFA status and lets the user enroll, verify a code, generate a secret or
 * disable MFA. Each action calls UserRepository inside a `use` block and then re-reads the MFA
 * details, so the status text and button states always follow the last server answer. A secret
 * returned by generateSecret or verifyCode is kept in memory and passed to disableMfa later. The
 * view binding exists only between onCreateView and onDestroyView.
 */
package com.brasazo.ui.account.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.brasazo.ui.support.fragments.BaseFragment
import javax.inject.Inject
import nv.MfaStatus
import nz.FragmentMfaTestBinding
import r20.use
import timber.log.Timber
import wx.format
import ow.UserRepository

class MultiFactorAuthenticationTestFragment : BaseFragment() {

    @Inject
    lateinit var userRepo: UserRepository

    /**
     * Stays null until generateSecret or verifyCode returns a non-null value, and it is lost when
     * the fragment is recreated.
     */
    private var secret: String? = null

    private var _binding: FragmentMfaTestBinding? = null
    /**
     * Throws if read outside the view's lifetime, so suspended work that resumes after
     * onDestroyView would fail here.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate; with no activity component, userRepo stays
        // uninitialized and its first use throws.
        activityComponent?.inject(this)
            ?: Timber.d("unable to find activity component")
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentMfaTestBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy isn't kept alive by the fragment.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the buttons are re-synced each time the fragment becomes visible
        // again.
        refreshOnStart()
    }

    private fun refreshOnStart() = this.use {
        refreshMfaState()
    }

    private suspend fun refreshMfaState() {
        val appt = userRepo.getMfaDetails()

        // A null status leaves the text and buttons as they were; unlisted statuses update only
        // the text.
        appt.mfaStatus()?.let { status ->
            Timber.i("MFA state: $status")
            binding.statusText.text = status.name

            when (status) {
                MfaStatus.DISABLED -> binding.apply {
                    verifyCodeButton.isEnabled = true
                    disableButton.isEnabled = false
                    generateSecretButton.isEnabled = false
                    enrollButton.isEnabled = false
                }
                // For example, a pending state enables verify, disable and enroll but keeps
                // generate off.
                MfaStatus.PENDING_VERIFICATION -> binding.apply {
                    verifyCodeButton.isEnabled = true
                    disableButton.isEnabled = true
                    generateSecretButton.isEnabled = false
                    enrollButton.isEnabled = true
                }
                MfaStatus.ENABLED -> binding.apply {
                    verifyCodeButton.isEnabled = false
                    disableButton.isEnabled = true
                    generateSecretButton.isEnabled = true
                    enrollButton.isEnabled = false
                }
                else -> {
                }
            }
        }
    }

    private fun enroll() = this.use {
        userRepo.enrollMfa()
        refreshMfaState()
    }

    private fun disable(code: String) = this.use {
        // A non-null reply is shown as a long toast; the state is refreshed either way.
        userRepo.disableMfa(secret, code)?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
        }
        refreshMfaState()
    }

    private fun generateSecret() = this.use {
        userRepo.generateSecret()?.let {
            secret = it
        }
        refreshMfaState()
    }

    private fun verifyCode(code: String) = this.use {
        userRepo.verifyCode(code)?.let {
            secret = it
        }
        refreshMfaState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            verifyCodeButton.setOnClickListener {
                // Both inputs go through format first; null text or a null format result skips the
                // call.
                verifyCodeInput.text?.toString()?.let { format(it) }?.let { verifyCode(it) }
            }
            disableButton.setOnClickListener {
                disableCodeInput.text?.toString()?.let { format(it) }?.let { disable(it) }
            }
            generateSecretButton.setOnClickListener {
                generateSecret()
            }
            enrollButton.setOnClickListener {
                enroll()
            }
        }
    }
}
