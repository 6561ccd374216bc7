/*
 * Renders a horizontal, page-snapping carousel of resource cards. The inner adapter is filled, and
 * the padding set, only on the first bind of this item instance; later binds just reattach the
 * layout manager, adapter and snap helper. Unbind detaches the snap helper and clears scroll
 * listeners so the same helper can be attached to whichever RecyclerView is bound next.
 */
package com.brasazo.core.dashboard.item.v3

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.ResourcesHeaderContainerCard
import unnamed.DashboardV3Datum
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

class ResourcesHeaderItem(
  datum: DashboardV3Datum,
  val itemContext: DashboardItemContext,
  private val container: ResourcesHeaderContainerCard
) : V3CardItem(datum, container) {

  private val adapter = ItemListAdapter<ItemViewHolder>()
  private val snapHelper: PagerSnapHelper = PagerSnapHelper()

  override fun unbind(viewHolder: ItemViewHolder) {
    super.unbind(viewHolder)

    snapHelper.attachToRecyclerView(null)
    val recyclerView = viewHolder.itemView.findViewById<RecyclerView>(ViewIds.resourceRecyclerView)
    recyclerView.clearOnScrollListeners()
    Logger2.e("Unbind")
  }

  override fun bind(viewHolder: ItemViewHolder, position: Int) {
    Logger2.e("Binding Resources Header Item")
    val view = viewHolder.itemView

    view.findViewById<RecyclerView>(ViewIds.resourceRecyclerView).apply {
      // The layout is reversed and the resources are added in reverse order. In a left-to-right
      // layout the first resource therefore still appears leftmost, and adapter position 0, the
      // last resource, sits at the end.
      layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, true)
      adapter = this@ResourcesHeaderItem.adapter
    }
    snapHelper.attachToRecyclerView(view.findViewById<RecyclerView>(ViewIds.resourceRecyclerView))

    view.setNestedScrollingEnabled(false)

    // An empty adapter marks the first bind; refilling on every bind would duplicate the cards.
    if (adapter.getGroupCount() == 0) {
      Logger2.e("Loading adapter")
      container.resources?.asReversed()?.forEach {
        adapter.add(ResourceHeaderResourceItem(it, itemContext))
      }
      // A lone card gets the single-card end padding; otherwise the end padding is set to zero.
      if (container.resources?.size == 1) {
        view.findViewById<RecyclerView>(ViewIds.resourceRecyclerView).apply {
          setPadding(
            paddingLeft,
            paddingTop,
            resources.getDimensionPixelOffset(R.dimen.dashboard_v3_resources_header_resource_single_card_end_pad),
            paddingBottom
          )
        }
      } else {
        view.findViewById<RecyclerView>(ViewIds.resourceRecyclerView).apply {
          setPadding(paddingLeft, paddingTop, 0, paddingBottom)
        }
      }

      scrollPosition?.let {
        view.findViewById<RecyclerView>(ViewIds.resourceRecyclerView).apply {
          scrollToPosition(it)
        }
      }
    }

    // A tap on the card itself only tracks an analytics event, with the card's tracking attributes
    // when they are present; it dispatches no action.
    view.setOnClickListener {
      val attrs = EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value)
      v3datum.cardData.trackingAttributes?.let { attrs.applyDashboardV3Attributes(it) }
      itemContext.trackAnalytics(attrs)
    }

  }

  private var scrollPosition: Int? = null
  override fun getLayoutResId() = R.layout.card_dashboard_v3_resources_header_container
}
