/*
 * Submits a draft inside updateDraft: only an editing or failed draft passes, kept attachments are
 * validated and each gets an upload request, and WorkManager chains the uploads, then the send
 * request, then draft cleanup. The returned copy is marked submitting and records the send request
 * id and each attachment's upload request id.
 */
package com.brasazo.core.data.repos.messages

import android.os.ParcelUuid
import androidx.work.WorkManager
import com.brasazo.core.data.model.messaging.DraftAttachment
import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.DraftMessageId
import com.brasazo.core.data.model.messaging.DraftMessageState
import org.threeten.bp.ZonedDateTime
import unnamed.Logger

internal suspend fun MessageCreationRepoImpl.submitDraftOperation(
  draftId: DraftMessageId
): DraftMessage =
  updateDraft(draftId) { draft ->
    check(draft.state in setOf(DraftMessageState.EDITING, DraftMessageState.FAILED)) {
      "Draft not in editing or failed state, current state=${draft.state}"
    }

    val sendToGroupRequest = messageSubmitRequestFor(draftId)
    var updatedAttachments: MutableList<DraftAttachment>? = null

    // Attachments with no upload result yet are kept. Only those whose earlier result is a failure
    // are left out of this submission.
    val attachments =
      draft.attachments
        .filter { it.uploadResults?.isFailure != true }

    attachments.forEach { validateAttachment(draftId, it) }

    if (attachments.isNotEmpty()) {
      val updated = attachments.toMutableList()
      updatedAttachments = updated
      val workManager = WorkManager.getInstance()
      val assetRequests =
        attachments.mapIndexed { index, attachment ->
          Logger.e("Building work request for attachment: $attachment")
          val request = assetUploadRequestFor(index, draftId, attachment)
          // Remember which upload request belongs to each attachment
          updated[index] = attachment.copy(workRequestId = ParcelUuid(request.id))
          request
        }
      // The send step starts only after every upload finishes, and cleanup runs only after
      // sending.
      workManager
        .beginWith(assetRequests)
        .then(sendToGroupRequest)
        .then(draftStoreCleanupRequestFor(draftId))
        .enqueue()
    } else {
      WorkManager.getInstance()
        .beginWith(sendToGroupRequest)
        .then(draftStoreCleanupRequestFor(draftId))
        .enqueue()
    }

    // Example: with two kept attachments, both copies carry their own upload ids. With none, the
    // draft's attachments stay as they were.
    draft.copy(
      state = DraftMessageState.SUBMITTING,
      submittedAt = ZonedDateTime.now(),
      workRequestId = ParcelUuid(sendToGroupRequest.id),
      attachments = updatedAttachments ?: draft.attachments
    )
  }
