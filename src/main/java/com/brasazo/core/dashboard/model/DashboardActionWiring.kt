package com.brasazo.core.dashboard.model

import android.view.View
import android.widget.TextView
import com.brasazo.core.analytics.attributes.toEventAttributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.actions.ActionQueryResponse

/**
 * Apply this [EncapsulatedActionDef] to a [TextView] button
 * This shows and enables the view when an action is given, and hides it otherwise.
 * This also sets relevant analytics on click, and launches the given click action when clicked.
 */
fun TextView.wireUpActionOrHide(actionDef: EncapsulatedActionDef?, dashboardContext: DashboardItemContext) {
    if (actionDef != null) {
        visibility = View.VISIBLE
        text = actionDef.text
        setOnClickListener {
            // Analytics is tracked before the action launches; with no bundle, the click launches
            // without tracking.
            actionDef.analyticsBundle?.let { dashboardContext.trackAnalytics(it.toEventAttributes()) }
            actionDef.actionImplementation.run(context, ActionQueryResponse.YES)
        }
        isEnabled = true
    } else {
        // GONE rather than INVISIBLE, so a missing action takes no layout space; text and listener
        // from earlier calls are left unchanged.
        visibility = View.GONE
    }
}
