/*
 * Shows a container card's child cards in a horizontal carousel that snaps one card at a time,
 * with a tab strip marking the current card. The adapter, snap helper and selectedPosition belong
 * to the item and outlive any view holder: bind attaches them to the view it gets, and unbind
 * detaches them. Scroll callbacks keep selectedPosition on the centred card so that a rebind can
 * return to it, and swipes that settle on a new card are reported to analytics.
 */
package com.brasazo.core.dashboard.item.v3

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.item.v3.carousel.BaseCarouselItem
import com.brasazo.core.dashboard.item.v3.carousel.ConfirmationItem
import com.brasazo.core.dashboard.item.v3.carousel.QuadrantCarouselItem
import com.brasazo.core.dashboard.item.v3.carousel.ResourceCarouselItem
import com.brasazo.core.dashboard.item.v3.carousel.ResponseItem
import com.brasazo.joint.model.dashboard.cards.CarouselCard
import com.brasazo.joint.model.dashboard.cards.CarouselContainerCard
import kotlinx.android.synthetic.main.card_dashboard_v3_carousel_container.view.*
import unnamed.AdapterItem
import unnamed.DashboardV3Datum
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger2

class CarouselContainerItem(
    datum: DashboardV3Datum,
    val itemContext: DashboardItemContext,
    val container: CarouselContainerCard
) : V3CardItem(datum, container) {

    private val adapter = ItemListAdapter<ItemViewHolder>()
    private val snapHelper = PagerSnapHelper()
    /**
     * Adapter position of the card last found under the carousel centre; null until a scroll finds
     * one, and kept across binds.
     */
    private var selectedPosition: Int? = null

    /**
     * The when has no else branch, so it must name every CarouselCard subtype.
     */
    private fun createCarouselItem(card: CarouselCard): AdapterItem<ItemViewHolder> {
        return when (card) {
            is CarouselCard.ResponseCard -> ResponseItem(card, itemContext)
            is CarouselCard.ConfirmationCard -> ConfirmationItem(card, itemContext)
            is CarouselCard.ResourceCard -> ResourceCarouselItem(card, itemContext)
            is CarouselCard.QuadrantCard -> QuadrantCarouselItem(card, itemContext)
        }
    }

    /**
     * bind adds a new scroll listener each time, so clearing them all here keeps listeners from
     * stacking up on a recycled view.
     */
    override fun unbind(viewHolder: ItemViewHolder) {
        super.unbind(viewHolder)
        snapHelper.attachToRecyclerView(null)
        viewHolder.itemView.cardRecyclerView.clearOnScrollListeners()
        Logger2.e("Unbind")
    }

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        Logger2.e("Binding Carousel Item")
        val itemView = viewHolder.itemView

        // A new horizontal LinearLayoutManager on each bind, since one layout manager instance
        // can't serve two RecyclerViews.
        itemView.cardRecyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        itemView.cardRecyclerView.adapter = adapter
        snapHelper.attachToRecyclerView(itemView.cardRecyclerView)

        var userScrolling = false
        // Both values are local to this bind. lastPosition starts at -1, which no adapter position
        // equals, so the first card settled on counts as a change.
        var lastPosition : Int? = -1
        itemView.cardRecyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                // Selects the tab of the card under the centre of the carousel
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Probes the middle of the item view; on a 1080 by 400 pixel view that is the
                    // point (540, 200).
                    val centerView = itemView.cardRecyclerView
                        .findChildViewUnder((itemView.width / 2).toFloat(), (itemView.height / 2).toFloat())
                    if (centerView != null) {
                        val newPosition = itemView.cardRecyclerView.getChildAdapterPosition(centerView)
                        // getChildAdapterPosition gives -1 (NO_POSITION) for a view without an
                        // adapter position, and that case is skipped; the inequality stops the
                        // same tab being reselected on every frame.
                        if (newPosition >= 0 && newPosition != selectedPosition) {
                            itemView.tabLayout.getTabAt(newPosition)?.select()
                            selectedPosition = newPosition
                        }
                    }

                    // True if the latest frame moved sideways, whether from a drag, a fling or the
                    // snap; onScrollStateChanged reads it once scrolling stops.
                    userScrolling = dx != 0
                }

                // Reports a swipe once scrolling settles on a newly selected card
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Example: a swipe from card 0 to card 1 with lastPosition 0 sets
                    // selectedPosition to 1, so one event goes out when the state turns idle, and
                    // lastPosition becomes 1 so settling on card 1 again sends nothing.
                    if (userScrolling && newState == RecyclerView.SCROLL_STATE_IDLE && selectedPosition != lastPosition) {
                        selectedPosition?.let { selected ->
                            lastPosition = selectedPosition
                            // The cast requires every adapter item to extend BaseCarouselItem;
                            // otherwise this throws ClassCastException when scrolling stops.
                            val card = (adapter.getItem(selected) as BaseCarouselItem<*>).card
                            itemContext.trackAnalytics(
                                EventAttributes(EventName.DASHBOARD_V3_MAP_CAROUSEL_CARD_SWIPE.value).apply {
                                    setCarouselCardType(card.attributes.cardType)
                                    setCarouselCardUuid(card.attributes.cardUuid)
                                    setCarouselCardPosition(lastPosition)
                                    setSelectedWeek(card.attributes.selectedWeek)
                                }
                            )
                        }
                    } else if (!userScrolling && selectedPosition != lastPosition) {
                        // With no sideways movement the new selection is recorded without an
                        // event, so later swipes are compared against it.
                        lastPosition = selectedPosition
                    }
                }
            }
        )

        // Items are built only while the adapter is empty, normally on the first bind. If
        // container.cards is empty, this block runs again on every bind.
        if (adapter.getGroupCount() == 0) {
            Logger2.e("Loading adapter")
            container.cards.forEach { card ->
                adapter.add(createCarouselItem(card))
            }
        }
        // Tabs are set up on every bind, since the view holder may differ from the last one.
        itemView.tabLayout.removeAllTabs()
        // No tab listener is added, so the tabs only mirror the scroll position.
        itemView.tabLayout.isFocusable = false
        // Tab i matches adapter item i. The scroll listener relies on this when it
        // selects tabs by adapter position.
        container.cards.forEach { _ ->
            itemView.tabLayout.addTab(itemView.tabLayout.newTab().also {
                it.setIcon(R.drawable.tab_selector_carousel)
                it.view.isFocusable = false
            })
        }

        // One card gets a start padding from resources and no tab strip. Otherwise the padding is
        // reset to 0 and the tabs are shown, since a recycled view may keep the single-card
        // settings.
        if (container.cards.size == 1) {
            itemView.cardRecyclerView.setPadding(
                itemView.resources.getDimensionPixelOffset(R.dimen.dashboard_v3_carousel_single_card_start_pad),
                itemView.cardRecyclerView.paddingTop,
                itemView.cardRecyclerView.paddingRight,
                itemView.cardRecyclerView.paddingBottom
            )
            itemView.tabLayout.visibility = View.GONE
        } else {
            itemView.cardRecyclerView.setPadding(
                0,
                itemView.cardRecyclerView.paddingTop,
                itemView.cardRecyclerView.paddingRight,
                itemView.cardRecyclerView.paddingBottom
            )
            itemView.tabLayout.visibility = View.VISIBLE
        }
        // Scrolls back to the card shown when this item was last bound; null on the first bind, so
        // nothing moves.
        selectedPosition?.let {
            itemView.cardRecyclerView.scrollToPosition(it)
            itemView.tabLayout.getTabAt(it)?.select()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.card_dashboard_v3_carousel_container
    }
}
