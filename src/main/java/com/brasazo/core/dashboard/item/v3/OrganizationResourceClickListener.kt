/*
 * Handles taps on an organization resource card. When clicked, it reads the item's context and
 * card, sends a card-tap analytics event with the card's tracking attributes and the given URL,
 * and only then dispatches the card's action.
 */
package com.brasazo.core.dashboard.item.v3

import android.view.View
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes

internal class OrganizationResourceClickListener(
    private val url: String,
    private val item: OrganizationResourceItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dashboardItemContext = item.itemContext
        dashboardItemContext.trackAnalytics(
            EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                applyDashboardV3Attributes(item.card.trackingAttributes)
                setResourceUrl(url)
            }
        )
        item.itemContext.dispatchAction(item.card.action)
    }
}
