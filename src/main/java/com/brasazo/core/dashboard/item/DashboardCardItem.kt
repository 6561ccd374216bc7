/*
 * Base for dashboard card adapter items: identity, equality and hash all rest on the datum's title
 * alone, and subclasses can override section (default BODY) and weight (default 1). Subclasses use
 * measureBody to turn body length into a weight and setBody to fill a body TextView. At the end of
 * binding they call one of the two background helpers, which style the root view according to
 * datum.showAsCard.
 */
package com.brasazo.core.dashboard.item

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.model.DashboardStyle
import com.brasazo.joint.model.dashboard.DashboardSection
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.utility.extensions.getPixelDimension
import com.brasazo.utility.extensions.getThemeColor
import unnamed.AdapterItem
import unnamed.ItemViewHolder

/**
 * common base class for all card items
 */
abstract class DashboardCardItem(val datum: DashboardStyle) : AdapterItem<ItemViewHolder>() {

    /**
     * Cards whose data share a title count as the same item even when every other field differs.
     */
    override fun isSameItem(other: AdapterItem<*>) = other is DashboardCardItem && other.datum.title == datum.title

    /**
     * the dashboard section the card is placed in
     */
    open val section: DashboardSection
        get() = DashboardSection.BODY

    /**
     * weight of this specific card
     */
    open val weight: Float
        get() = 1f

    /** measure the length of the joined body text, scaled down by 100 */
    protected fun measureBody(body: List<String>): Float {
        // Lines are joined with single newlines, so ["Hello", "World"] gives 11 characters and
        // 0.11; an empty list gives 0.
        return body.joinToString("\n").length / 100f
    }

    /** set the body text, hiding the view when it is blank */
    protected fun TextView.setBody(body: List<String>) {
        // Both branches set visibility, so the outcome never depends on what the view showed
        // before.
        body.joinToString("\n").nullIfBlank()?.also { fullText ->
            text = fullText
            isVisible = true
        } ?: run {
            isVisible = false
        }
    }

    /** setup the card-background  */
    protected fun setupCardBackground(target: View) {
        // Unchecked cast: the target must be a CardView or this throws; the theme card color is
        // used only when the datum has no backgroundColor.
        val cardView = target as CardView
        if (datum.showAsCard) {
            cardView.setCardBackgroundColor(datum.backgroundColor ?: cardView.context.getThemeColor(R.attr.mavenCardBackgroundColor))
            cardView.elevation = cardView.context.resources.getDimension(R.dimen.dashboard_heading_card_elevation)
        } else {
            cardView.setCardBackgroundColor(Color.TRANSPARENT)
            cardView.elevation = 0f
        }
    }
    /** setup the card-background and the padding of the card layout  */
    protected fun setupCardBackgroundLegacy(target: View) {
        // Unlike setupCardBackground, a target that is not a CardView is skipped, and a missing
        // cardLayout child skips only the padding.
        val cardView = target as? CardView ?: return
        val cardLayout = cardView.findViewById<ViewGroup>(R.id.cardLayout)

        if (datum.showAsCard) {
            cardView.setCardBackgroundColor(datum.backgroundColor ?: cardView.context.getThemeColor(R.attr.mavenCardBackgroundColor))
            cardView.elevation = cardView.context.resources.getDimension(R.dimen.dashboard_heading_card_elevation)
            cardLayout?.setPadding(
                cardView.getPixelDimension(R.dimen.dashboard_card_start_padding),
                cardView.getPixelDimension(R.dimen.dashboard_card_top_padding),
                cardView.getPixelDimension(R.dimen.dashboard_card_end_padding),
                cardView.getPixelDimension(R.dimen.dashboard_card_bottom_padding)
            )
        } else {
            cardView.setCardBackgroundColor(Color.TRANSPARENT)
            cardView.elevation = 0f
            // Start and end padding match the card branch; only top and bottom switch to the
            // non-card dimensions.
            cardLayout?.setPadding(
                cardView.getPixelDimension(R.dimen.dashboard_card_start_padding),
                cardView.getPixelDimension(R.dimen.dashboard_non_card_top_padding),
                cardView.getPixelDimension(R.dimen.dashboard_card_end_padding),
                cardView.getPixelDimension(R.dimen.dashboard_non_card_bottom_padding)
            )
        }

    }

    override fun equals(other: Any?): Boolean {
        return other is DashboardCardItem && other.datum.title == datum.title
    }

    override fun hashCode(): Int {
        return datum.title.hashCode()
    }
}
