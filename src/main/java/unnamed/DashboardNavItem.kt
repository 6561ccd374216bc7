/*
 * Binds a dashboard header card that shows its nav items as a horizontal, snapping RecyclerView.
 * On bind, the adapter is refilled from card.items, and after a short delay the list scrolls to a
 * saved position or, failing that, to the first selected item. The saved position lives in
 * itemContext.bundle under the datum title plus "-POS", so it outlasts rebinding of this item.
 * Tapping an item first stores the first visible position, then sends a tap analytics event and
 * dispatches the item's action. Unbind detaches the snap helper and scroll listeners so the next
 * bind can attach them again.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.item.v3.V3CardItem
import com.brasazo.joint.model.dashboard.DashboardSection
import com.brasazo.joint.model.dashboard.cards.NavCard
import com.brasazo.android.member.R.id as ViewIds

class DashboardNavItem(
    datum: DashboardV3Datum,
    val itemContext: DashboardItemContext,
    val card: NavCard
) : V3CardItem(datum, card) {

    override val section = DashboardSection.HEADER
    override fun getLayoutResId(): Int = R.layout.card_dashboard_v3_nav
    private val adapter = ItemListAdapter<ItemViewHolder>()
    private val snapHelper = LinearSnapHelper()

    /**
     * The key is built from datum.title, so two cards with the same title share one saved
     * position.
     */
    private fun persistScrollPosition(position: Int) {
        Logger.e("Saving position, pos=$position")
        itemContext.bundle.putInt("${datum.title}-POS", position)
    }

    override fun unbind(viewHolder: ItemViewHolder) {
        super.unbind(viewHolder)
        // Passing null removes the snap helper's fling listener, which lets the check in bind
        // attach it again on the next bind.
        snapHelper.attachToRecyclerView(null)
        Logger.e("Unbind, selected=${card.selectedToken}")

        viewHolder.itemView.findViewById<RecyclerView>(ViewIds.dashboardNavList).clearOnScrollListeners()
    }

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        Logger.e("Bind dashboard nav, selected=${card.selectedToken}, current:${card.currentToken}, item id=${datum.title}")
        val view = viewHolder.itemView

        val layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)

        val recyclerView = view.findViewById<RecyclerView>(ViewIds.dashboardNavList)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Falls back to 0 when nothing is selected: with items selected at index 2 this gives 2,
        // while with no selected item indexOfFirst gives -1 and the fallback gives 0.
        val initialPos = card.items.indexOfFirst { it.selected }.takeIf { it >= 0 } ?: 0

        // On tap: remember the scroll position, track the tap and dispatch the item's action
        adapter.setItemClickListener { item, _ ->
            (item as? NavCardViewItem)?.navCardItem?.let { navCardItem ->
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                // The position is stored before the action is dispatched, so a later bind of this
                // card scrolls back to where the user tapped.
                layoutManager?.let { persistScrollPosition(it.findFirstVisibleItemPosition()) }
                val attributes = EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value)
                attributes.applyDashboardV3Attributes(card.trackingAttributes)
                attributes.setTappedWeek(navCardItem.itemToken.value)
                itemContext.trackAnalytics(attributes)
                itemContext.dispatchAction(navCardItem.action)
            }
        }

        adapter.invalidate()
        adapter.addAll(card.items.map { NavCardViewItem(it) })

        // Runs 200 ms later, after the new items are laid out; a stored position wins over
        // initialPos, which applies only when the bundle has no entry for this title.
        recyclerView.postDelayed({
            Logger.e("Scrolling selected=${card.selectedToken} - initial pos=${initialPos}, context pos=${itemContext.bundle.getInt("${datum.title}-POS", -1)}")
            val scrollPosition = itemContext.bundle.getInt("${datum.title}-POS", initialPos)
            Logger.e("scroll to $scrollPosition")
            // Puts the target item 1 pixel from the list's start edge.
            layoutManager.scrollToPositionWithOffset(scrollPosition, 1)
        }, 200)

        // SnapHelper.attachToRecyclerView throws if the RecyclerView already has a different fling
        // listener, so the helper is attached only when none is set.
        if (recyclerView.onFlingListener == null) {
            snapHelper.attachToRecyclerView(recyclerView)
        }
    }
}
