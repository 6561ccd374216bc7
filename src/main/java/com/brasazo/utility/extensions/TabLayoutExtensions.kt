/*
 * Looks up a TabLayout tab by its tag, scanning positions in order; a null tag yields null.
 */
package com.brasazo.utility.extensions

import com.google.android.material.tabs.TabLayout

fun TabLayout.findTabByTag(tag: String?): TabLayout.Tab? {
    if (tag == null) {
        return null
    }

    return (0 until tabCount).asSequence().map { idx -> getTabAt(idx) }.find { it?.tag == tag }
}
