/*
 * A nav item bound to the plain navigation layout, with no icon and no icon visibility flag.
 */
package com.brasazo.core.ui.support.fielditems.nav

import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavVector

class PlainNavItem(
    title: CharSequence,
    navVector: NavVector,
    onClickHandler: (NavItem.() -> Unit)? = null
): NavItem(title, navVector, R.layout.item_navigation_plain, onClickHandler, null, null)
