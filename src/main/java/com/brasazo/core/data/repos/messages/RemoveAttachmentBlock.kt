/*
 * Removes an attachment in two steps. It first drops the attachment from the draft through
 * updateDraft, then deletes the attachment's entry from the asset cache.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.core.data.model.messaging.DraftMessageId

internal class RemoveAttachmentBlock(
  private val repo: MessageCreationRepoImpl,
  private val draftId: DraftMessageId,
  private val draftAttachmentId: DraftAttachmentId,
) {
  suspend operator fun invoke() {
    repo.updateDraft(draftId, RemoveAttachmentUpdate(draftAttachmentId))
    repo.assetCache.deleteAttachment(draftAttachmentId)
  }
}
