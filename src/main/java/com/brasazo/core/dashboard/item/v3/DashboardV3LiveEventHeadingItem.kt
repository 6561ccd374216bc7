/*
 * Builds a dashboard card that lists live events: a title, an optional subheader, an inner list of
 * at most two events and a "see all" call to action. bind fills the heading views, attaches this
 * item's own adapter to the inner RecyclerView and empties it. It then adds either one
 * UpcomingEventsItem placeholder, hiding the heading's call to action, or one EventItem row per
 * event through bindEvents. Each tap on a call to action records a DASHBOARD_V3_CARD_TAP analytics
 * event and then either dispatches the card action or opens the event's link in a web view.
 */
package com.brasazo.core.dashboard.item.v3

import android.util.Size
import android.view.View
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.cards.LiveEventsHeadingCard
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.getDimen
import com.brasazo.utility.extensions.parseUri
import com.brasazo.utility.time.casualDateFormat
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.launch
import unnamed.AdapterItem
import unnamed.DashboardV3Datum
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds
import unnamed.tzDateTimeToZoned

class DashboardV3LiveEventHeadingItem(
    datum: DashboardV3Datum,
    val itemContext: DashboardItemContext,
    val card: LiveEventsHeadingCard,
) : V3CardItem(datum, card) {

    /**
     * One adapter per card item, reused on every bind, so its contents must be reset each time.
     */
    private val adapter = ItemListAdapter<ItemViewHolder>()

    override fun getLayoutResId(): Int = R.layout.card_dashboard_v3_live_event_header

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        // Only the first two classes are shown: with five classes the list gets entries 0 and 1,
        // and with none it takes the placeholder path.
        val events = card.classes.take(2)
        val itemView = viewHolder.itemView

        itemView.findViewById<TextView>(ViewIds.eventsTitle).text = card.header

        // A blank or whitespace-only subheader counts as missing, so the body view is hidden
        // rather than left as an empty gap.
        val subheader = card.subheader.takeIf { it.isNotBlank() }
        if (subheader != null) {
            itemView.findViewById<TextView>(ViewIds.eventsBody).visibility = View.VISIBLE
            itemView.findViewById<TextView>(ViewIds.eventsBody).text = subheader
        } else {
            itemView.findViewById<TextView>(ViewIds.eventsBody).visibility = View.GONE
        }

        // The layout manager and adapter are set again on every bind because the view holder may
        // be reused from another card.
        itemView.findViewById<RecyclerView>(ViewIds.upcomingEventsList).apply {
            layoutManager = LinearLayoutManager(itemView.context)
            adapter = this@DashboardV3LiveEventHeadingItem.adapter
        }
        // Clearing first matters for the placeholder path, which uses add and would otherwise
        // append to rows from an earlier bind.
        adapter.clear()

        // The placeholder row carries its own call to action with the same action, so the heading
        // one is hidden to avoid showing two.
        if (events.isEmpty()) {
            adapter.add(UpcomingEventsItem(itemContext, card))
            itemView.findViewById<TextView>(ViewIds.cta).visibility = View.GONE
        } else {
            bindEvents(viewHolder, events)
        }
    }

    private fun bindEvents(holder: ItemViewHolder, events: List<LiveEventsHeadingCard.LiveEvent>) {
        val itemView = holder.itemView

        // Each event is paired with its index in the trimmed list, so the index is 0 or 1.
        val eventItems = events.mapIndexed { index, cardItem -> EventItem(cardItem, index, itemContext) }
        adapter.setList(eventItems)

        itemView.findViewById<TextView>(ViewIds.cta).apply {
            visibility = View.VISIBLE
            // With no action the label becomes null and the button shows no text, but it is still
            // made visible.
            text = card.action?.label
            setOnClickListener {
                // The position is null because this tap concerns the whole list, not one event;
                // tracking is sent before the action is dispatched.
                val attributes = EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value)
                attributes.applyDashboardV3Attributes(card.trackingAttributes)
                attributes.setVirtualEventTitle("See all virtual classes")
                attributes.setVirtualEventPosition(null)
                itemContext.trackAnalytics(attributes)
                itemContext.dispatchAction(card.action)
            }
        }
        // Announce the call to action as a button
        ViewCompat.setAccessibilityDelegate(itemView.findViewById<TextView>(ViewIds.cta), HeadingAccessibilityDelegate())
    }

    /**
     * One row of the inner list, showing a single event with its host, date, optional picture and
     * its own link button.
     */
    class EventItem(
        val cardItem: LiveEventsHeadingCard.LiveEvent,
        index: Int,
        val itemContext: DashboardItemContext,
    ) : AdapterItem<ItemViewHolder>() {

        override fun getLayoutResId(): Int = R.layout.card_dashboard_v3_live_event

        override fun bind(viewHolder: ItemViewHolder, position: Int) {
            viewHolder.itemView.apply {
                findViewById<TextView>(ViewIds.eventTitle).text = cardItem.title
                findViewById<TextView>(ViewIds.eventHost).text = context.getString(R.string.live_event_host, cardItem.host)
                // The event's date string is turned into a zoned time and then shown in the casual
                // format for the view's context.
                findViewById<TextView>(ViewIds.eventDate).text = cardItem.date.tzDateTimeToZoned().casualDateFormat(context)
                // With no image the picture is hidden, and nothing is loaded.
                findViewById<CircleImageView>(ViewIds.profilePic).visibility = View.GONE
                // The reset above the check matters for reused rows: a row that showed a picture
                // earlier would otherwise keep it.
                cardItem.image?.let {
                    findViewById<CircleImageView>(ViewIds.profilePic).visibility = View.VISIBLE
                    // The picture is requested at a square size, with dashboard_card_icon_size as
                    // both width and height.
                    itemContext.loadImage(
                        findViewById<CircleImageView>(ViewIds.profilePic),
                        it,
                        null,
                        Size(
                            context.getDimen(R.dimen.dashboard_card_icon_size),
                            context.getDimen(R.dimen.dashboard_card_icon_size),
                        ),
                    )
                }
                findViewById<TextView>(ViewIds.cta).apply {
                    text = cardItem.action.label
                    setOnClickListener {
                        // The action is read as a Link to get the URL that the web view opens.
                        val url = (cardItem.action as ActionSpec.Link).url
                        // Navigation runs in the item context's coroutine scope; if the view has
                        // no activity, nothing opens, but the analytics below still run.
                        itemContext.coroutineScope.launch {
                            viewHolder.itemView.findActivity()?.let { activity ->
                                NavVector.GenericWebView(
                                    url.parseUri(),
                                    ActivityDecorationSpec(
                                        showBottomNav = false,
                                        showToolbarShadow = false,
                                        title = cardItem.title,
                                    ),
                                    R.id.action_dashboardFragment_to_genericWebViewFragment,
                                ).asNavInstance(activity).navigate(activity)
                            }
                        }
                        // Tracking is started right after the navigation is launched, without
                        // waiting for the coroutine to finish.
                        val attributes = EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value)
                        attributes.applyDashboardV3Attributes(cardItem.attributes)
                        attributes.setVirtualEventTitle(cardItem.title)
                        // The position comes from this bind call, so it tells which row was
                        // tapped, for example 1 for the second event.
                        attributes.setVirtualEventPosition(position)
                        itemContext.trackAnalytics(attributes)
                    }
                }
                // Announce the call to action as a button
                ViewCompat.setAccessibilityDelegate(findViewById<TextView>(ViewIds.cta), EventItemAccessibilityDelegate())
            }
        }

        // Custom accessibility delegate for EventItem to set the class name as "Button"
        class EventItemAccessibilityDelegate : AccessibilityDelegateCompat() {
            /**
             * The class name is set after super, so it replaces the default name that super filled
             * in and screen readers announce a button.
             */
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info?.className = "Button"  // Set the class name to "Button"
            }
        }
    }

    /**
     * Placeholder row used when the card has no events; its button sends the same analytics and
     * action as the heading's call to action.
     */
    class UpcomingEventsItem(
        val itemContext: DashboardItemContext,
        val card: LiveEventsHeadingCard,
    ) : AdapterItem<ItemViewHolder>() {

        override fun getLayoutResId(): Int = R.layout.card_dashboard_v3_upcoming_events

        override fun bind(viewHolder: ItemViewHolder, position: Int) {
            viewHolder.itemView.apply {
                // Only the click listener is set here; the button's text comes from the row's
                // layout.
                findViewById<TextView>(ViewIds.cta).apply {
                    setOnClickListener {
                        val attributes = EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value)
                        attributes.applyDashboardV3Attributes(card.trackingAttributes)
                        attributes.setVirtualEventTitle("See all virtual classes")
                        attributes.setVirtualEventPosition(null)
                        itemContext.trackAnalytics(attributes)
                        itemContext.dispatchAction(card.action)
                    }
                }
                // Announce the call to action as a button
                ViewCompat.setAccessibilityDelegate(findViewById<TextView>(ViewIds.cta), UpcomingEventsAccessibilityDelegate())
            }
        }

        // Custom accessibility delegate for UpcomingEventsItem to set the class name as "Button"
        class UpcomingEventsAccessibilityDelegate : AccessibilityDelegateCompat() {
            /**
             * As in the other delegates, the class name is written after the default setup so it
             * takes effect.
             */
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info?.className = "Button"  // Set the class name to "Button"
            }
        }
    }

    // Custom accessibility delegate for HeadingItem to set the class name as "Button"
    class HeadingAccessibilityDelegate : AccessibilityDelegateCompat() {
        /**
         * Applied to the heading's call to action in bindEvents, the only path that makes that
         * view visible.
         */
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info?.className = "Button"  // Set the class name to "Button"
        }
    }

    companion object
}
