/*
 * Binds a dynamic dashboard title card with a title, an optional first body line and an optional
 * icon loaded by Url through the dashboard context. It finishes by applying the card background
 * through setupCardBackground, and it reports a weight of 0.8f.
 */
package com.brasazo.core.dashboard.item

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.model.DashboardDynamicCardDatum
import com.brasazo.joint.model.ids.Url
import com.brasazo.joint.utility.extensions.nullIfMatching
import com.brasazo.core.dashboard.item.CardViewHolder
import com.brasazo.android.member.R.id as ViewIds

public class DashboardTitleItem(
    private val cardDatum: DashboardDynamicCardDatum,
    private val dashboardContext: DashboardItemContext
) : DashboardCardItem(cardDatum) {
    override fun getLayoutId(): Int = R.layout.card_dashboard_title

    override val weight: Float
        get() = 0.8f

    override fun bindViewHolder(viewHolder: CardViewHolder, position: Int) {
        with(viewHolder.itemView) {
            findViewById<TextView>(ViewIds.cardTitle).text = cardDatum.title

            // The safe call skips the body when the layout has no cardBody view; a blank first
            // body string hides it.
            findViewById<TextView>(ViewIds.cardBody)?.run {
                val bodyText = cardDatum.body.firstOrNull()?.nullIfMatching { it.isBlank() }
                if (bodyText != null) {
                    text = bodyText
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            // A null imageId hides the icon; otherwise the icon is shown first and hidden again if
            // loadImage returns null.
            findViewById<ImageView>(ViewIds.cardIcon)?.run {
                val imageId = cardDatum.imageId
                if (imageId != null) {
                    visibility = View.VISIBLE
                    // Inside run, findViewById is called on the ImageView itself, which returns
                    // that same view because its id matches cardIcon.
                    if (dashboardContext.loadImage(
                            findViewById(ViewIds.cardIcon),
                            Url(imageId)
                        ) == null
                    ) {
                        visibility = View.GONE
                    }
                } else {
                    visibility = View.GONE
                }
            }

            // The background is applied after all content has been bound.
            setupCardBackground(this)
        }
    }
}
