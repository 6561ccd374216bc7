/*
 * Binds a list-item card: title, body, two metadata lines tinted with the theme's base color, an
 * optional image loaded through the item context's asset repo, and the card background. A tap runs
 * the first action through ListItemActionListener, which uses this item's itemContext for
 * analytics.
 */
package com.brasazo.core.dashboard.item

import android.util.Size
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.model.DashboardDynamicCardDatum
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

/**
 * common rendering for all list item cards
 */
internal class DashboardListItem(
    private val cardDatum: DashboardDynamicCardDatum,
    internal val itemContext: DashboardItemContext
) : DashboardCardItem(cardDatum) {

    override fun getLayout(): Int = R.layout.card_dashboard_list_item

    @Suppress("UNCHECKED_CAST")
    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val view = viewHolder.itemView
        view.findViewById<TextView>(ViewIds.cardTitle)?.also {
            it.text = cardDatum.title
        }
        view.findViewById<TextView>(ViewIds.cardBody)?.also {
            it.setBody(cardDatum.body)
        }

        // theme.baseColor is used here as a color resource id resolved against the view's context;
        // with no theme, both metadata lines get the default scheme base color.
        val textColor = ContextCompat.getColor(view.context,
            cardDatum.theme?.baseColor ?: R.color.scheme_default_base
        )
        view.findViewById<TextView>(ViewIds.cardPrimaryMetadata)?.also {
            it.text = cardDatum.primaryMetadata ?: ""
            it.setTextColor(textColor)
        }
        view.findViewById<TextView>(ViewIds.cardSecondaryMetadata)?.also {
            it.text = cardDatum.secondaryMetadata ?: ""
            it.setTextColor(textColor)
        }

        view.findViewById<ImageView>(ViewIds.cardImage)?.also { avatar ->
            val context = view.context
            val avatarSize =
                context.resources.getDimensionPixelSize(R.dimen.dashboard_card_icon_size)

            val imageId = cardDatum.imageId
            if (imageId != null) {
                // The image is requested as a square with dashboard_card_icon_size pixels on each
                // side, and the image id is passed as the url.
                itemContext.assetRepo.loadDrawable(
                    view = avatar,
                    url = imageId,
                    size = Size(avatarSize, avatarSize)
                )
                avatar.contentDescription = cardDatum.imageAlt ?: ""
                avatar.setBackgroundColor(ContextCompat.getColor(view.context,
                    cardDatum.theme?.lightColor ?: R.color.scheme_default_light)
                )
                // isIcon is nullable; only an explicit true fits the whole image inside the view,
                // while null or false crops it to fill.
                avatar.scaleType = if (cardDatum.isIcon == true) {
                    ImageView.ScaleType.FIT_CENTER
                } else {
                    ImageView.ScaleType.CENTER_CROP
                }

                avatar.isVisible = true
            } else {
                avatar.isVisible = false
            }
        }

        setupCardBackground(view)

        // Only the first action is wired to a tap; later actions are ignored, and with an empty
        // action list no listener is set here.
        cardDatum.actions.getOrNull(0)?.let {
            view.setOnClickListener(ListItemActionListener(it, view, this))
        }
    }
}
