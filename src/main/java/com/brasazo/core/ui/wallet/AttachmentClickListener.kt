/*
 * Opens the full-screen attachment view when a thumbnail in the transaction details list is
 * tapped. Each tap first records an analytics event through the owning fragment. It then takes the
 * attachment from the tapped item and navigates, passing the thumbnail view as a shared element
 * when there is one.
 */
package com.brasazo.core.ui.wallet

import android.view.View
import androidx.navigation.fragment.FragmentNavigatorExtras
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.data.model.Attachment
import com.brasazo.messages.attachments.AttachmentViewFragment
import com.brasazo.messages.conversation.AttachmentThumbnailItem
import com.brasazo.utility.findNavController
import unnamed.AdapterItem
import unnamed.ItemClickListener
import unnamed.ItemViewHolder

internal class AttachmentClickListener(
    attachment: Attachment,
    private val fragment: TransactionDetailsFragment,
    private val view: View
) : ItemClickListener {

    override fun onItemClick(item: AdapterItem<ItemViewHolder>, clickedView: View) {
        fragment.trackEvent(EventAttributes(EventName.WALLET_REIMBURSEMENT_DETAILS_ATTACHMENT_TAP.value))
        // The event is tracked before this check, so a tap on an item that is not an attachment
        // thumbnail, or whose draft is not an Attachment, is still counted but opens nothing.
        val attachment = (item as? AttachmentThumbnailItem)?.draftAttachment as? Attachment ?: return
        // Shared element transition from the tapped thumbnail, when it is shown
        val navigatorExtras = (item as AttachmentThumbnailItem).thumbnailView?.let { FragmentNavigatorExtras(it to attachment.key) }
        // If no navigation controller is found for the view, the safe call skips navigation and
        // the tap does nothing more.
        view.findNavController()?.navigate(
            R.id.action_transactionDetailsFragment_to_attachmentViewFragment,
            AttachmentViewFragment.createArgs(attachment),
            null,
            navigatorExtras
        )
    }
}
