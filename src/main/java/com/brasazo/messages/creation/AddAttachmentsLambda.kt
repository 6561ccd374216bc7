/*
 * Adds each prospective attachment to the draft named in the fragment's arguments, then starts the
 * upload on the main thread and refreshes the attachment count. Once the draft rejects an
 * attachment for exceeding its limit, a toast shows that limit. The draft is then reloaded and
 * shown in every case.
 */
package com.brasazo.messages.creation

import android.widget.Toast
import com.brasazo.android.member.R
import com.brasazo.core.data.model.errors.TooManyAttachmentsException
import com.brasazo.core.data.model.messaging.ProspectiveAttachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AddAttachmentsLambda(
  private val fragment: CreateMessageFragment,
  private val prospects: List<ProspectiveAttachment>
) : suspend () -> Unit {
  override suspend fun invoke() {
    // Without arguments or a draft id there is nothing to attach to, so the whole invocation ends
    // here and nothing is reloaded.
    val id = fragment.args?.let { CreateMessageFragment.getDraftId(it) } ?: return
    try {
      // Attachments are added one at a time, so those added before a TooManyAttachmentsException
      // stay on the draft.
      prospects.forEach { prospect ->
        val addedAttachment = fragment.getDraftMessageRepo()
            .addAttachment(id, prospect)
        withContext(Dispatchers.Main) { fragment.uploadAttachment(addedAttachment) }
      }
      val draft = fragment.getDraftMessageRepo().getDraftById(id)
      draft?.attachments?.let { fragment.updateAttachmentCount(it.size) }
    } catch (tooMany: TooManyAttachmentsException) {
      Toast.makeText(
          fragment.context, fragment.getString(
          R.string.message_attachments_limited_to_max_number,
          tooMany.limit
      ), Toast.LENGTH_LONG
      )
          .show()
    }

    // Reload the draft so the shown state reflects whatever was actually added
    val newDraft = fragment.getDraftMessageRepo().getDraftById(id)
    newDraft?.let { fragment.showDraft(it) }
  }
}
