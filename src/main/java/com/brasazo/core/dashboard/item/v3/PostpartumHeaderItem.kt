/*
 * Shows the postpartum header card: a title, a body, a month counter with its label, and an icon
 * loaded through the item context. Whether a month is present decides the counter text and whether
 * the body and the months label are visible.
 */
package com.brasazo.core.dashboard.item.v3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.PostpartumHeaderCard
import unnamed.DashboardV3Datum
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class PostpartumHeaderItem(
    datum: DashboardV3Datum,
    private val itemContext: DashboardItemContext,
    private val card: PostpartumHeaderCard
) : V3CardItem(datum, card) {

    override fun getLayoutResId(): Int = R.layout.card_dashboard_v3_postpartum_header

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        with(viewHolder.itemView) {
            findViewById<TextView>(ViewIds.postpartumTitleText).apply {
                text = card.title
            }
            // The body is assigned even when no month is set; the month check below decides
            // whether it is shown.
            findViewById<TextView>(ViewIds.postpartumBodyText).apply {
                text = card.body
            }
            // Without a month count the body and label keep their space but are not shown
            card.month?.let { month ->
                findViewById<TextView>(ViewIds.postpartumCounterText).apply {
                    // If month is fractional, toInt() drops the fraction, so 4.6 shows as 4.
                    text = month.toInt().toString()
                }
                findViewById<TextView>(ViewIds.postpartumBodyText).apply {
                    visibility = View.VISIBLE
                }
                findViewById<TextView>(ViewIds.monthsLabelText).apply {
                    visibility = View.VISIBLE
                }
            } ?: run {
                findViewById<TextView>(ViewIds.postpartumCounterText).apply {
                    // The counter is emptied rather than hidden. A view bound earlier with another
                    // card then keeps no leftover number.
                    text = ""
                }
                findViewById<TextView>(ViewIds.postpartumBodyText).apply {
                    visibility = View.INVISIBLE
                }
                findViewById<TextView>(ViewIds.monthsLabelText).apply {
                    visibility = View.INVISIBLE
                }
            }

            findViewById<ImageView>(ViewIds.postpartumIcon).apply {
                itemContext.loadImage(this, card.imageId)
            }
        }
    }
}
