/*
 * Binds one channel summary into a messages list row with the sender name, avatar, message
 * preview, month-day date and unread marker. bind first puts a themed placeholder on the avatar.
 * It then either shows a fixed wallet icon or hands a non-blank image URL to the asset repository
 * to load, so channels without a URL keep the placeholder.
 */
package com.brasazo.messages.channels

import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.ChannelStatus
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.utility.extensions.getThemeDrawable
import com.brasazo.utility.extensions.setVisibleOrInvisible
import com.brasazo.utility.time.formatAsMonthDay
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

internal class ChannelMessageItem(
    val channelStatus: ChannelStatus,
    private val assetRepo: AssetRepo
) : AdapterItem<ItemViewHolder>() {
    override fun layoutRes(): Int = R.layout.item_messages_channel

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        val context = itemView.context

        // The placeholder is set on every bind, before any image load, so a recycled row does not
        // keep another channel's avatar when this channel has no URL. If the lookup yields null,
        // the avatar is left untouched.
        context.getThemeDrawable(
            R.attr.mavenMessageImagePlaceholder, R.drawable.message_image_placeholder_solid
        )?.let { placeholder ->
            itemView.findViewById<CircleImageView>(ViewIds.profileImageView).setImageDrawable(placeholder)
        }

        itemView.findViewById<TextView>(ViewIds.messageUserName).text =
            channelStatus.userName

        // Wallet channels never load a remote image, even when imageUrl is filled in.
        if (channelStatus.isWalletChannel) {
            itemView.findViewById<CircleImageView>(ViewIds.profileImageView).setImageResource(R.drawable.ic_wallet_card_icon_circular)
        } else {
            // nullIfBlank turns an empty or whitespace URL into null, so loadDrawable runs only
            // for a real URL. The remaining six arguments are passed as null.
            channelStatus.imageUrl.nullIfBlank()?.let { imageUrl ->
                assetRepo.loadDrawable(itemView.findViewById<CircleImageView>(ViewIds.profileImageView), imageUrl, null, null, null, null, null, null)
            }
        }

        itemView.findViewById<TextView>(ViewIds.messageBody).text =
            channelStatus.messagePreview

        // A null lastMessageAt sets the text to null, which clears any date left from an earlier
        // bind.
        itemView.findViewById<TextView>(ViewIds.messageDate).text =
            channelStatus.lastMessageAt?.formatAsMonthDay(context)

        // The unread indicator shows only while there are unread messages
        itemView.findViewById<ImageView>(ViewIds.messageIndicator)
            .setVisibleOrInvisible(channelStatus.unreadCount > 0L)
    }
}
