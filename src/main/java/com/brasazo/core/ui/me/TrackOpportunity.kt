/*
 * A function object that only writes a log line naming the given NavItem's title and returns
 * nothing.
 */
package com.brasazo.core.ui.me

import com.brasazo.core.ui.support.fielditems.nav.NavItem
import unnamed.Logger2

internal object TrackOpportunity : (NavItem) -> Unit {
    override fun invoke(item: NavItem) {
        Logger2.e("Tracking opportunity for: ${item.title}")
    }
}
