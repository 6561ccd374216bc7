/*
 * Builds a draft transform that returns a copy without the attachment matching the given id. If no
 * attachment matches, the copy keeps them all.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.core.data.model.messaging.DraftMessage

internal class RemoveAttachmentUpdate(
  private val draftAttachmentId: DraftAttachmentId,
) : suspend (DraftMessage) -> DraftMessage {
  override suspend fun invoke(draft: DraftMessage): DraftMessage {
    return draft.copy(
      attachments = draft.attachments.filterNot { it.id == draftAttachmentId },
    )
  }
}
