/*
 * Keeps draft messages and their attachments from creation until they are sent. FileUploadWorker
 * reads an attachment with getDraftAttachment and stores each upload outcome with
 * saveUploadResults. MessageSubmitWorker loads the draft with getDraftById and stores the send
 * outcome with saveDraft. findDrafts, discardDraft, removeAttachment and deleteDraft manage drafts
 * outside that path.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.messaging.AttachmentUploadResults
import com.brasazo.core.data.model.messaging.DraftAttachment
import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.DraftMessageId
import com.brasazo.core.data.model.messaging.DraftMessageState
import com.brasazo.core.data.model.messaging.DraftSubmissionResults
import com.brasazo.core.data.model.messaging.ProspectiveAttachment
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.user.UserId

interface DraftMessageRepo {
    suspend fun addAttachment(draftId: DraftMessageId, prospectiveAttachment: ProspectiveAttachment): DraftAttachment

    suspend fun createDraftId(): DraftMessageId

    suspend fun updateDraftText(draftId: DraftMessageId, text: String): DraftMessage

    suspend fun getDraftMessage(channelId: ChannelId, messageId: DraftMessageId?): DraftMessage?

    suspend fun getDraftForPractitioner(practitionerId: PractitionerId, messageId: DraftMessageId?): DraftMessage

    /**
     * Returns null when no draft has this id; MessageSubmitWorker then fails without saving any
     * results.
     */
    suspend fun getDraftById(draftId: DraftMessageId): DraftMessage?

    suspend fun getDraftAttachment(draftId: DraftMessageId, attachmentId: DraftAttachmentId): DraftAttachment?

    suspend fun saveUploadResults(draftId: DraftMessageId, attachmentId: DraftAttachmentId, uploadResults: AttachmentUploadResults)

    suspend fun resetAttachmentUpload(draftId: DraftMessageId, attachmentId: DraftAttachmentId)

    /**
     * MessageSubmitWorker passes the sent message on success or the error on failure, so
     * isComplete on these results is true only after a send.
     */
    suspend fun saveDraft(submissionResults: DraftSubmissionResults)

    /**
     * A null userId, channelId or states matches every draft.
     */
    suspend fun findDrafts(userId: UserId? = null, channelId: ChannelId? = null, states: Set<DraftMessageState>? = null): List<DraftMessageId>

    /**
     * Uploads the draft's attachments, then sends it, in the background.
     */
    suspend fun submitDraft(draftId: DraftMessageId)

    suspend fun discardDraft(draftId: DraftMessageId)

    suspend fun removeAttachment(draftId: DraftMessageId, attachmentId: DraftAttachmentId)

    suspend fun deleteDraft(draftId: DraftMessageId)
}
