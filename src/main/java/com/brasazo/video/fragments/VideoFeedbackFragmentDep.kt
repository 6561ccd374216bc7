/*
 * Collects post-call ratings through a RatingCategoryAdapter shown in a view pager and submits
 * them through the activity-scoped VideoViewModel. Injection runs in onCreate, and the binding and
 * Rx subscription live between onCreateView and onDestroyView. Each onStart loads the appointment,
 * seeds any existing rating, and keeps submit disabled until the adapter's validObservable emits
 * true. Submitting, or confirming the exit dialog, finishes the activity and navigates to the
 * dashboard, and onStart also sets the light status bar flag from a stored preference.
 */
package com.brasazo.video.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.appcompat.app.AlertDialog
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.di.Injector
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.video.SystemUiFlagsModifier
import com.brasazo.video.VideoViewModel
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch
import com.brasazo.android.member.R.string as Strings
import javax.inject.Inject
import com.brasazo.android.member.databinding.FragmentVideoFeedbackBinding
import unnamed.RatingCategoryAdapter
import timber.log.Timber

class VideoFeedbackFragmentDep : BaseFragment(), VideoScene, SystemUiFlagsModifier {

    /**
     * The model is scoped to the activity, so this screen shares state with the other video
     * scenes. The first access throws if the fragment has no activity.
     */
    private val viewModel: VideoViewModel by lazy {
        activity?.run {
            ViewModelProvider(this, Injector.uiInjector(this).viewModelFactory())
        }?.get(VideoViewModel::class.java)!!
    }

    @Inject lateinit var preferenceStorage: AppStorage
    private val compositeDisposable = CompositeDisposable()
    private val feedbackAdapter = RatingCategoryAdapter()
    private var _binding: FragmentVideoFeedbackBinding? = null
    override val videoSceneType: VideoScene.Type
        get() = VideoScene.Type.FEEDBACK
    private val binding get() = _binding!!

    /**
     * Returning true consumes the back press, and the screen closes only through the dialog's
     * confirm button.
     */
    override fun onBackPressed(): Boolean {
        Timber.i("onBackClicked")
        AlertDialog.Builder(requireContext()).apply {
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
        // Injection happens before super.onCreate, so preferenceStorage is assigned before onStart
        // reads it in modifySystemUiFlags.
        uiInjector()?.inject(this)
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
        // Disposing the subscription here stops ButtonEnabler from touching a binding that is
        // about to be released.
        compositeDisposable.clear()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the provider is reapplied and the subscription is replaced each
        // time.
        observeState()
        // Rewrites the window's flags on each start, so a changed overlay preference takes effect
        // when the screen returns.
        activity?.window?.decorView?.run {
            systemUiVisibility = modifySystemUiFlags(systemUiVisibility)
        }
    }

    private fun submitFeedback() {
        launch {
            // closeFeedback runs only after the suspend submit returns, so the activity is not
            // finished mid-submit.
            viewModel.submitFeedback(feedbackAdapter.buildRatingData())
            closeFeedback()
        }
    }

    private fun closeFeedback() {
        activity?.finish()
        navigate(NavVector.Dashboard())
    }

    private fun observeState() {
        launch {
            // With no appointment the coroutine exits early and nothing is bound or subscribed.
            val info = viewModel.appointment ?: return@launch
            // A rating already stored on the appointment is pushed into the adapter before the
            // observer is attached.
            info.rating?.let(feedbackAdapter::setRatingData)
            bindFeedback(binding, info)
        }
    }

    private fun bindFeedback(binding: FragmentVideoFeedbackBinding, info: Appointment) {
        binding.submitButton.isEnabled = false
        // Re-enable submitting once the adapter reports that all answers changed
        compositeDisposable.clear()
        compositeDisposable.add(feedbackAdapter.validObservable.subscribe(ButtonEnabler(binding)::invoke))

        binding.instructionTitle.text = getString(Strings.feedback_instruction_title, info.practitioner.name)
    }

    override fun modifySystemUiFlags(systemUiVisibility: Int): Int {
        // For example, with the overlay enabled any flags gain SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        // Otherwise only that bit is cleared and all other bits are kept.
        return if (preferenceStorage.styleOverlay.isEnabled) {
            systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    private class ButtonEnabler(private val binding: FragmentVideoFeedbackBinding) : (Boolean) -> Unit {
        override fun invoke(it: Boolean) {
            Timber.i("All changed=%b", it)
            // A false emission leaves the button unchanged, so once enabled it stays enabled until
            // bindFeedback disables it again.
            if (it) {
                binding.submitButton.isEnabled = true
            }
        }
    }
}
