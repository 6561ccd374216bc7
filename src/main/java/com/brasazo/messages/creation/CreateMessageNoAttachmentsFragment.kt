package com.brasazo.messages.creation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.messaging.DraftMessageId
import unnamed.MetadataRepo
import com.brasazo.core.data.repos.messages.DraftMessageRepo
import com.brasazo.core.data.repos.messages.MessageRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.ids.PractitionerId
import javax.inject.Inject

/**
 * The text-only message to the member's care advocate that the fertility survey offers. Each load
 * makes a new draft for that practitioner; the text is saved as it is typed
 * ([DraftMessageTextWatcher]), Send submits the draft for the send work and returns home, Skip
 * ([SkipMessageClickListener]) logs the skip and returns home.
 */
class CreateMessageNoAttachmentsFragment : BaseFragment() {

    @Inject
    lateinit var draftMessageRepo: DraftMessageRepo

    @Inject
    lateinit var messageRepo: MessageRepo

    @Inject
    lateinit var practitionerRepo: PractitionerRepo

    @Inject
    lateinit var metadataRepo: MetadataRepo

    @Inject
    lateinit var assetRepo: AssetRepo

    val safeArgumentsBundle: Bundle?
        get() = arguments

    /** Edits the arguments in place, creating them when the screen was opened without any. */
    fun updateArguments(edit: Bundle.() -> Unit) {
        arguments = (arguments ?: Bundle()).apply(edit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiInjector()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_create_message_no_attachments, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Typing is allowed only once loadDataCoroutine has the draft and the length filter.
        view.findViewById<EditText>(R.id.messageEditText).isEnabled = false
        view.findViewById<Button>(R.id.sendButton).isEnabled = false
        launchWithDefaultErrorOverlay { loadDataCoroutine() }
    }

    internal fun setupMessageInput() {
        val view = requireView()
        view.findViewById<EditText>(R.id.messageEditText).addTextChangedListener(DraftMessageTextWatcher(view, this))
        view.findViewById<Button>(R.id.skipButton).setOnClickListener(SkipMessageClickListener(view, this))
        view.findViewById<Button>(R.id.sendButton).setOnClickListener { sendButton ->
            val draftId = safeArgumentsBundle?.getDraftMessageId() ?: return@setOnClickListener
            sendButton.isEnabled = false
            launchWithDefaultErrorOverlay {
                draftMessageRepo.submitDraft(draftId)
                Toast.makeText(sendButton.context, R.string.message_sent, Toast.LENGTH_SHORT).show()
                navigateHome(view)
            }
        }
    }

    companion object {
        private const val ARG_SURVEY_SELECTION = "survey_selection"
        private const val ARG_DRAFT_MESSAGE_ID = "draft_message_id"
        private const val ARG_PRACTITIONER_ID = "practitioner_id"

        fun createArguments(surveySelection: String): Bundle =
            Bundle().apply { putString(ARG_SURVEY_SELECTION, surveySelection) }

        fun Bundle.getFertilityStatus(): String? = getString(ARG_SURVEY_SELECTION)

        fun Bundle.putDraftMessageId(draftMessageId: DraftMessageId) = putParcelable(ARG_DRAFT_MESSAGE_ID, draftMessageId)

        fun Bundle.getDraftMessageId(): DraftMessageId? = getParcelable(ARG_DRAFT_MESSAGE_ID)

        fun Bundle.putPractitionerId(practitionerId: PractitionerId) = putParcelable(ARG_PRACTITIONER_ID, practitionerId)

        fun Bundle.getPractitionerId(): PractitionerId? = getParcelable(ARG_PRACTITIONER_ID)
    }
}
