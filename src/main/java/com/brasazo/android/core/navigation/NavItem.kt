package com.brasazo.android.core.navigation

/**
 * One tab of the bottom navigation bar: the nav graph it opens and the label it shows.
 */
data class NavItem(
    val navGraph: String,
    val title: String
)
