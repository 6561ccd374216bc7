/*
 * Renders a transition card with an optional title, a body and an optional image, plus a nested
 * list of direct-action rows built from the datum's actions. The card owns one ItemListAdapter.
 * Each bind reattaches that adapter to optionsList and refills it. Each DirectActionItem hands its
 * row to wireUpActionOrHide with the shared dashboard context.
 */
package com.brasazo.core.dashboard.item

import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.model.DashboardDynamicCardDatum
import com.brasazo.core.dashboard.model.EncapsulatedActionDef
import com.brasazo.core.dashboard.model.wireUpActionOrHide
import com.brasazo.joint.model.ids.Url
import com.brasazo.utility.extensions.setTextOrGone
import com.brasazo.utility.extensions.setVisibleOrGone
import kotlinx.android.synthetic.main.card_dashboard_transition.view.*
import kotlinx.android.synthetic.main.item_navigation_direct_action.view.*
import unnamed.AdapterItem
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger2

class TransitionCardItem(
    private val cardDatum: DashboardDynamicCardDatum,
    private val dashboardContext: DashboardItemContext,
) : DashboardCardItem(cardDatum)
{
    override fun getLayoutId(): Int = R.layout.card_dashboard_transition

    /**
     * The adapter is created once per card item, so every bind of this item reuses it.
     */
    private val adapter = ItemListAdapter<ItemViewHolder>()

    override fun bind(viewHolder: ItemViewHolder, position: Int)
    {
        viewHolder.itemView.apply {
            optionsList.adapter = adapter

            Logger2.debug("Actions: ${cardDatum.actions}")
            // Clearing before adding stops repeated binds from appending duplicate rows. With six
            // actions, for example, each bind leaves exactly four rows.
            adapter.clear()

            // Show at most four actions
            cardDatum.actions
                .take(4)
                .forEach { adapter.add(DirectActionItem(it, dashboardContext)) }

            this.cardTitle.setTextOrGone(cardDatum.title)
            this.cardBody.setBody(cardDatum.body)

            // An image load starts only when imageId is non-null; the visibility call below hides
            // the view in the null case.
            cardDatum.imageId?.let {
                dashboardContext.loadImage( this.image, Url(it) )
            }
            this.image.contentDescription = cardDatum.imageAlt
            this.image.setVisibleOrGone(cardDatum.imageId != null)

            setupCardBackground(this)
        }
    }

    private class DirectActionItem(
        private val actionDef: EncapsulatedActionDef,
        private val dashboardContext: DashboardItemContext,
    ) : AdapterItem<ItemViewHolder>()
    {
        override fun getLayoutId(): Int = R.layout.item_navigation_direct_action

        override fun bind(viewHolder: ItemViewHolder, position: Int)
        {
            // If containerView is null, nothing is bound for this row.
            viewHolder.containerView?.run {
                directActionView?.wireUpActionOrHide(actionDef, dashboardContext)
            }
        }
    }
}
