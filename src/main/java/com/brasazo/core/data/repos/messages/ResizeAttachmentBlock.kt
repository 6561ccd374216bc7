/*
 * Shrinks one draft attachment in the asset cache to the content length limit, then stores the new
 * size on that attachment and clears the draft's sending flag. The draft is first ensured in the
 * cache under cacheMutex.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.DraftMessageId
import kotlinx.coroutines.sync.withLock

private class ResizeAttachmentBlock(
    private val impl: MessageCreationRepoImpl,
    private val draftId: DraftMessageId,
    private val draftAttachmentId: DraftAttachmentId,
) {
    suspend operator fun invoke(): DraftMessage {
        impl.cacheMutex.withLock { impl.ensureDraftInCache(draftId) }
        // The lock is already released here, so the resize and the draft update run without
        // holding cacheMutex.
        val resizedAttachmentSize = impl.assetCache.resize(
            id = draftAttachmentId,
            maxLength = impl.getMaxContentLengthLimit()
        )
        return impl.updateDraft(draftId) { message ->
            message.copy(
                isSending = false,
                attachments = impl.updateAttachment(
                    list = message.attachments,
                    draftAttachmentId = draftAttachmentId,
                ) { it.copy(assetSize = resizedAttachmentSize) }
            )
        }
    }
}
