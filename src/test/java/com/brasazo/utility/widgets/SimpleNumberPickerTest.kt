/*
 * Checks the number picker's plus button and typed entry against its range, covering what it
 * reports to the listener and what it shows.
 */
package com.brasazo.utility.widgets

import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SimpleNumberPickerTest {
    private val picker = SimpleNumberPicker(ApplicationProvider.getApplicationContext<Context>())
    private val reported = mutableListOf<Int>()

    /**
     * JUnit builds a new instance per test, so each test starts at 9 in 0..10; the listener is set
     * after the value, so 9 is never reported.
     */
    init {
        picker.range = 0..10
        picker.value = 9
        picker.valueChangeListener = { _, v -> reported += v }
    }

    @Test
    fun stepsStayInTheRangeAndReportTheShownValue() {
        val plus = picker.findViewById<ImageView>(R.id.plusButton)
        plus.performClick()
        // The second click stays at the upper bound but still reports 10 again.
        plus.performClick()
        assertEquals(10, picker.value)
        assertEquals(listOf(10, 10), reported)
        assertEquals("10", picker.findViewById<EditText>(R.id.editView).text.toString())
    }

    @Test
    fun typedNumbersAreTakenAndOutOfRangeOnesClamped() {
        val edit = picker.findViewById<EditText>(R.id.editView)
        assertTrue(edit.isEnabled)
        edit.setText("4")
        assertEquals(4, picker.value)
        // 42 is clamped to 10 and reported once; rewriting the shown text to 10 adds no further
        // report.
        edit.setText("42")
        assertEquals(10, picker.value)
        assertEquals(listOf(4, 10), reported)
    }

    @Test
    fun aTypedNumberAboveTheRangeIsShownAsTheClampedValue() {
        val edit = picker.findViewById<EditText>(R.id.editView)
        edit.setText("42")
        assertEquals("10", edit.text.toString())
    }
}
