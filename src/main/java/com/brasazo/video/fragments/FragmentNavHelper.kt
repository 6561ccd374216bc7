/*
 * Navigates a fragment to a destination through its own nav controller. On any failure it logs
 * readable names for the destination and the current graph, then retries with the controller found
 * from the fragment's view, and rethrows if that retry also fails.
 */
package com.brasazo.video.fragments

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.findNavController
import unnamed.Logger

fun Fragment.navigateWithinGraph(@IdRes destRes: Int) {
    val navController = findNavController()
    try {
        navController.navigate(destRes)
    } catch (e: Throwable) {
        // Ids of zero or less are never passed to getResourceName, so the label becomes null
        // instead of the lookup throwing.
        val destResLabel = destRes.takeIf { it > 0 }?.let { resources.getResourceName(it) }
        val graphResLabel = navController.graph.id
            .takeIf { it > 0 }
            ?.let { resources.getResourceName(it) }

        Logger.error("Exception using fragment nav controller navigating to $destResLabel, graph=$graphResLabel")

        // Fall back to the nav controller found from the fragment's view
        try {
            // A null view throws here and is rethrown below.
            checkNotNull(view).findNavController()?.navigate(destRes)
        } catch (t: Throwable) {
            Logger.error("Exception trying to use view as backup nav ctlr source: ${t.summary()}")
            throw t
        }
    }
}
