/*
 * Binds a dashboard library card: its text, icon and explore button. Body text and image are set
 * only when the card supplies them. The button is wired in one of two ways. With a button action,
 * wiring goes through wireUpActionOrHide with a callback that records a card-tap event. Without
 * one, a click records the same event and then navigates to the library screen.
 */
package com.brasazo.core.dashboard.item.v3

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.joint.model.dashboard.cards.LibraryFootingCard
import com.brasazo.utility.extensions.findActivity
import kotlinx.coroutines.launch
import unnamed.DashboardV3Datum
import unnamed.ItemViewHolder
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

class DashboardV3LibraryFootingItem(
    datum: DashboardV3Datum,
    val itemContext: DashboardItemContext,
    val card: LibraryFootingCard
) : V3CardItem(datum, card) {

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        // Logs each bind with the item's class name and the full card.
        Logger2.e("Bind dashboard item: ${javaClass.simpleName} card: $card")
        viewHolder.itemView.run {
            // A null body leaves the layout's existing text in place.
            card.body?.run {
                findViewById<TextView>(ViewIds.libraryExploreText).text = this
            }
            // The icon is loaded through the item context only when the card has an image id.
            card.imageId?.let {
                itemContext.loadImage(findViewById<ImageView>(ViewIds.libraryExploreIcon), it)
            }
            val action = card.buttonAction
            if (action != null) {
                // The lambda passed here records a card-tap event with the card's tracking
                // attributes, using the context it is given.
                findViewById<Button>(ViewIds.libraryExploreButton).wireUpActionOrHide(action, itemContext) { ctx: DashboardItemContext ->
                    ctx.trackAnalytics(
                        EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                            applyDashboardV3Attributes(card.trackingAttributes)
                        }
                    )
                }
            } else {
                // Without an action spec the button opens the library
                findViewById<Button>(ViewIds.libraryExploreButton).setOnClickListener {
                    // The tap is recorded before navigation starts, so it is logged even when no
                    // activity is found.
                    itemContext.trackAnalytics(
                        EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                            applyDashboardV3Attributes(card.trackingAttributes)
                        }
                    )
                    // Navigation runs in a coroutine on the item context's scope and is skipped if
                    // no activity can be found from the card view.
                    itemContext.coroutineScope.launch {
                        this@run.findActivity()?.navigateTo(
                            NavVector.Library(
                                R.id.action_dashboardFragment_to_libraryV2Fragment
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Supplies the layout that the findViewById lookups in bind() resolve against.
     */
    override fun getLayoutId(): Int = R.layout.card_dashboard_v3_library_explore
}
