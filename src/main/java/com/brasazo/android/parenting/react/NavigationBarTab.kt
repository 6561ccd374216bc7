package com.brasazo.android.parenting.react

/**
 * A closed set of singleton tabs, each holding a fixed upper-case name.
 */
sealed class ParentingTab2(val name: String) {
    object Home : ParentingTab2("HOME")
    object Care : ParentingTab2("CARE")

    object Learn : ParentingTab2("LEARN")
    object Library : ParentingTab2("LIBRARY")

    object Me : ParentingTab2("ME")
}
