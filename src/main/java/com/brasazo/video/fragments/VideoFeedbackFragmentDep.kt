package com.brasazo.video.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import ci.AlertDialogBuilder
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fragments.BaseFragment
import hv.ProviderInfo
import com.brasazo.android.member.R.string as Strings
import javax.inject.Inject
import n10.VideoAware
import n10.VideoSession
import ny.PreferenceStorage
import com.brasazo.android.member.databinding.FragmentVideoFeedbackBinding
import r20.launch
import s10.FeedbackAdapter
import timber.log.Timber
import zu.AppComponentProvider

class VideoFeedbackFragmentDep : BaseFragment(), FeedbackHost, VideoAware {

    /**
     * Scoped to the activity, so this fragment shares the session with the video fragments. Throws
     * if read while detached.
     */
    private val viewModel: VideoSession by lazy {
        activity?.run {
            ViewModelProvider(this, AppComponentProvider.from(this).viewModelFactory())
        }?.get(VideoSession::class.java)!!
    }

    @Inject lateinit var preferenceStorage: PreferenceStorage
    private val feedbackAdapter = FeedbackAdapter()
    private var _binding: FragmentVideoFeedbackBinding? = null
    override val sceneType: FeedbackHost.FeedbackSource
        get() = FeedbackHost.FeedbackSource.FEEDBACK
    private val binding get() = _binding!!

    /**
     * Back is always consumed; the only way to leave is the confirm button in the dialog.
     */
    override fun isBackHandled(): Boolean {
        Timber.i("onBackClicked")
        AlertDialogBuilder(requireContext()).apply {
            setMessage(Strings.feedback_exit_confirmation)
            setPositiveButton(Strings.confirm) { dialog, _ ->
                closeFeedback()
                dialog.dismiss()
            }
            setNegativeButton(Strings.cancel) { dialog, _ -> dialog.dismiss() }
            show()
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate. If activityHelper is null nothing is injected, and
        // reading preferenceStorage in onStart throws.
        activityHelper?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentVideoFeedbackBinding.inflate(inflater, container, false)

        binding.feedbackListViewPager.adapter = feedbackAdapter

        binding.submitButton.setOnClickListener { submitFeedback() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the provider is reapplied and another subscription is added each
        // time.
        observeState()
        activity?.window?.decorView?.run {
            systemUiVisibility = adjustSystemUiFlags(systemUiVisibility)
        }
    }

    private fun submitFeedback() {
        launch {
            viewModel.submitFeedback(feedbackAdapter.getProvider())
            closeFeedback()
        }
    }

    private fun closeFeedback() {
        activity?.finish()
        handleVector(NavVector.NavigateBackEvent())
    }

    private fun observeState() {
        launch {
            val info = viewModel.providerInfo()
            info.details()?.let(feedbackAdapter::setProvider)
            bindFeedback(binding, info)
        }
    }

    private fun bindFeedback(binding: FragmentVideoFeedbackBinding, info: ProviderInfo) {
        // Starts disabled. ButtonEnabler only ever enables it, so it stays enabled once all
        // answers have changed.
        binding.submitButton.isEnabled = false
        // Re-enable submitting once the adapter reports that all answers changed
        bf0.a_2.a(compositeDisposable, feedbackAdapter.allChanged().E(ButtonEnabler(binding)))

        binding.instructionTitle.text = getString(Strings.feedback_instruction_title, info.provider().name)
    }

    override fun adjustSystemUiFlags(systemUiVisibility: Int): Int {
        // Only the light-status-bar bit is set or cleared; every other flag is passed through
        // unchanged.
        return if (preferenceStorage.displaySettings.isEnabled) {
            systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    private class ButtonEnabler(private val binding: FragmentVideoFeedbackBinding) : (Boolean) -> Unit {
        override fun invoke(it: Boolean) {
            Timber.i("All changed=%b", it)
            if (it) {
                binding.submitButton.isEnabled = true
            }
        }
    }
}
