/*
 * Binds a text-only card with title, primary metadata, body and up to two action buttons, then
 * styles the background. The two divider lines are set last because they read the buttons'
 * visibility after wiring.
 */
package com.brasazo.core.dashboard.item

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.model.DashboardDynamicCardDatum
import com.brasazo.core.dashboard.model.wireUpActionOrHide
import com.brasazo.utility.extensions.setTextOrGone
import com.brasazo.utility.extensions.setVisibleOrInvisible
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

/**
 * common rendering for direct action cards with a title, body text, metadata and up to two actions
 */
internal class DirectActionTextItem(
    private val cardDatum: DashboardDynamicCardDatum,
    private val itemContext: DashboardItemContext
) : DashboardCardItem(cardDatum) {

    override fun getLayout(): Int = R.layout.card_dashboard_direct_action_text

    @Suppress("UNCHECKED_CAST")
    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val view = viewHolder.itemView
        // cardTitle and cardPrimaryMetadata are looked up without null checks, so the layout must
        // contain both.
        view.findViewById<TextView>(ViewIds.cardTitle).also {
            it.setTextOrGone(cardDatum.title)
        }

        view.findViewById<TextView>(ViewIds.cardPrimaryMetadata).also {
            it.setTextOrGone(cardDatum.primaryMetadata)
        }

        view.findViewById<TextView>(ViewIds.cardBody)?.also {
            it.setBody(cardDatum.body)
        }

        // Action 0 goes to the primary button and action 1 to the secondary.
        view.findViewById<Button>(ViewIds.cardPrimaryAction)?.also {
            it.wireUpActionOrHide(cardDatum.actions.getOrNull(0), itemContext)
        }
        view.findViewById<Button>(ViewIds.cardSecondaryAction)?.also {
            it.wireUpActionOrHide(cardDatum.actions.getOrNull(1), itemContext)
        }

        // The middle line follows the primary button alone, while the bottom line needs both
        // buttons visible. With a single action only the middle line shows, and with none neither
        // does.
        view.findViewById<View>(ViewIds.middleLine).also {
            it.setVisibleOrInvisible(view.findViewById<Button>(ViewIds.cardPrimaryAction)?.isVisible == true)
        }
        view.findViewById<View>(ViewIds.bottomLine).also {
            it.setVisibleOrInvisible(
                view.findViewById<Button>(ViewIds.cardPrimaryAction)?.isVisible == true &&
                    view.findViewById<Button>(ViewIds.cardSecondaryAction)?.isVisible == true
            )
        }

        setupCardBackground(view)
    }
}
