/*
 * Opens the interface inventory screen and jumps its pager to page index 6 without animation. It
 * then checks that the attributes list there lays out more than one row.
 */
package com.brasazo.core.ui.misc

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.navigation.NavVector
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InterfaceInventoryTest {

    @get:Rule
    val session = MemberSession()

    @Test
    fun theAttributesStyleSheetListsTheThemeAttributes() {
        val screen = session.open(NavVector.InterfaceInventory)
        screen.findViewById<ViewPager2>(R.id.interfaceInventoryPager).setCurrentItem(6, false)
        session.settle(500)
        val rows = screen.findViewById<RecyclerView>(R.id.attributesList)
        // The failure message gives both the row count and the list height, so a list with no
        // height can be told apart from one with too few rows.
        assertTrue("${rows.childCount} rows shown, ${rows.height} px high", rows.childCount > 1)
    }
}
