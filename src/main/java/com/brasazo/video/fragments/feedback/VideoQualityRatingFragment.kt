/*
 * Runs a chain of rating questionnaires after a video appointment, one page at a time, and then
 * submits every collected answer. onStart reads the appointment feedback from the activity-scoped
 * view model and shows the questionnaire at currentQuestionnairePage. Each page is a title, the
 * question items built from the first question set, and a submit item. Submitting a page merges
 * its responses into accumulatedAnswers and moves to the next index. A later questionnaire appears
 * only if an answer picked earlier is one of its triggering answers; otherwise everything is sent
 * and the screen closes. The answers and the page index are kept in the saved-instance bundle.
 */
package com.brasazo.video.fragments.feedback

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.di.Injector
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.questionnaires.CheckboxRatingQuestion
import com.brasazo.joint.model.questionnaires.QuestionnaireMarker
import com.brasazo.joint.model.questionnaires.RatingAnswerId
import com.brasazo.joint.model.questionnaires.RatingQuestionId
import com.brasazo.joint.model.questionnaires.RatingQuestionResponse
import com.brasazo.joint.model.questionnaires.RatingQuestionnaire
import com.brasazo.joint.model.questionnaires.StarRatingQuestion
import com.brasazo.joint.model.questionnaires.TextRatingQuestion
import com.brasazo.joint.utility.extensions.singletonList
import com.brasazo.joint.utility.extensions.toArrayList
import com.brasazo.utility.extensions.hideKeyboard
import com.brasazo.video.SystemUiFlagsModifier
import com.brasazo.video.VideoViewModel
import com.brasazo.video.fragments.VideoScene
import java.lang.ref.WeakReference
import unnamed.BaseAdapterItem
import unnamed.BaseViewHolder
import unnamed.ItemListAdapter
import unnamed.Logger
import unnamed.SpacingItemDecoration

class VideoQualityRatingFragment : BaseFragment(), VideoScene, SystemUiFlagsModifier {

    override val videoSceneType: VideoScene.Type
        get() = VideoScene.Type.FEEDBACK

    /**
     * Set by injection in onCreate; reading it earlier throws, because it is lateinit.
     */
    lateinit var preferenceStorage: AppStorage

    /**
     * Scoped to the host activity, so this fragment reads the same VideoViewModel instance that
     * the activity's other fragments get. The !! throws if this is first read while the fragment
     * is detached.
     */
    private val videoViewModel by lazy {
        activity?.let {
            ViewModelProvider(it, Injector.uiInjector(it).viewModelFactory())[VideoViewModel::class.java]
        }!!
    }

    private val groupAdapter = ItemListAdapter<BaseViewHolder>()

    /**
     * Holds the answers from every submitted page, keyed by question id, so a later response for
     * the same id replaces the earlier one.
     */
    private val accumulatedAnswers = mutableMapOf<RatingQuestionId, RatingQuestionResponse>()

    /**
     * Index into the appointment's questionnaires; page 0 is always shown when it exists.
     */
    private var currentQuestionnairePage: Int = 0

    /**
     * By default an item has a null response and is valid, so items such as the title add no
     * answer and never block submission.
     */
    abstract class FeedbackItem : BaseAdapterItem<BaseViewHolder>() {

        open val response: RatingQuestionResponse?
            get() = null

        open val isValid: Boolean
            get() = true

        /**
         * Refers to the bound item view weakly and is cleared on unbind, so the item holds no
         * strong reference to a recycled view.
         */
        protected var itemViewRef: WeakReference<View>? = null
            private set

        override fun unbind(viewHolder: BaseViewHolder) {
            super.unbind(viewHolder)
            itemViewRef?.clear()
            itemViewRef = null
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
            itemViewRef = WeakReference(viewHolder.itemView)
        }
    }

    // Walks the adapter's items, each of which is expected to be a FeedbackItem.
    private class AdapterItemIterator(
        private val adapter: ItemListAdapter<BaseViewHolder>
    ) : AbstractIterator<FeedbackItem>() {

        private var index = 0

        override fun computeNext() {
            if (index < adapter.itemCount) {
                // The cast throws if the adapter holds any item that is not a FeedbackItem.
                setNext(adapter.getItem(index++) as FeedbackItem)
            } else {
                done()
            }
        }
    }

    /**
     * Enables submit only when every item on the page, the submit item included, reports isValid.
     * Nothing changes if no SubmitItem is present.
     */
    private fun updateSubmitEnabled() {
        val items = AdapterItemIterator(groupAdapter)
            .asSequence()
            .toList()
        val submitItem = items.firstOrNull { it is SubmitItem } as? SubmitItem
        if (submitItem != null) {
            submitItem.isEnabled = items.all { it.isValid }
        }
    }

    /**
     * Each question item calls back into updateSubmitEnabled when its answer changes. Unsupported
     * question types give null and are dropped by mapNotNull.
     */
    private fun createQuestionItem(question: QuestionnaireMarker): BaseAdapterItem<BaseViewHolder>? {
        return when (question) {
            is StarRatingQuestion -> FeedbackStarItem(question, ratingListener = { _, _ -> updateSubmitEnabled() })
            is TextRatingQuestion -> TextAnswerItem(question, { updateSubmitEnabled() }, getString(R.string.hint_optional))
            is CheckboxRatingQuestion -> FeedbackCheckBoxItem(question, { updateSubmitEnabled() })
            else -> null
        }
    }

    /**
     * Builds the page items in order: title, questions, submit. Only the first question set is
     * used. For example, a set with 3 supported questions gives 5 items; an empty or missing set
     * gives only the title and submit items.
     */
    private fun createRatingPage(
        questionnaire: RatingQuestionnaire,
        submitter: () -> Unit
    ): List<BaseAdapterItem<BaseViewHolder>> {
        return listOf<BaseAdapterItem<BaseViewHolder>>(
            TitleItem(
                questionnaire.title,
                questionnaire.body
            )
        ) +
                questionnaire
                    .questionSets
                    .firstOrNull()
                    ?.questions
                    ?.mapNotNull(::createQuestionItem)
                    .orEmpty() +
                SubmitItem(
                    getString(R.string.message_questionnaire_privacy_advice),
                    submitter,
                    ::dismissHandler
                )
    }

    private fun dismissHandler() {
        closeScreen()
    }

    private fun closeScreen() {
        activity?.finish()
        navigate(NavVector.Dashboard())
    }

    /**
     * Reads only the items now in the adapter, which means the current page; items with a null
     * response are skipped.
     */
    private fun collectResponses(): List<RatingQuestionResponse> {
        return AdapterItemIterator(groupAdapter)
            .asSequence()
            .mapNotNull { it.response }
            .toList()
    }

    /**
     * Flattens the answer ids of all accumulated responses, which decides whether a later
     * questionnaire is triggered.
     */
    private fun collectSelectedAnswerIds(): List<RatingAnswerId> {
        return accumulatedAnswers.values.flatMap { it.answerIds }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection sets preferenceStorage, which modifySystemUiFlags reads from onStart.
        uiInjector()?.inject(this)

        super.onCreate(savedInstanceState)

        savedInstanceState?.let { restoredState ->
            restoredState.getParcelableArrayList<RatingQuestionResponse>(STATE_ACCUMULATED_ANSWERS)?.let { answers ->
                accumulatedAnswers.clear()
                // If two restored responses share a question id, associateBy keeps the last one.
                accumulatedAnswers.putAll(answers.associateBy { it.questionId })
            }
        }
        // Without saved state the flow starts at page 0.
        currentQuestionnairePage = savedInstanceState?.getInt(STATE_CURRENT_QUESTIONNAIRE_PAGE) ?: 0
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The bundle needs an ArrayList, so the map values are copied into one.
        outState.putParcelableArrayList(STATE_ACCUMULATED_ANSWERS, accumulatedAnswers.values.toList().toArrayList())
        outState.putInt(STATE_CURRENT_QUESTIONNAIRE_PAGE, currentQuestionnairePage)
    }

    /**
     * Always consumes back: it hides the keyboard and scrolls the list to the top instead of
     * leaving the screen.
     */
    override fun onBackPressed(): Boolean {
        Logger.e("onBackClicked")
        hideKeyboard()
        view?.findViewById<RecyclerView>(R.id.ratingsList)?.smoothScrollToPosition(0)
        return true
    }

    /**
     * Returns true only when a page was shown. It returns false when there is no feedback, when
     * the index is past the last questionnaire, or when the questionnaire is not triggered.
     * Example: page 1 with triggering answers {A} is shown only if A was selected on page 0.
     */
    private fun loadCurrentQuestionnaire(): Boolean {
        val appointment = videoViewModel.appointmentFeedback.value ?: return false
        return appointment.questionnaires?.getOrNull(currentQuestionnairePage)?.let { questionnaire ->
            val shouldShow = currentQuestionnairePage == 0 ||
                    collectSelectedAnswerIds().any { it in questionnaire.triggeringAnswers }
            if (shouldShow) {
                // The previous page's items are replaced, and the submit state is then computed
                // again for the new items.
                groupAdapter.clear()
                groupAdapter.addAll(createRatingPage(questionnaire, ::pageSubmitHandler))
                updateSubmitEnabled()
                hideKeyboard()
                true
            } else {
                false
            }
        } ?: false
    }

    private fun pageSubmitHandler() {
        // The map += overwrites any earlier response with the same question id.
        accumulatedAnswers += collectResponses().associateBy { it.questionId }
        currentQuestionnairePage += 1
        // The first untriggered questionnaire ends the flow, so questionnaires after it are never
        // checked.
        if (!loadCurrentQuestionnaire()) {
            submitResults()
        }
    }

    private fun submitResults() {
        // closeScreen runs only after submitAnswers returns without throwing; errors go to the
        // default error overlay.
        launchWithDefaultErrorOverlay {
            videoViewModel.submitAnswers(accumulatedAnswers.values.toList())
            closeScreen()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_quality_rating, container, false).apply {
            findViewById<RecyclerView>(R.id.ratingsList).adapter = groupAdapter
            findViewById<RecyclerView>(R.id.ratingsList).addItemDecoration(
                SpacingItemDecoration(
                    context.resources.getDimensionPixelOffset(R.dimen.video_feedback_header),
                    context.resources.getDimensionPixelSize(R.dimen.video_feedback_list_bottom_margin)
                )
            )
        }
    }

    override fun onStart() {
        super.onStart()
        when {
            // With no feedback data the screen navigates to the other feedback destination
            // instead.
            videoViewModel.appointmentFeedback.value == null -> {
                findNavController().navigate(R.id.action_videoFeedbackFragment_to_videoFeedbackFragmentDep)
            }
            // System UI flags are applied only when a page actually loads; otherwise the screen
            // closes.
            loadCurrentQuestionnaire() -> {
                activity?.window?.decorView?.let { dv ->
                    dv.systemUiVisibility = modifySystemUiFlags(dv.systemUiVisibility)
                }
            }
            else -> closeScreen()
        }
    }

    // Sets or clears the light status bar flag according to the stored preference.
    @SuppressLint("InlinedApi")
    override fun modifySystemUiFlags(flags: Int): Int {
        // Below API M the flags pass through unchanged; otherwise the light-status-bar bit is set
        // or cleared with inv().
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                if (preferenceStorage.styleOverlay.isEnabled) {
                    flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }
            else -> flags
        }
    }

    /**
     * Keys for the saved-instance bundle that onCreate reads and onSaveInstanceState writes.
     */
    companion object {
        private const val STATE_ACCUMULATED_ANSWERS = "STATE_ACCUMULATED_ANSWERS"
        private const val STATE_CURRENT_QUESTIONNAIRE_PAGE = "STATE_CURRENT_QUESTIONNAIRE_PAGE"
    }
}
