/*
 * Closed set of five singleton navigation tabs, each holding a fixed uppercase name.
 */
package com.brasazo.android.parenting.react

sealed class NavigationBarTab(val name: String) {
    object Home : NavigationBarTab("HOME")
    object Care : NavigationBarTab("CARE")

    object Learn : NavigationBarTab("LEARN")
    object Library : NavigationBarTab("LIBRARY")

    object Me : NavigationBarTab("ME")
}
