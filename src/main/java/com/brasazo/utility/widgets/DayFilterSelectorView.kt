/*
 * Shows one selected date from a short list with previous and next arrows, and publishes the
 * selection through two observable sources. The backing list starts as today plus the next seven
 * days and can be replaced through dates. The selectedIndex setter is the single path that changes
 * the index: it updates indexSourceImpl, then dateSourceImpl, then the label and arrows, which
 * keeps both sources pointing at the same entry. Arrow taps go to optional external handlers when
 * set, and otherwise step the selection by one.
 */
package com.brasazo.utility.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brasazo.android.member.R
import com.brasazo.joint.utility.coroutines.AppointmentUpdateFlow
import com.brasazo.joint.utility.coroutines.ObservableValue
import com.brasazo.joint.utility.time.relativeDayLabel
import com.brasazo.utility.extensions.setVisibleOrInvisible
import com.soywiz.klock.Date
import com.soywiz.klock.DateTime
import com.soywiz.klock.days
import com.soywiz.klock.plus

/**
 * Provides a cycle view for switching between a limited set of dates
 *
 * - `indexSource` represents the selected index in the set
 * - `dateSource` represents the underlying date instance of the selected index
 */
class DayFilterSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Read once at construction, so the default list does not roll over if the view lives past
     * midnight.
     */
    private val today = DateTime.nowLocal().local.date
    /**
     * The inclusive range 0..7 gives eight dates, today through today plus seven days.
     */
    private val dateItems = (0..7).map {
        today + it.days
    }.toMutableList()
    /**
     * Starts at index 1 in the layout editor preview and at 0 at runtime.
     */
    private val indexSourceImpl = AppointmentUpdateFlow(if (isInEditMode) 1 else 0)
    val dateSource: ObservableValue<Date>
        get() = dateSourceImpl
    val indexSource: ObservableValue<Int>
        get() = indexSourceImpl
    /**
     * Declared before the init block, so it is initialised before refreshViews runs there.
     */
    private val dateSourceImpl = AppointmentUpdateFlow<Date>(dateItems[indexSourceImpl.value ?: 0])

    init {
        LayoutInflater.from(context).inflate(R.layout.view_day_filter_selector, this)
        refreshViews()

        // A set handler replaces the default step: it receives the current index, and the
        // selection stays unchanged unless the handler sets selectedIndex.
        findViewById<ImageView>(R.id.nextButton).setOnClickListener {
            nextClickHandler?.invoke(selectedIndex) ?: run {
                selectNext()
            }
        }
        findViewById<ImageView>(R.id.prevButton).setOnClickListener {
            prevClickHandler?.invoke(selectedIndex) ?: run {
                selectPrevious()
            }
        }
    }

    var nextClickHandler: ((Int) -> Unit)? = null
    var prevClickHandler: ((Int) -> Unit)? = null

    var dates: List<Date>
        get() = dateItems
        set(value) {
            dateItems.clear()
            dateItems.addAll(value)
            // Clamps an index that falls past the new list to its last entry. For example, index 5
            // with three new dates becomes 2.
            if (indexSourceImpl.value ?: 0 >= dateItems.size) {
                indexSourceImpl.update(dateItems.size - 1)
            }
            // An empty list skips the date update and the redraw.
            if (dateItems.isNotEmpty()) {
                dateSourceImpl.update(dateItems[selectedIndex])
                refreshViews()
            }
        }

    var selectedIndex: Int
        get() = indexSourceImpl.value ?: 0
        set(i) {
            // Only the upper end is clamped. For example, 10 with eight dates becomes 7.
            val index = i.coerceAtMost(dates.lastIndex)
            // Setting the current index again publishes nothing and skips the redraw.
            if (index != indexSourceImpl.value) {
                indexSourceImpl.update(index)
                dateSourceImpl.update(dates[index])
                refreshViews()
            }
        }

    private fun selectPrevious() {
        if (selectedIndex > 0) selectedIndex -= 1
    }

    private fun selectNext() {
        if (selectedIndex < dates.size - 1) selectedIndex += 1
    }

    private fun refreshViews() {
        val dayLabel: TextView = findViewById(R.id.selectedDayLabel)
        dayLabel.text = dateItems[selectedIndex].relativeDayLabel
        val previousButton: ImageView = findViewById(R.id.prevButton)
        // Arrows are hidden at either end of the list, so the user cannot step past it.
        previousButton.setVisibleOrInvisible(selectedIndex > 0)
        val nextButton: ImageView = findViewById(R.id.nextButton)
        nextButton.setVisibleOrInvisible(selectedIndex < dateItems.size - 1)
    }
}
