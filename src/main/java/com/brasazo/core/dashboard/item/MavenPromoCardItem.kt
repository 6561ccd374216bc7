/*
 * Fills a promotional dashboard card with the card datum's title, first body line and primary
 * metadata. It links its action button to the datum's first action. A click goes through the
 * nested ActionClickListener, which records analytics through the dashboard context and then runs
 * that action. The nested listener can reach the card's private dashboardContext, so the listener
 * holds the card item itself.
 */
package com.brasazo.core.dashboard.item

import android.view.View
import android.widget.Button
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.toEventAttributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.actions.ActionQueryResponse
import com.brasazo.core.dashboard.model.DashboardDynamicCardDatum
import com.brasazo.core.dashboard.model.EncapsulatedActionDef
import kotlinx.android.synthetic.main.card_dashboard_maven_promo.view.*
import unnamed.ItemViewHolder

class MavenPromoCardItem(
    private val cardDatum: DashboardDynamicCardDatum,
    private val dashboardContext: DashboardItemContext,
) : DashboardCardItem(cardDatum)
{
    override fun getLayoutId(): Int = R.layout.card_dashboard_maven_promo

    /**
     * This weight is a fixed 4 whatever the body length, whereas VisualContentCardItem works its
     * weight out from measureBody.
     */
    override val weight: Float
        get() = 4f

    override fun bind(viewHolder: ItemViewHolder, position: Int)
    {
        val container = viewHolder.itemView

        container.cardTitle?.text = cardDatum.title
        // Only the first body string is used, and an empty body list sets "", so text from an
        // earlier bind is still replaced.
        container.cardBody?.text = cardDatum.body.firstOrNull() ?: ""
        container.primaryMetadataText?.text = cardDatum.primaryMetadata

        container.actionButton?.apply {
            // Only the first action is wired to the button. With no actions, this bind clears
            // both the listener and the label.
            cardDatum.actions.firstOrNull()?.let { ed ->
                setOnClickListener( ActionClickListener(ed, this, container, this@MavenPromoCardItem) )
                setText(ed.text)
            } ?: run {
                setOnClickListener(null)
                text = ""
            }
        }
    }

    /**
     * This listener is built again on each bind for the current first action, so a click always
     * runs the action from the latest bind.
     */
    private class ActionClickListener(
        private val def: EncapsulatedActionDef,
        button: Button,
        private val itemView: View,
        private val item: MavenPromoCardItem,
    ) : View.OnClickListener
    {
        override fun onClick(view: View)
        {
            // A missing analyticsBundle makes the safe call pass null to trackAnalytics, and
            // tracking still runs before the action.
            item.dashboardContext.trackAnalytics( def.analyticsBundle?.toEventAttributes() )
            // The action gets the card view's context rather than the clicked view's, and always
            // gets YES as its query response.
            def.actionImplementation.run(itemView.context, ActionQueryResponse.YES)
        }
    }
}
