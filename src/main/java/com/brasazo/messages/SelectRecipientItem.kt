/*
 * Fills a recipient row each time it is bound: dependencies are injected from the row's context,
 * then the picture, name and last-message day are set from the one RecipientInfo the item holds.
 */
package com.brasazo.messages

import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.messaging.RecipientInfo
import com.brasazo.core.di.Injector
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.utility.extensions.setTextOrGone
import com.brasazo.utility.time.formatAsMonthDay
import de.hdodenhof.circleimageview.CircleImageView
import javax.inject.Inject
import unnamed.AdapterItem
import unnamed.ItemViewHolder

/**
 * One recipient row of [SelectMessageChannelDialog]: picture, name and the day of the last
 * message. The wallet shows its bundled icon; a blank image URL keeps the placeholder.
 */
class SelectRecipientItem(val recipientInfo: RecipientInfo) : AdapterItem<ItemViewHolder>() {

    @Inject
    lateinit var assetRepo: AssetRepo

    override fun layoutRes(): Int = R.layout.item_select_recipient

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        // Injection runs on every bind, before assetRepo is used below; without it the lateinit
        // field throws when read.
        Injector.uiInjector(itemView.context).inject(this)
        val imageView = itemView.findViewById<CircleImageView>(R.id.recipientImage)
        // Set first so every bind starts from the placeholder; the wallet branch replaces it at
        // once, and other recipients keep it unless a non-blank URL is loaded.
        imageView.setImageResource(R.drawable.message_image_placeholder_solid)
        if (recipientInfo.isWallet) {
            imageView.setImageResource(R.drawable.ic_wallet_card_icon_circular)
        } else {
            recipientInfo.imageUrl.nullIfBlank()?.let {
                assetRepo.loadDrawable(imageView, it, null, null, null, null, null, null)
            }
        }
        itemView.findViewById<TextView>(R.id.recipientName).text = recipientInfo.name
        // A recipient with no lastMessageTime passes null here.
        itemView.findViewById<TextView>(R.id.recipientLastMessage)
            .setTextOrGone(recipientInfo.lastMessageTime?.formatAsMonthDay(itemView.context))
    }
}
