/*
 * Builds a dashboard card that shows a title, an optional body and icon, and up to two response
 * buttons for one action. bind looks up each view and skips any the layout lacks. It then fills
 * the texts, loads the icon through the asset repository and sets up each button with bindButton.
 * Each button stores its response in its tag, and handleClick reads that tag back to run the
 * action. After the action runs, the item may be hidden through the hider callback.
 */
package com.brasazo.core.dashboard.item

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.dashboard.actions.ActionQueryResponse
import com.brasazo.core.dashboard.actions.AfterActionBehavior
import com.brasazo.core.dashboard.actions.ContextualAction
import com.brasazo.core.dashboard.actions.DashboardHideDuration
import com.brasazo.core.dashboard.model.DashboardActionDatum
import unnamed.ItemViewHolder

class ActionQueryItem(
    private val actionDatum: DashboardActionDatum,
    assets: AssetRepo,
    private val action: ContextualAction,
    private val hider: (duration: DashboardHideDuration) -> Unit
) : DashboardCardItem(actionDatum) {

    private val assetRepository = assets

    /**
     * Runs the action with the response stored in the clicked button's tag by bindButton. It then
     * hides the card permanently for DELETE or for the session for HIDE. Any other behavior leaves
     * the card shown.
     */
    private fun handleClick(view: View) {
        action.run(view.context, view.tag as ActionQueryResponse)
        when (actionDatum.afterActionBehavior) {
            AfterActionBehavior.DELETE -> hider(DashboardHideDuration.PERMANENT)
            AfterActionBehavior.HIDE -> hider(DashboardHideDuration.SESSION)
            else -> Unit
        }
    }

    /**
     * Chooses a label for the button at this index. If no label is given, the first button falls
     * back to the OK string and the second button is hidden. For example, actionLabels of ["Yes"]
     * gives button1 "Yes" with button2 gone, and null labels give button1 "OK" with button2 gone.
     */
    private fun bindButton(button: TextView, index: Int) {
        val label = if ((actionDatum.actionLabels?.size ?: 0) > index) {
            actionDatum.actionLabels!![index]
        } else if (index == 0) {
            button.context.getString(R.string.label_ok)
        } else {
            null
        }
        if (label != null) {
            button.text = label
            button.visibility = View.VISIBLE
            // Index 0 or 1 picks the enum constant with that ordinal, and handleClick later reads
            // it back from the tag.
            button.tag = ActionQueryResponse.values()[index]
            button.setOnClickListener { view ->
                handleClick(view)
            }
        } else {
            button.visibility = View.GONE
        }
    }

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        val rootView = viewHolder.itemView
        val cardTitle = rootView.findViewById<TextView>(R.id.cardTitle)
        val bodyText = rootView.findViewById<TextView>(R.id.bodyText)
        val cardIcon = rootView.findViewById<ImageView>(R.id.cardIcon)
        val button1 = rootView.findViewById<Button>(R.id.button1)
        val button2 = rootView.findViewById<Button>(R.id.button2)
        // Each view is null-checked because a custom layoutId may leave some of them out.
        if (cardTitle != null) {
            cardTitle.text = actionDatum.title
        }

        if (bodyText != null) {
            val bodyStr = actionDatum.body
            if (bodyStr != null) {
                bodyText.text = bodyStr
                bodyText.visibility = View.VISIBLE
            } else {
                bodyText.visibility = View.GONE
            }
        }

        if (cardIcon != null) {
            val assetId = actionDatum.imageId
            if (assetId != null) {
                cardIcon.visibility = View.VISIBLE
                assetRepository.loadDrawable(cardIcon, assetId)
            } else {
                cardIcon.visibility = View.GONE
            }
        }

        if (button1 != null) {
            bindButton(button1, 0)
        }

        if (button2 != null) {
            bindButton(button2, 1)
        }

        // Runs after the content is bound so the card background is applied on every rebind.
        setupCardBackgroundLegacy(rootView)
    }

    /**
     * A layout given in the datum takes precedence over the default action-query layout.
     */
    override fun getLayoutId(): Int = actionDatum.layoutId ?: R.layout.card_dashboard_action_query

    override val weight: Float
        get() = 2f
}
