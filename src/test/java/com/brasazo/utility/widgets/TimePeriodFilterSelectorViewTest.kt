/*
 * Checks that the period buttons act as a single choice that can be cleared, with the choice
 * mirrored in periodSource and in each button's selected state.
 */
package com.brasazo.utility.widgets

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimePeriodFilterSelectorViewTest {
    @Test
    fun tappingAPeriodSelectsItAndTappingItAgainClearsIt() {
        // Built straight from the application context, with no activity.
        val selector = TimePeriodFilterSelectorView(ApplicationProvider.getApplicationContext<Context>())
        val morning = selector.findViewById<View>(R.id.periodMorningButton)
        val evening = selector.findViewById<View>(R.id.periodEveningButton)

        morning.performClick()
        assertEquals(FilterTimePeriod.MORNING, selector.periodSource.value)
        // Picking another period replaces the first and deselects its button.
        evening.performClick()
        assertEquals(FilterTimePeriod.EVENING, selector.periodSource.value)
        assertTrue(evening.isSelected)
        assertFalse(morning.isSelected)
        // Tapping the selected period again empties the source.
        evening.performClick()
        assertNull(selector.periodSource.value)
        assertFalse(evening.isSelected)
    }
}
