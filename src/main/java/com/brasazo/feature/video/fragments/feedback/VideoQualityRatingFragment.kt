/*
 * Runs a multi-page feedback questionnaire in a list. Each page becomes list items: a header, one
 * item per question in the page's first section, and a submit button. Submitting a page merges
 * that page's answers into an ordered map keyed by question id and moves to the next page index. A
 * later page is shown only if one of its conditions matches a selection given earlier. Otherwise
 * the collected answers are sent through the activity-scoped view model and the flow exits. The
 * answers and the page index are saved to and restored from the instance-state bundle.
 */
package com.brasazo.feature.video.fragments.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.brasazo.core.navigation.NavVector
import com.brasazo.feature.video.fragments.FeedbackHost
import com.brasazo.ui.support.fragments.BaseFragment
import databinding.VideoQualityRatingBinding
import decoration.FlatRecyclerSpaceItemDecoration
import di.AppComponentProvider
import java.lang.ref.WeakReference
import javax.inject.Inject
import lifecycle.launchInLifecycle
import questionnaire.ButtonQuestion
import questionnaire.ChoiceQuestion
import questionnaire.Question
import questionnaire.QuestionAnswer
import questionnaire.QuestionnairePage
import questionnaire.RatingQuestion
import questionnaire.TextQuestion
import resources.R
import session.VideoSession
import session.VideoSessionListener
import storage.PreferenceStorage
import timber.log.Timber
import ui.hideKeyboard
import util.toArrayList
import util.wrapInList

class VideoQualityRatingFragment : BaseFragment(), FeedbackHost, VideoSessionListener {

    companion object {
        private const val STATE_ACCUMULATED_ANSWERS = "STATE_ACCUMULATED_ANSWERS"
        private const val STATE_CURRENT_QUESTIONNAIRE_PAGE = "STATE_CURRENT_QUESTIONNAIRE_PAGE"
    }

    private var _binding: VideoQualityRatingBinding? = null
    private val binding: VideoQualityRatingBinding get() = _binding!!

    /**
     * Set in onCreateView and nulled in onDestroyView, like the binding, so the adapter getter
     * throws outside that window.
     */
    private var _adapter: ud0.f_2<ud0.i_2>? = null
    private val adapter get() = _adapter!!

    @Inject
    lateinit var preferenceStorage: PreferenceStorage
    /**
     * Zero-based index into the questionnaire pages. It is restored in onCreate and can run past
     * the last page, which ends the flow.
     */
    private var currentPage = 0
    /**
     * Scoped to the activity, so the questionnaire is shared with other screens of that activity.
     * The activity!! call throws if the fragment is not attached.
     */
    private val viewModel by lazy {
        val activity = activity!!
        ViewModelProvider(activity, AppComponentProvider.from(activity).viewModelFactory())[VideoSession::class.java]
    }

    /**
     * Keyed by questionId. Re-answering a question replaces its value but keeps the entry's first
     * insertion position.
     */
    private val answers = linkedMapOf<String, QuestionAnswer>()

    /**
     * Items whose answer() returns null, such as the header, the submit button and any item using
     * the base default, are dropped.
     */
    private fun collectAnswers(): List<QuestionAnswer> {
        val items = adapter
        // Walks every adapter item as a feedback item
        return object : AbstractIterator<FeedbackItem<*>>() {
            private var index = 0

            override fun computeNext() {
                if (index < items.itemCount) setNext(items.r(index++) as FeedbackItem<*>) else done()
            }
        }.asSequence()
            .toList()
            .mapNotNull { it.answer() }
    }

    /**
     * For example, two answers with selections [a, b] and [c] give [a, b, c], which is the set
     * that page conditions are matched against.
     */
    private fun flattenAnswers() = answers.values.flatMap(QuestionAnswer::selections)

    // Pages after the first are only shown when one of their conditions has been answered
    private fun displayCurrentPage() = viewModel.questionnaire().value?.pages?.let {
        it.getOrNull(currentPage)?.let { questionnairePage ->
            if (currentPage == 0 || flattenAnswers().any { answer -> questionnairePage.conditions().contains(answer) }) questionnairePage else null
        }?.let {
            // Returns true only when a page was rendered. It returns false when the questionnaire
            // is not loaded, the index is out of range or no condition matches, and callers treat
            // false as the end of the flow.
            adapter.H(buildPageItems(it, ::pageSubmitHandler))
            updateSubmitEnabled()
            hideKeyboard()
            true
        }
    } ?: false

    /**
     * Only the next page is tried. If its conditions fail, everything is submitted right away,
     * even when further pages exist.
     */
    private fun pageSubmitHandler() {
        answers.putAll(collectAnswers().associateBy(QuestionAnswer::questionId))
        ++currentPage
        if (!displayCurrentPage()) submitPages()
    }

    private fun submitPages() {
        // exitFlow runs only after submitAnswers returns inside the lifecycle-bound launch.
        launchInLifecycle {
            viewModel.submitAnswers(answers.values.toList())
            exitFlow()
        }
    }

    /**
     * The first SubmitButtonItem is enabled only when every item reports isValid. If there is no
     * such button, nothing changes.
     */
    private fun updateSubmitEnabled() {
        val items = adapter
        val itemsList = object : AbstractIterator<FeedbackItem<*>>() {
            private var index = 0

            override fun computeNext() {
                if (index < items.itemCount) setNext(items.r(index++) as FeedbackItem<*>) else done()
            }
        }.asSequence()
            .toList()

        itemsList.filterIsInstance<SubmitButtonItem>()
            .firstOrNull()
            ?.setEnabled(itemsList.all(FeedbackItem<*>::isValid))
    }

    /**
     * Each question item gets a callback that re-evaluates the submit button when its input
     * changes. Text questions get a different hint depending on isRequired.
     */
    private fun createQuestionItem(question: Question) = when (question) {
        is TextQuestion -> TextQuestionItem(
            question,
            { updateSubmitEnabled() },
            getString(if (question.isRequired()) R.string.wftl_situation else R.string.wftl_recommend_reason_optional)
        )
        is RatingQuestion -> RatingQuestionItem(question, updateSubmitEnabled = { _, _ -> updateSubmitEnabled() })
        is ChoiceQuestion -> ChoiceQuestionItem(question, updateSubmitEnabled = { updateSubmitEnabled() })
        is ButtonQuestion -> ButtonQuestionItem(question, updateSubmitEnabled = { updateSubmitEnabled() })
    }

    /**
     * Only the first section's questions are used. A page with no sections yields just the header
     * and the submit button.
     */
    private fun buildPageItems(questionnairePage: QuestionnairePage, onSubmit: () -> Unit) =
        wrapInList(PageHeader(questionnairePage.title(), questionnairePage.subtitle())) +
                (questionnairePage.sections().firstOrNull()?.questions()?.mapNotNull(::createQuestionItem) ?: emptyList()) +
                SubmitButtonItem(getString(R.string.post_appointment_survey_disclaimer), onSubmit, ::dismissHandler)

    private fun dismissHandler() = exitFlow()

    /**
     * Finishes the activity and also emits a back-navigation event.
     */
    private fun exitFlow() {
        activity?.finish()
        handleVector(NavVector.NavigateBackEvent())
    }

    /**
     * Hides the keyboard and always returns true, so the back press is reported as handled.
     */
    override fun isBackHandled(): Boolean {
        Timber.i("onBackClicked")
        hideKeyboard()
        binding.rcList.F1(0)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate, so preferenceStorage is ready before any later
        // lifecycle callback uses it.
        activityHelper?.inject(this)
        super.onCreate(savedInstanceState)
        savedInstanceState?.getParcelableArrayList<QuestionAnswer>(STATE_ACCUMULATED_ANSWERS)?.let {
            answers.clear()
            answers.putAll(it.associateBy(QuestionAnswer::questionId))
        }
        // Defaults to page 0 when there is no saved state.
        currentPage = savedInstanceState?.getInt(STATE_CURRENT_QUESTIONNAIRE_PAGE) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _adapter = ud0.f_2()
        _binding = VideoQualityRatingBinding.inflate(inflater, container, false)
        binding.rcList.adapter = adapter
        binding.rcList.j(
            FlatRecyclerSpaceItemDecoration(
                binding.root.context.resources.getDimensionPixelOffset(R.dimen.spacing_xs),
                binding.root.context.resources.getDimensionPixelSize(R.dimen.spacing_gutter)
            )
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _adapter = null
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Converted to ArrayList because putParcelableArrayList requires one.
        outState.putParcelableArrayList(STATE_ACCUMULATED_ANSWERS, answers.values.toList().toArrayList())
        outState.putInt(STATE_CURRENT_QUESTIONNAIRE_PAGE, currentPage)
    }

    override fun onStart() {
        super.onStart()
        try {
            // With no questionnaire yet, navigates to another destination. An
            // IllegalStateException from the navigation or view-model calls is treated as the end
            // of the flow.
            if (viewModel.questionnaire().value == null) findNavController().S(R.id.goto_video_questionnaire)
            else if (displayCurrentPage()) {
                // System UI flags are adjusted only when a page was actually displayed.
                activity?.window?.decorView?.let {
                    it.systemUiVisibility = applySystemUiFlags(it.systemUiVisibility)
                }
            } else exitFlow()
        } catch (ex: IllegalStateException) {
            exitFlow()
        }
    }

    /**
     * Only the light-status-bar bit changes and the other bits are kept. For example, flags 0 with
     * the preference on become SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, and with it off that bit is masked
     * out.
     */
    override fun applySystemUiFlags(systemUIFlags: Int) = when {
        preferenceStorage.lightStatusBar().value -> systemUIFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else -> systemUIFlags and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
    }

    override fun getSource() = FeedbackHost.FeedbackSource.FEEDBACK

    /**
     * Base for every list item. By default an item is valid and has no answer, so non-question
     * items never block submit and add nothing to answers.
     */
    abstract class FeedbackItem<T : t7.a_2> : vd0.a_2<T>() {

        protected var bindingRef: WeakReference<T>? = null
            private set

        override fun J(binding: T, position: Int) {
            bindingRef = WeakReference(binding)
        }

        open fun isValid() = true

        open fun answer(): QuestionAnswer? = null

        override fun I(viewHolder: vd0.b_2<T>) {
            super.I(viewHolder)
            bindingRef?.clear()
            bindingRef = null
        }
    }
}
