/*
 * Binds the greeting card, showing the title and the first body line, and reports a fixed weight
 * of 2 whatever the text length.
 */
package com.brasazo.core.dashboard.item

import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.model.DashboardDynamicCardDatum
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

/**
 * custom logic for the Greeting card type.
 */
internal class GreetingItem(
    private val cardDatum: DashboardDynamicCardDatum,
    dashboardContext: DashboardItemContext
) : DashboardCardItem(cardDatum) {

    override fun getLayout(): Int = R.layout.card_dashboard_greeting
    override val weight: Float
        get() = 2f

    @Suppress("UNCHECKED_CAST")
    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val view = viewHolder.itemView

        view.findViewById<TextView>(ViewIds.cardTitle)?.also {
            it.text = cardDatum.title
        }
        view.findViewById<TextView>(ViewIds.cardBody)?.also {
            // Only the first body entry is used; an empty body leaves the view empty but still
            // visible, unlike setBody.
            it.text = cardDatum.body.firstOrNull() ?: ""
        }

        setupCardBackground(view)
    }
}
