/*
 * Opens the edit screen for a draft attachment when its thumbnail is tapped. It passes the draft
 * id and attachment id as arguments, and uses the thumbnail as a shared-element transition when
 * one exists.
 */
package com.brasazo.messages.creation

import android.view.View
import androidx.navigation.fragment.FragmentNavigatorExtras
import com.brasazo.android.member.R
import com.brasazo.core.data.model.messaging.DraftAttachment
import com.brasazo.messages.attachments.DraftAttachmentEditFragment
import com.brasazo.messages.conversation.AttachmentThumbnailItem
import com.brasazo.utility.findNavController
import unnamed.BaseAdapterItem
import unnamed.BaseViewHolder
import unnamed.ItemClickListener

internal class AttachmentClickListener(
  private val anchorView: View,
  private val fragment: CreateMessageFragment
) : ItemClickListener {
  override fun onItemClick(item: BaseAdapterItem<BaseViewHolder>, view: View) {
    // Items that are not thumbnails of draft attachments are ignored.
    val draftAttachment =
      (item as? AttachmentThumbnailItem)?.attachment as? DraftAttachment ?: return
    val draftId = fragment.args?.let { CreateMessageFragment.getDraftId(it) } ?: return

    // The transition name is the attachment id. A missing thumbnail view gives null extras, so
    // navigation proceeds without a transition.
    val sharedElement =
      (item as AttachmentThumbnailItem).thumbnailView?.let {
        FragmentNavigatorExtras(it to draftAttachment.attachmentId.toString())
      }
    // If no NavController is found, the click does nothing.
    anchorView.findNavController()
        ?.navigate(
        R.id.action_createMessageFragment_to_draftAttachmentEditFragment,
        DraftAttachmentEditFragment.argumentsFor(draftId, draftAttachment.draftAttachmentId), null, sharedElement
    )
  }
}
