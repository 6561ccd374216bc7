/*
 * Binds one resource card in the header carousel with its image, title and excerpt, and both the
 * action button and the whole card open the same action. Opening first reports a card-tap
 * analytics event with the resource's tracking data and link URL, then dispatches the action
 * through the item context.
 */
package com.brasazo.core.dashboard.item.v3

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.cards.ResourcesHeaderResourceCard
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

class ResourceHeaderResourceItem(
  private val resource: ResourcesHeaderResourceCard,
  private val itemContext: DashboardItemContext
) : AdapterItem<ItemViewHolder>() {

  override fun bind(viewHolder: ItemViewHolder, position: Int) {
    Logger2.e("bind resource header resource position ${position}")
    val view = viewHolder.itemView
    resource.image?.let { itemContext.loadImage(view.findViewById<ImageView>(ViewIds.resourceImage), it) }
    view.findViewById<TextView>(ViewIds.titleText).text = resource.title
    view.findViewById<TextView>(ViewIds.excerptText).text = resource.excerpt

    view.findViewById<Button>(ViewIds.actionButton).setOnClickListener {
      openAction()
    }

    view.setOnClickListener {
      openAction()
    }

  }

  private fun openAction() {
    val link = resource.itemAction
    // The item action must be a Link; any other kind fails this cast, so no event is tracked and
    // no action is dispatched.
    val actionSpec = (link as ActionSpec.Link).url
    val attrs = EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value)
    // The card type is fixed here rather than taken from the tracking attributes.
    attrs.setCardType("resources-header")
    attrs.setCardUuid(resource.trackingAttributes.cardUuid)
    attrs.setSelectedWeek(resource.trackingAttributes.selectedWeek)
    attrs.setCardPosition(resource.trackingAttributes.cardPosition)
    attrs.setSelectedOptionUuid(resource.uuId)
    attrs.setResourceUrl(actionSpec)
    itemContext.trackAnalytics(attrs)
    itemContext.dispatchAction(resource.itemAction)
  }

  override fun getLayoutResId() = R.layout.card_dashboard_v3_resources_header_resource
}
