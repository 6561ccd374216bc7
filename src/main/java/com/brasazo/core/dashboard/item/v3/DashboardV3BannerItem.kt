/*
 * Renders a banner card with a title, an optional body, a square image and a call-to-action
 * button. bind copies the card fields into the layout and asks the item context to load the image.
 * It then hands the button, the card's button action and an analytics callback to
 * wireUpActionOrHide.
 */
package com.brasazo.core.dashboard.item.v3

import android.util.Size
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.BannerCard
import unnamed.DashboardV3Datum
import unnamed.ItemViewHolder
import unnamed.Logger2

class DashboardV3BannerItem(
    datum: DashboardV3Datum,
    private val itemContext: DashboardItemContext,
    val card: BannerCard
) : V3CardItem(datum, card) {

    override fun getLayoutId(): Int = R.layout.card_dashboard_v3_banner

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        // Every bind logs the class name and the card's string form at error level.
        Logger2.e("Bind dashboard item: ${javaClass.simpleName} card: $card")
        viewHolder.itemView.apply {

            findViewById<TextView>(R.id.bannerTitle).text = card.title
            findViewById<TextView>(R.id.bannerBodyText).text = card.body

            // A body that is empty or only whitespace collapses its text view to GONE, so no blank
            // gap is left under the title.
            findViewById<TextView>(R.id.bannerBodyText).visibility = if (card.body.isBlank()) View.GONE else View.VISIBLE
            // The image is requested as a square whose side comes from an integer resource; a
            // value of 300 requests 300×300.
            context.resources.getInteger(R.integer.asset_def_image_width_1x1).let { size ->
                itemContext.loadImage(
                    view = findViewById(R.id.bannerImage),
                    imageId = card.imageId,
                    size = Size(size, size),
                )
            }

            val button = findViewById<Button>(R.id.ctaButton)
            // The callback uses the ctx it receives, not the captured itemContext, to record a
            // card-tap event carrying the card's tracking attributes.
            button.wireUpActionOrHide(card.buttonAction, itemContext) { ctx ->
                EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                    applyDashboardV3Attributes(card.trackingAttributes)
                    ctx.trackAnalytics(this)
                }
            }
        }
    }
}
