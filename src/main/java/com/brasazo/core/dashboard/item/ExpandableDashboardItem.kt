/*
 * Base class for dashboard cards whose body text can collapse to a few lines and expand to full
 * length. Subclasses supply the toggle and body views and the optional toggle labels.
 * setExpandable turns the feature on or off for a bound view, and setExpanded applies one state to
 * the body line limit and to the toggle's arrow and label. The expanded flag belongs to the item
 * rather than the view, and each setExpandable call resets it to collapsed.
 */
package com.brasazo.core.dashboard.item

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.dashboard.model.DashboardStyle
import com.brasazo.utility.extensions.findActivity

abstract class ExpandableDashboardItem(
    datumItem: DashboardStyle,
    assetRepo: AssetRepo
) : DashboardCardItem(datumItem) {

    val assetRepository = assetRepo

    private var expanded = false

    protected val isExpanded: Boolean
        get() = expanded

    protected abstract fun getToggleView(rootView: View): TextView

    protected abstract fun getBodyView(rootView: View): TextView

    protected open fun getExpandedText(context: Context): String? = null

    protected open fun getCollapsedText(context: Context): String? = null

    // Rough number of lines the text needs when laid out across 90% of the screen width
    protected fun estimateLineCount(view: TextView, text: String): Int {
        val metrics = DisplayMetrics()

        // If no activity is found, metrics keeps a width of 0 and the estimate falls back to 1.
        view.findActivity()?.windowManager?.defaultDisplay?.getMetrics(metrics)

        return if (metrics.widthPixels == 0) {
            1
        } else {
            val displayWidth = metrics.widthPixels
            // Dividing by 90% of the width and adding 0.9 before truncating usually rounds up. For
            // example, 1200px of text on a 1000px display gives 1.33 + 0.9 = 2.23, which truncates
            // to 2. Empty text gives 0.
            val textWidth = view.paint.measureText(text)
            ((textWidth / (displayWidth * .9f)) +.9f).toInt()
        }
    }

    protected fun setExpandable(view: View, expandable: Boolean) {
        if (expandable) {
            getToggleView(view).visibility = View.VISIBLE
            // Every card starts collapsed when made expandable, whatever state it had before.
            setExpanded(view, false)
            // Both the toggle and the body switch the state, reading the current isExpanded at the
            // moment of the click.
            getToggleView(view).setOnClickListener { setExpanded(view, !isExpanded) }
            getBodyView(view).setOnClickListener { setExpanded(view, !isExpanded) }
        } else {
            getToggleView(view).visibility = View.GONE
        }
    }

    protected fun setExpanded(rootView: View, expand: Boolean) {
        getBodyView(rootView).maxLines = if (expand) {
            Int.MAX_VALUE
        } else {
            // When collapsed, the body is capped at the line count from the integer resource.
            rootView.context.resources.getInteger(R.integer.update_num_collapsed_lines)
        }
        // Only the end (right) drawable is set, and it shows an up arrow when expanded and a down
        // arrow when collapsed.
        getToggleView(rootView).setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            if (expand) {
                ContextCompat.getDrawable(rootView.context, R.drawable.ic_arrow_drop_up_black_24dp)
            } else {
                ContextCompat.getDrawable(rootView.context, R.drawable.ic_arrow_drop_down_black_24dp)
            }, null
        )
        getToggleView(rootView).text = if (expand) {
            getExpandedText(rootView.context) ?: ""
        } else {
            getCollapsedText(rootView.context) ?: ""
        }
        // The flag is updated last, so the views already match it by the time it changes.
        expanded = expand
    }
}
