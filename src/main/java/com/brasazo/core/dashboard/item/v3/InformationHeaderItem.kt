/*
 * Binds an information card to its header view: the image is always shown and loaded from imageId,
 * the title is set, and the body appears only when it has text.
 */
package com.brasazo.core.dashboard.item.v3

import android.view.View
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.InformationCard
import kotlinx.android.synthetic.main.card_dashboard_v3_information_header.view.*
import unnamed.DashboardV3Datum
import unnamed.ItemViewHolder

class InformationHeaderItem(
    datum: DashboardV3Datum,
    private val itemContext: DashboardItemContext,
    private val card: InformationCard
) : V3CardItem(datum, card) {

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.itemView.apply {
            val imageUrl = card.imageId
            cardImage.apply {
                visibility = View.VISIBLE
                itemContext.loadImage(this, imageUrl)
            }

            cardTitle.text = card.title

            // takeIf turns a null, empty or whitespace-only body into null; for example, a body of
            // "  " hides cardBody. GONE is set explicitly because a recycled view may still be
            // showing it.
            val body = card.body.takeIf { !it.isNullOrBlank() }
            if (body != null) {
                cardBody.apply {
                    visibility = View.VISIBLE
                    text = body
                }
            } else {
                cardBody.visibility = View.GONE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.card_dashboard_v3_information_header
    }
}
