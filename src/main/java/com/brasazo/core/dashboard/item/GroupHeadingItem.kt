/*
 * Binds a group heading with an optional heading line, a styled title and a collapse toggle, and
 * implements ToggleableItem so the group can be expanded or collapsed. The toggle listener must be
 * supplied through setOnToggleListener before binding; without it the toggle button stays hidden.
 * Styling goes through setupCardBackgroundLegacy, which also sets the card layout's padding.
 */
package com.brasazo.core.dashboard.item

import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.dashboard.model.DashboardGroupHeadingDatum
import com.brasazo.utility.extensions.setTextAppearanceCompat
import unnamed.ItemViewHolder
import unnamed.OnToggleListener
import unnamed.ToggleableItem
import com.brasazo.android.member.R.id as ViewIds

/**
 * rendering for group headings, which may be expandable
 */
internal class GroupHeadingItem(
    private val groupHeadingDatum: DashboardGroupHeadingDatum,
    private val repo: AssetRepo
) : DashboardCardItem(groupHeadingDatum), ToggleableItem {

    override fun getLayout() = R.layout.card_group_heading
    override val weight: Float
        get() = 0.8f

    private var toggleListener: OnToggleListener? = null
    override fun setOnToggleListener(listener: OnToggleListener) {
        toggleListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val view = viewHolder.itemView
        view.findViewById<TextView>(ViewIds.cardHeading).also {
            groupHeadingDatum.heading?.let { heading ->
                it.text = heading
                it.isVisible = true
            } ?: run {
                it.isGone = true
            }
        }

        view.findViewById<TextView>(ViewIds.cardTitle)?.also {
            it.text = groupHeadingDatum.title
            // titleStyle and titleGravity are optional and converted with toInt(); when either is
            // absent, that property of the view is not set here.
            groupHeadingDatum.titleStyle?.let { attr ->
                it.setTextAppearanceCompat(attr.toInt())
            }
            groupHeadingDatum.titleGravity?.let { gravity ->
                it.gravity = gravity.toInt()
            }
        }

        // collapseToggle is used without a null check, so the layout must contain it.
        val collapseToggle = view.findViewById<ImageView>(ViewIds.collapseToggle)
        toggleListener?.let { collapse ->
            if (groupHeadingDatum.expandable) {
                collapseToggle.isVisible = true
                // The icon shows what a tap would do: collapse while expanded, expand while
                // collapsed.
                collapseToggle.setImageResource(if (collapse.isExpanded()) R.drawable.collapse else R.drawable.expand)
                // On tap, GroupHeadingToggleListener flips the state and swaps in the animated
                // icon for the new state.
                collapseToggle.setOnClickListener(GroupHeadingToggleListener(collapse, collapseToggle, this))
            } else {
                // a heading that can't be toggled is forced open and its toggle button hidden
                if (collapse.isExpanded() == false) collapse.onToggle()
                collapseToggle.isGone = true
            }
        } ?: run {
            collapseToggle.isGone = true
        }

        setupCardBackgroundLegacy(view)

    }
}
