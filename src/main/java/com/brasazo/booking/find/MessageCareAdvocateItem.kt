/*
 * Binds a list row that invites the member to message their care advocate. The button text carries
 * the advocate's display name, and its click listener opens a conversation with that advocate's
 * practitioner id. The advocate image loads in a coroutine launched from the item, and failures
 * there are only logged.
 */
package com.brasazo.booking.find

import android.view.View
import android.widget.Button
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.utility.extensions.launchIgnoringCancellation
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.getStringFormatted
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.CoroutineBound
import unnamed.CoroutineBoundItem
import unnamed.ItemViewHolder
import unnamed.Logger
import com.brasazo.android.member.R.id as ViewIds

class MessageCareAdvocateItem(
    private val careAdvocate: Practitioner,
    private val assetRepo: AssetRepo
) : CoroutineBoundItem<ItemViewHolder>(), CoroutineBound {
    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        val containerView = viewHolder.itemView
        with(containerView) {
            findViewById<Button>(ViewIds.messageButton).apply {
                text = this@with.getStringFormatted(R.string.button_label_ask_care_advocate, careAdvocate.getDisplayName())
                setOnClickListener(CareAdvocateClickListener(this@with, this@MessageCareAdvocateItem))
            }
        }

        // Errors from the image load reach the error handler, which logs them with a summary
        // instead of rethrowing.
        launchIgnoringCancellation(
            errorHandler = { Logger.error("Error while loading care advocate image: ${it.summary()}") }
        ) {
            val imageView = containerView.findViewById<CircleImageView>(ViewIds.careAdvocateImage)
            // When the advocate has no image URL, the fixed asset name is passed to the asset repo
            // instead, so an image load is always attempted.
            val imageUrl = careAdvocate.imageUrl ?: "practitioner_cameo"
            assetRepo.loadImage(imageView, imageUrl)
        }
    }

    override val threadAffinity: Int
        get() = 2


    override fun getLayoutId() = R.layout.item_message_care_advocate

    class CareAdvocateClickListener(private val itemView: View, private val item: MessageCareAdvocateItem) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            // Navigation happens only when an activity can be found from the row view; otherwise
            // the tap does nothing.
            itemView.findActivity()?.navigateTo(NavVector.Conversation(recipientId = item.careAdvocate.practitionerId))
        }
    }
}
