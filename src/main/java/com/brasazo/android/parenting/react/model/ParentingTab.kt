package com.brasazo.android.parenting.react.model

/**
 * The parenting tab a React view shows; value is the name JS knows it by.
 */
enum class ParentingTab(val value: String) {
    HOME("HOME"),
    LEARN("LEARN"),
    ME("ME");

    /** The name deep links and push notifications give the tab in their "tab" parameter. */
    val tabName: String get() = name.lowercase()
}
