/*
 * Loads the compose screen's data. If a practitioner is found, its id is stored in the fragment
 * arguments, and its photo, name, title and a personalised prompt fill the header. A new draft id
 * is then created and stored, and the draft for that practitioner and id is fetched. After the
 * input is set up, a length filter from the metadata is added on the main dispatcher, and only
 * then is the message field enabled.
 */
package com.brasazo.messages.creation

import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.messages.creation.CreateMessageNoAttachmentsFragment.Companion.getDraftMessageId
import com.brasazo.messages.creation.CreateMessageNoAttachmentsFragment.Companion.getPractitionerId
import com.brasazo.messages.creation.CreateMessageNoAttachmentsFragment.Companion.putDraftMessageId
import com.brasazo.messages.creation.CreateMessageNoAttachmentsFragment.Companion.putPractitionerId
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.brasazo.android.member.R.id as ViewIds

internal suspend fun CreateMessageNoAttachmentsFragment.loadDataCoroutine() {
    // When no practitioner is returned, the header views keep their current content and no
    // practitioner id is written here.
    practitionerRepo.getPractitioner()?.let {
        updateArguments { putPractitionerId(it.practitionerId) }
        requireView().findViewById<CircleImageView>(ViewIds.careAdvocateImage).also { imageView ->
            assetRepo.loadDrawable(imageView, it.imageUrl ?: "", "practitioner_cameo", null, null, null, null, null)
        }
        requireView().findViewById<TextView>(ViewIds.practitionerName).run { text = it.name }
        requireView().findViewById<TextView>(ViewIds.practitionerTitle).run { text = it.jobTitle }
        requireView().findViewById<TextView>(ViewIds.messagePrompt).run {
            text = getString(
                R.string.button_label_message_care_advocate,
                it.name
            )
        }
    }

    draftMessageRepo.createDraftId().let { updateArguments { putDraftMessageId(it) } }

    // Both ids are read back from the arguments, so they must have been stored above or earlier; a
    // missing one makes checkNotNull throw IllegalStateException.
    val draftMessageId = checkNotNull(safeArgumentsBundle?.getDraftMessageId())
    val practitionerId = checkNotNull(safeArgumentsBundle?.getPractitionerId())
    draftMessageRepo.getDraftForPractitioner(practitionerId, draftMessageId)

    setupMessageInput()

    val characterLimit = metadataRepo.getMetadata().messagingMemberCharacterLimit
    withContext(Dispatchers.Main) {
        // Without a positive limit from the metadata, the app's default maximum length applies
        if (characterLimit > 0) {
            requireView().findViewById<EditText>(ViewIds.messageEditText).also {
                // `+=` assigns a new array made of the existing filters plus this one, so filters
                // already set are kept.
                it.filters += InputFilter.LengthFilter(characterLimit)
            }
        } else {
            requireView().findViewById<EditText>(ViewIds.messageEditText).also {
                it.filters += InputFilter.LengthFilter(resources.getInteger(R.integer.message_max_length))
            }
        }
        requireView().findViewById<EditText>(ViewIds.messageEditText).isEnabled = true
    }
}
