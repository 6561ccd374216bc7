/*
 * Loads the draft shown by the message creation screen. A draft ID is first created and stored in
 * the fragment's arguments if none exists, and a channel ID must already be present in them. When
 * the channel has a status, the draft's text and attachments fill the editor. Any pending
 * thumbnail is then loaded, and the postponed enter transition resumes before the message is
 * bound. The member character limit is applied last, on the main dispatcher.
 */
package com.brasazo.messages.creation

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.brasazo.android.member.R
import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.messages.conversation.AttachmentThumbnailItem
import com.brasazo.utility.extensions.hide
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.Logger
import com.brasazo.android.member.R.id as ViewIds
import unnamed.getSquarePixelSize

internal suspend fun CreateMessageFragment.loadData() {
    val args = getArgs()
    // A missing bundle or draft ID gets a new ID from the repository, so later calls reuse that
    // stored draft.
    if (args == null || CreateMessageFragment.getDraftId(args) == null) {
        val draftId = draftMessageRepo.createDraftId()
        updateArguments { CreateMessageFragment.putDraftId(it, draftId) }
    }

    // Arguments are read again after the possible update; checkNotNull throws
    // IllegalStateException if no ID was stored.
    val draftId = checkNotNull(getArgs()?.let(CreateMessageFragment::getDraftId))
    // The channel ID has to be set by the caller, for example through PutChannelAction.
    val channelId = checkNotNull(getArgs()?.let(CreateMessageFragment::getChannelId)) { "Channel ID not set" }
    val message: DraftMessage = draftMessageRepo.getDraftMessage(channelId, draftId)
    // Text and attachments are filled in only when the channel has a status; a null status skips
    // this whole block.
    messageRepo.getChannelStatus(channelId)?.let { status ->
        setChannelStatus(status)
        Logger.log("loadData, group adapter count=${adapter.getItemCount()}, attachments=${message.attachments.size} ")
        view?.findViewById<EditText>(ViewIds.message_edit_text)?.setText(message.text)
        adapter.setItems(
            message.attachments.map { attachment ->
                prepareAttachment()
                AttachmentThumbnailItem(attachment, this)
            }
        )
        updateAttachmentCount(messageSize = message.attachments.size)
    }

    thumbnailAttachmentId?.also {
        val thumbnailViewId = view?.findViewById<ImageView>(ViewIds.attachment_thumbnail)
        if (thumbnailViewId != null) {
            val thumbnailSize = resources.getSquarePixelSize(R.dimen.message_attachment_thumbnail_size)
            assetLoader.loadDraftAttachment(it, thumbnailViewId, thumbnailSize)
            // The view keeps its layout space but stays invisible after the load has started.
            thumbnailViewId.hide(visibility = View.INVISIBLE)
        }
    }
    startPostponedEnterTransition()
    bindMessage(message)
    val maxLength = Ref.IntRef()
    maxLength.element = metadataRepo.getMetadata()
        .messagingMemberCharacterLimit
    // loadMessageLimit runs on the main dispatcher whatever dispatcher loadData is running on.
    withContext(Dispatchers.Main) {
        loadMessageLimit(maxLength)
    }
}
