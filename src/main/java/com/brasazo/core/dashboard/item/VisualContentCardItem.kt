/*
 * Binds a visual content card whose nullable isIcon flag picks one of three layouts. True shows
 * the image in the icon view, false shows it in the large image view, and null shows neither.
 * Title, metadata and body are bound the same way in every case. The same three-way split also
 * sets the card's weight, so a card's weight and its layout always follow the same flag.
 */
package com.brasazo.core.dashboard.item

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.model.DashboardDynamicCardDatum
import com.brasazo.joint.model.ids.Url
import com.brasazo.utility.extensions.showTextOrGone
import kotlinx.android.synthetic.main.card_dashboard_visual_content.view.*
import unnamed.ItemViewHolder
import unnamed.Logger2

class VisualContentCardItem(
    private val cardDatum: DashboardDynamicCardDatum,
    private val dashboardContext: DashboardItemContext,
) : DashboardCardItem(cardDatum)
{
    override fun getLayoutId(): Int = R.layout.card_dashboard_visual_content

    override val weight: Float
        get()
        {
            // With isIcon true the weight is 1 plus the measured body, with false it is 2 plus it,
            // and with null it is a flat 1 that ignores the body. If measureBody returns 2, for
            // example, an icon card weighs 3 and an image card weighs 4.
            return when (cardDatum.isIcon)
            {
                true -> 1f + measureBody(cardDatum.body)
                false -> 2f + measureBody(cardDatum.body)
                else -> 1f
            }
        }

    override fun bind(viewHolder: ItemViewHolder, position: Int)
    {
        viewHolder.itemView.run {
            this.cardTitle?.text = cardDatum.title

            this.primaryMetadataText?.showTextOrGone(cardDatum.primaryMetadata)

            this.subBody?.setBody(cardDatum.body)

            Logger2.debug("----- isIcon=%b imageId=%s, alt=%s", cardDatum.isIcon, cardDatum.imageId, cardDatum.imageAlt)

            when (cardDatum.isIcon)
            {
                true ->
                {
                    // When imageId is null, the icon is still made visible but nothing new is
                    // loaded into it.
                    cardDatum.imageId?.let { dashboardContext.loadImage( this.cardIcon, Url(it) ) }
                    this.cardIcon.contentDescription = cardDatum.imageAlt ?: ""
                    this.cardIcon.visibility = View.VISIBLE

                    // The large image view keeps its visibility here but gets a transparent
                    // drawable and an empty description, so no image from an earlier bind stays
                    // shown.
                    this.cardImage.contentDescription = ""
                    this.cardImage.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                false ->
                {
                    cardDatum.imageId?.let { dashboardContext.loadImage( this.cardImage, Url(it) ) }
                    this.cardImage.contentDescription = cardDatum.imageAlt ?: ""
                    this.cardImage.visibility = View.VISIBLE
                    this.cardIcon.visibility = View.GONE
                }
                else ->
                {
                    // A null isIcon hides both views and loads nothing, even when imageId is set.
                    this.cardImage.visibility = View.GONE
                    this.cardIcon.visibility = View.GONE
                }
            }

            setupCardBackground(this)
        }
    }
}
