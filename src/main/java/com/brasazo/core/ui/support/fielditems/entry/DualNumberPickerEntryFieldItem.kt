/*
 * Edits one Int as two number pickers, a major and a minor part, and keeps them as a single
 * combined number, major times minorCount plus minor. Each picker change rebuilds the combined
 * value from both pickers and reports it through setValue as an edit. showValue splits a value
 * back into the two pickers, or resets them to the start of their ranges when it is null.
 * bindViewElements sets ranges, text entry, titles, listeners and the two labels from string
 * arrays, and the combined value is saved in a Bundle as an Int.
 */
package com.brasazo.core.ui.support.fielditems.entry

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import com.brasazo.android.member.R
import com.brasazo.utility.widgets.SimpleNumberPicker
import com.brasazo.android.member.R.id as ViewIds

class DualNumberPickerEntryFieldItem<I, O>(
        stateKey: String,
        @StringRes labelResId: Int,
        @StringRes hintResId: Int,
        @ArrayRes private val majorLabelsResId: Int,
        @ArrayRes private val majorDescriptionsResId: Int,
        getter: (I) -> Int?,
        setter: (O, Int?) -> O,
        private val majorShortTitle: Int,            // short title used in picker
        private val majorUpdateTitle: Int,
        private val minorShortTitle: Int,
        private val minorUpdateTitle: Int,
        private val majorRange: IntRange = 0..9,
        private val minorRange: IntRange = 0..11,
        private val allowTextEntry: Boolean = true
):
        StatefulFieldItem<I, O, Int, Int>(stateKey, labelResId, hintResId, getter, setter) {

    /** The health profile's names: unit labels and descriptions, and each picker's description and spoken plurals. */
    constructor(
        fieldKey: String,
        @StringRes labelRes: Int,
        @StringRes hintRes: Int,
        @ArrayRes imperialUnitHintsRes: Int,
        @ArrayRes imperialUnitHintsContentDescriptionRes: Int,
        availableValue: I.() -> Int?,
        reduce: O.(Int?) -> O,
        firstUnitContentDescriptionRes: Int,
        firstValueUpdatedPluralsRes: Int,
        secondUnitContentDescriptionRes: Int,
        secondValueUpdatedPluralsRes: Int,
        firstValues: IntRange,
        secondValues: IntRange,
    ) : this(fieldKey, labelRes, hintRes, imperialUnitHintsRes, imperialUnitHintsContentDescriptionRes, availableValue, reduce,
        firstUnitContentDescriptionRes, firstValueUpdatedPluralsRes, secondUnitContentDescriptionRes, secondValueUpdatedPluralsRes,
        firstValues, secondValues, true)

    /**
     * Number of minor steps per major step; with the default 0..11 this is 12.
     */
    private val minorCount by lazy { minorRange.last - minorRange.first + 1}

    /**
     * With minorCount 12, major 5 and minor 7 combine to 5 * 12 + 7 = 67.
     */
    private fun combineValue(major: Int, minor: Int) = major * minorCount + minor

    private fun readPickerValue(view: View) = combineValue(
            view.findViewById<SimpleNumberPicker>(ViewIds.majorPicker).value,
            view.findViewById<SimpleNumberPicker>(ViewIds.minorPicker).value
    )

    /**
     * Inverse of combineValue: 67 splits into 67 / 12 = 5 and 67 % 12 = 7. The pair only
     * round-trips when minor lies between 0 and minorCount - 1, as it does with the default
     * minorRange.
     */
    private fun splitValue(v: Int) = (v / minorCount) to (v % minorCount)

    override fun bindViewElements(bindValueElements: View) {
        bindValueElements.findViewById<SimpleNumberPicker>(ViewIds.majorPicker).setRange(majorRange)
        bindValueElements.findViewById<SimpleNumberPicker>(ViewIds.minorPicker).setRange(minorRange)

        bindValueElements.findViewById<SimpleNumberPicker>(ViewIds.majorPicker).setAllowTextEntry(allowTextEntry)
        bindValueElements.findViewById<SimpleNumberPicker>(ViewIds.minorPicker).setAllowTextEntry(allowTextEntry)

        bindValueElements.findViewById<SimpleNumberPicker>(ViewIds.majorPicker).setShortTitle(majorShortTitle)
        bindValueElements.findViewById<SimpleNumberPicker>(ViewIds.majorPicker).setUpdateTitle(majorUpdateTitle)
        bindValueElements.findViewById<SimpleNumberPicker>(ViewIds.minorPicker).setShortTitle(minorShortTitle)
        bindValueElements.findViewById<SimpleNumberPicker>(ViewIds.minorPicker).setUpdateTitle(minorUpdateTitle)

        // Both listeners read both pickers, so a change in either one reports the whole combined
        // value rather than just the part that moved.
        bindValueElements.findViewById<SimpleNumberPicker>(ViewIds.majorPicker).setValueChangeListener { _ ->
            setValue(readPickerValue(bindValueElements), edited = true, false)
        }
        bindValueElements.findViewById<SimpleNumberPicker>(ViewIds.minorPicker).setValueChangeListener { _ ->
            setValue(readPickerValue(bindValueElements), edited = true, false)
        }

        // Index 0 labels the major picker and index 1 the minor one; an array shorter than that
        // falls back to placeholder text.
        val labels = bindValueElements.resources.getStringArray(majorLabelsResId)
        bindValueElements.findViewById<TextView>(ViewIds.majorLabel).text =
                labels.getOrNull(0) ?: "XX"
        bindValueElements.findViewById<TextView>(ViewIds.minorLabel).text =
                labels.getOrNull(1) ?: "xx"

        // Same layout as the labels array, here set as content descriptions for accessibility
        // services.
        val descriptions = bindValueElements.resources.getStringArray(majorDescriptionsResId)
        bindValueElements.findViewById<TextView>(ViewIds.majorLabel).contentDescription =
                descriptions.getOrNull(0) ?: "XX"
        bindValueElements.findViewById<TextView>(ViewIds.minorLabel).contentDescription =
                descriptions.getOrNull(1) ?: "xx"
    }

    /**
     * let returns Unit for a non-null value, so the lambda after the elvis, invoked at once with
     * (), runs only when value is null.
     */
    override fun showValue(view: View, value: Int?) {
        value?.let{
            val (major, minor) = splitValue(value)
            view.findViewById<SimpleNumberPicker>(ViewIds.majorPicker).value = major
            view.findViewById<SimpleNumberPicker>(ViewIds.minorPicker).value = minor
        } ?: {
            view.findViewById<SimpleNumberPicker>(ViewIds.majorPicker).value = majorRange.first
            view.findViewById<SimpleNumberPicker>(ViewIds.minorPicker).value = minorRange.first
        }()
    }

    /**
     * A missing key reads as 0, which splits to major 0 and minor 0.
     */
    override fun readValue(bundle: Bundle, key: String): Int = bundle.getInt(key, 0)

    override fun writeValue(value: Int, bundle: Bundle, key: String) {
        bundle.putInt(key, value)
    }

    override fun getLayoutId(): Int = R.layout.item_entry_dual_number_picker_field
}

// The pickers' settings in the setter form this item calls them by.
private fun SimpleNumberPicker.setRange(values: IntRange) { range = values }
private fun SimpleNumberPicker.setAllowTextEntry(allow: Boolean) { allowTextEntry = allow }
private fun SimpleNumberPicker.setShortTitle(title: Int) { shortTitle = title }
private fun SimpleNumberPicker.setUpdateTitle(title: Int) { updateTitle = title }
/**
 * valueChangeListener takes two arguments; only the second, the new value, is passed on to
 * listener.
 */
private fun SimpleNumberPicker.setValueChangeListener(listener: (Int) -> Unit) { valueChangeListener = { _, v -> listener(v) } }
