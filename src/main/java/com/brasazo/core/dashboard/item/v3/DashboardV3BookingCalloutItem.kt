/*
 * Binds the booking callout card: three fixed avatar drawables, the card's body text and a
 * call-to-action button. The button's action is wired by wireUpActionOrHide using the card's
 * action and the item context. The avatars are not read from the card, so they are the same on
 * every bind.
 */
package com.brasazo.core.dashboard.item.v3

import android.widget.Button
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.BookingCalloutCard
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.DashboardV3Datum
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class DashboardV3BookingCalloutItem(
    datum: DashboardV3Datum,
    private val itemContext: DashboardItemContext,
    private val card: BookingCalloutCard,
) : V3CardItem(datum, card) {

    override fun getLayoutResId() = R.layout.card_dashboard_v3_booking_callout

    override fun bind(holder: ItemViewHolder, position: Int) {
        val itemView = holder.itemView

        itemView.findViewById<CircleImageView>(ViewIds.dashboard_v3_booking_callout_cc_1).setImageResource(R.drawable.ic_static_care_advocate_one)
        itemView.findViewById<CircleImageView>(ViewIds.dashboard_v3_booking_callout_cc_2).setImageResource(R.drawable.ic_static_care_advocate_two)
        itemView.findViewById<CircleImageView>(ViewIds.dashboard_v3_booking_callout_cc_3).setImageResource(R.drawable.ic_static_care_advocate_three)

        itemView.findViewById<TextView>(ViewIds.bodyText).text = card.body
        // Inside run, the Button is the implicit receiver for the wireUpActionOrHide call.
        itemView.findViewById<Button>(ViewIds.ctaButton).run {
            wireUpActionOrHide(card.action, itemContext)
        }
    }

}
