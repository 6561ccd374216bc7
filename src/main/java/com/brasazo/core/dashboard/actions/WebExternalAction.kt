/*
 * Holds a URI as a parcelable action that, when run, passes it to navigateToBrowserExplicitly on
 * the given context.
 */
package com.brasazo.core.dashboard.actions

import android.content.Context
import android.net.Uri
import com.brasazo.core.navigation.navigateToBrowserExplicitly
import kotlinx.parcelize.Parcelize

/** Opens [uri] in the device's browser (ActionType.DEEP_LINK). */
@Parcelize
class WebExternalAction(private val uri: Uri) : ContextualAction {
    override fun run(context: Context, queryResponse: ActionQueryResponse) {
        context.navigateToBrowserExplicitly(uri)
    }
}
