/*
 * Binds a dashboard fertility-status card to its layout and handles taps on the card's update
 * link. bind() sets the greeting title from a freshly refreshed user inside a coroutine. It builds
 * the status description from the card and renders it as HTML. When the card has an action, it
 * labels the link and attaches a StatusClickListener. That listener records a card-tap analytics
 * event and then opens the action's URL in the fertility survey web view.
 */
package com.brasazo.core.dashboard.item.v3

import android.view.View
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.cards.FertilityStatusCard
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.getStringFormatted
import kotlinx.coroutines.launch
import unnamed.DashboardV3Datum
import unnamed.ItemViewHolder
import unnamed.MessageFormatter
import com.brasazo.android.member.R.id as ViewIds

class DashboardV3FertilityItem(
    datum: DashboardV3Datum,
    val itemContext: DashboardItemContext,
    val card: FertilityStatusCard
) : V3CardItem(datum, card) {
    /**
     * Keeps the link, the card's root view and the owning item, so a tap can read the card's
     * tracking attributes and status at click time and find an activity from the view.
     */
    private class StatusClickListener(
        private val link: ActionSpec.Link,
        private val itemView: View,
        private val item: DashboardV3FertilityItem
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            with(item.itemContext) {
                trackAnalytics(
                    EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                        applyDashboardV3Attributes(item.card.trackingAttributes)
                        // Kotlin's toString() on a null status gives the text "null", so a card
                        // without a status still sends this attribute.
                        setCurrentFertilityStatus(item.card.status.toString())
                    }
                )
            }
            // The tap is tracked before navigating; if no activity can be found from the view, the
            // event is still recorded but nothing opens.
            itemView.findActivity()?.let { appCompatActivity ->
                appCompatActivity.navigateTo(
                    NavVector.FertilitySurveyWebView(
                        link.url, R.id.action_dashboardFragment_to_fertilitySurveyFragment
                    )
                )
            }
        }
    }

    override fun bind(
        viewHolder: ItemViewHolder,
        position: Int
    ) {
        viewHolder.itemView.run {
            // The title is filled only after refreshUser() returns, so it appears after the rest
            // of bind() has run synchronously.
            itemContext.coroutineScope.launch {
                val user = itemContext.userRepo.refreshUser()
                findViewById<TextView>(ViewIds.fertilityStatusTitle).text =
                    getStringFormatted(R.string.fertility_status_title, user.firstName)
            }

            val label = getStringById(R.string.status_label)
            val status = card.status
            // With a status, the fertility_status format gets the status label and the body;
            // without one, the body alone is shown, and a null body becomes "null".
            val statusText = status?.let { st ->
                getStringFormatted(R.string.fertility_status, label, card.body)
            } ?: card.body.toString()
            // The description goes through htmlToSpanned, so markup in the card body is rendered
            // rather than shown as raw tags.
            findViewById<TextView>(ViewIds.fertilityStatusDescription).text =
                MessageFormatter.htmlToSpanned(statusText)

            // When the card has no action, this bind gives the update link no text or listener.
            card.action?.let { action ->
                action as ActionSpec.Link
                val addStatusLabel = getStringById(R.string.button_label_add_status_text)
                findViewById<TextView>(
                    ViewIds.fertilityStatusUpdateLink
                ).text =
                    status?.let {
                        getStringById(R.string.button_label_update)
                    } ?: addStatusLabel
                findViewById<TextView>(
                    ViewIds.fertilityStatusUpdateLink
                ).setOnClickListener(StatusClickListener(action, this, this@DashboardV3FertilityItem))
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.card_dashboard_v3_fertility_status
}
