/*
 * Handles a tap on a list item card by running the action with the anchor view's context and a YES
 * response, then reporting the action's analytics bundle, which may be null, through the list
 * item's context.
 */
package com.brasazo.core.dashboard.item

import android.view.View
import com.brasazo.core.analytics.attributes.toEventAttributes
import com.brasazo.core.dashboard.actions.ActionQueryResponse
import com.brasazo.core.dashboard.model.EncapsulatedActionDef

/**
 * Click handler for [EncapsulatedActionDef] for List Item rectangle cards
 */
internal class ListItemActionListener(
    private val definition: EncapsulatedActionDef,
    private val anchor: View,
    private val listItem: DashboardListItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        definition.actionImplementation.run(anchor.context, ActionQueryResponse.YES)
        listItem.itemContext.trackAnalytics(definition.analyticsBundle?.toEventAttributes())
    }
}
