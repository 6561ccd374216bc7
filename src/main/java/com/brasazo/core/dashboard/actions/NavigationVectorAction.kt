/*
 * Wraps a navigation target as a parcelable action; running it finds the Activity behind the
 * context and navigates from there.
 */
package com.brasazo.core.dashboard.actions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.brasazo.core.navigation.NavInstance
import com.brasazo.core.navigation.NavVector
import kotlinx.parcelize.Parcelize

/** Goes to [navInstance] from the activity behind the tapped view (ActionType.NAVIGATE). */
@Parcelize
class NavigationVectorAction(private val navInstance: NavInstance) : ContextualAction {

    constructor(context: Context, navVector: NavVector) : this(navVector.asNavInstance(context))

    override fun run(context: Context, queryResponse: ActionQueryResponse) {
        var current: Context? = context
        // Peels ContextWrapper layers until an Activity appears; any other context ends with null
        // and nothing happens.
        while (current != null && current !is Activity) current = (current as? ContextWrapper)?.baseContext
        (current as? Activity)?.let { navInstance.navigate(it) }
    }
}
