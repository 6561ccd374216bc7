/*
 * Binds a dashboard card that shows an optional title and up to two action buttons. The title is
 * shown only when it is not blank, and the first two entries of the card's actions go to the
 * primary and secondary buttons through wireUpActionOrHide. The two dividers are then chosen from
 * the visibility those steps left, so the title and button binding must run before the divider
 * checks.
 */
package com.brasazo.core.dashboard.item

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.model.DashboardDynamicCardDatum
import com.brasazo.core.dashboard.model.wireUpActionOrHide
import com.brasazo.joint.utility.extensions.nullIfMatching
import com.brasazo.utility.extensions.setVisibleOrInvisible
import unnamed.ItemViewHolder
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

class DashboardActionOnlyItem(
  private val cardDatum: DashboardDynamicCardDatum,
  private val dashboardContext: DashboardItemContext
) : DashboardCardItem(cardDatum) {

  override fun getLayoutId() = R.layout.card_dashboard_action_only

  override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
    Logger2.log("Action Only step, actions=%s", cardDatum.actions.toString())

    val layout: View = viewHolder.itemView
    val cardTitle = layout.findViewById<TextView>(ViewIds.cardTitle)
    if (cardTitle != null) {
      // A blank title becomes null, so the title view is set to GONE instead of showing empty
      // text.
      val configuredTitle = cardDatum.title
        .nullIfMatching { it.isBlank() }
      if (configuredTitle != null) {
        cardTitle.text = configuredTitle
        cardTitle.setVisibility(View.VISIBLE)
      } else {
        cardTitle.setVisibility(View.GONE)
      }
    }

    val primaryButton = layout.findViewById<Button>(ViewIds.cardPrimaryButton)
    // getOrNull returns null instead of throwing when there are fewer actions. With one action,
    // the secondary button receives null.
    primaryButton.wireUpActionOrHide(cardDatum.actions.getOrNull(0), dashboardContext)
    val secondaryButton = layout.findViewById<Button>(ViewIds.cardSecondaryButton)
    secondaryButton.wireUpActionOrHide(cardDatum.actions.getOrNull(1), dashboardContext)

    // bodyDivider visible only if the title and the primary button are visible
    val bodyDivider = layout.findViewById<View>(ViewIds.cardBodyDivider)
    // Visibility is read after binding. A blank title leaves the title GONE, so this divider stays
    // hidden even when the primary button shows.
    if (bodyDivider != null) {
      val titleText = layout.findViewById<TextView>(ViewIds.cardTitle)
      val primaryButton = layout.findViewById<Button>(ViewIds.cardPrimaryButton)
      val showBodyDivider =
        titleText != null && titleText.getVisibility() == View.VISIBLE &&
          primaryButton != null && primaryButton.getVisibility() == View.VISIBLE
      bodyDivider.setVisibleOrInvisible(showBodyDivider)
    }

    // bottomDivider visible only if both buttons are visible
    val bottomDivider = layout.findViewById<View>(ViewIds.cardBottomDivider)
    // With a title and only the primary button visible, the body divider shows but this one does
    // not.
    if (bottomDivider != null) {
      val primaryButton = layout.findViewById<Button>(ViewIds.cardPrimaryButton)
      val secondaryButton = layout.findViewById<Button>(ViewIds.cardSecondaryButton)
      val showBottomDivider =
        primaryButton != null && primaryButton.getVisibility() == View.VISIBLE &&
          secondaryButton != null && secondaryButton.getVisibility() == View.VISIBLE
      bottomDivider.setVisibleOrInvisible(showBottomDivider)
    }
    // Runs last, after every child view of the card is bound.
    setupCardBackground(layout)
  }
}
