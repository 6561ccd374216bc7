/*
 * A nav item bound to the chevron layout with no icon; its second constructor builds the nav
 * vector from a navigation action resource id.
 */
package com.brasazo.core.ui.support.fielditems.nav

import androidx.annotation.IdRes
import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavVector

class ChevronNavItem(
    title: CharSequence,
    navVector: NavVector,
    onClickHandler: (NavItem.() -> Unit)? = null
) : NavItem(title, navVector, R.layout.item_navigation_chevron, onClickHandler, null, null) {

    constructor(title: CharSequence, @IdRes pathResId: Int, onClickHandler: (NavItem.() -> Unit)? = null)
        : this(title, NavVector.ViaNavGraph(0, actionId = pathResId),
        onClickHandler)

}
