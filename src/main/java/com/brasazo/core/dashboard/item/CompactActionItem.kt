/*
 * Shows a small clickable card with a title and an optional icon. A tap on the whole item view
 * runs the action. After the action, the item hides itself according to the datum's after-action
 * behavior.
 */
package com.brasazo.core.dashboard.item

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.dashboard.actions.ActionQueryResponse
import com.brasazo.core.dashboard.actions.AfterActionBehavior
import com.brasazo.core.dashboard.actions.ContextualAction
import com.brasazo.core.dashboard.actions.DashboardHideDuration
import com.brasazo.core.dashboard.model.DashboardActionDatum
import com.brasazo.utility.extensions.setVisibleOrGone
import unnamed.ItemViewHolder

/**
 * A compact action item just shows an icon and title, and triggers its action
 * when clicked.
 */
class CompactActionItem(
    private val actnDatum: DashboardActionDatum,
    private val action: ContextualAction,
    repo: AssetRepo,
    private val hider: (duration: DashboardHideDuration) -> Unit
) : DashboardCardItem(actnDatum) {

    private val repository = repo

    /**
     * Always runs the action with YES, because this card offers no choice of response.
     */
    private fun handleClick(view: View) {
        action.run(view.context, ActionQueryResponse.YES)

        // Compact action items have no dismiss button, so the after-action behavior
        // decides whether the item gets hidden.
        when (actnDatum.afterActionBehavior) {
            AfterActionBehavior.DELETE -> hider(DashboardHideDuration.PERMANENT)
            AfterActionBehavior.HIDE -> hider(DashboardHideDuration.SESSION)
            else -> Unit
        }
    }

    /**
     * The title view is used without a null check, so the compact layout must contain cardTitle.
     * The icon view may be absent.
     */
    override fun bind(viewHolder: ItemViewHolder, position: Int) = viewHolder.itemView.run {
        val title = findViewById<TextView>(R.id.cardTitle)
        title.text = actnDatum.title
        findViewById<ImageView>(R.id.cardIcon)?.let { cardIcon ->
            val assetId = actnDatum.imageId
            if (assetId != null) {
                cardIcon.setVisibleOrGone(true)
                repository.loadDrawable(cardIcon, assetId)
            } else {
                cardIcon.setVisibleOrGone(false)
            }
        }

        // Sets a listener on the root item view, so the whole card is the tap target. Each bind
        // replaces the previous listener.
        setOnClickListener(this@CompactActionItem::handleClick)
    }

    override fun getLayoutId(): Int = R.layout.card_dashboard_compact_action
}
