/*
 * Checks the US state field. It shows the stored state's code and emits that state as valid and
 * unflagged. A pick from its popup list replaces it, is run through the validator and is flagged
 * as a change.
 */
package com.brasazo.utility.widgets

import android.app.Activity
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.joint.model.metadata.State
import com.brasazo.utility.input.ValidatedValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StateEntryWatcherTest {

    @Test
    fun theMembersStateFieldShowsTheStoredStateAndAPickFromTheListAsCodeAndName() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val field = TextView(activity).also { activity.setContentView(it) }
        val values = mutableListOf<ValidatedValue<State?>>()
        // The validator rejects only TX, so picking Texas must come out invalid.
        field.createStateEntryWatcher(State("NY", "New York")) { it.code != "TX" }.subscribe { values += it }

        assertEquals("NY", field.text.toString())
        assertTrue(values.last().isValid)
        assertFalse(values.last().isFlagged)

        field.performClick()
        // After the click, running the main looper lets the popup list show and lay out its rows.
        shadowOf(activity.mainLooper).idle()
        val list = shadowOf(activity.application).latestListPopupWindow.listView!!
        // The row index is taken from the abbreviations array, so the list follows that array's
        // order.
        val texas = activity.resources.getStringArray(R.array.us_state_abbreviations).indexOf("TX")
        list.performItemClick(list.getChildAt(texas), texas, texas.toLong())

        assertEquals(State("TX", "Texas"), values.last().value)
        assertFalse(values.last().isValid)
        assertTrue(values.last().isFlagged)
        assertEquals("TX", field.text.toString())
    }
}
