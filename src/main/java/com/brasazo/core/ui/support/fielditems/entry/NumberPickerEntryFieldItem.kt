package com.brasazo.core.ui.support.fielditems.entry

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import com.brasazo.android.member.R
import kotlinx.android.synthetic.main.item_entry_number_picker_field.view.*

/**
 * A [StatefulFieldItem] that presents the user with a simple number picker and allows the user to enter
 * numerical values.
 *
 * As a [StatefulFieldItem], this Item expects to receive and write its values as an [Int]
 * from whatever Form or activity is using it.
 *
 * @param stateKey The state key of this Item.
 * @param labelResId A [StringRes] id defining the text that describes the value being entered.
 * @param secondaryResId A [StringRes] id defining a secondary text that describes the value being entered.
 * @param getter A function that takes a [I] and returns the [Int] for this [StatefulFieldItem].
 * @param setter A function that takes a [O] and applies a new [Int] and returns it to the
 * [StatefulFieldItem].
 * @param shortTitleResId A [StringRes] short title for the number picker.
 * @param updateTitleResId A [StringRes] update title for the number picker.
 * @param range A [IntRange] for a fixed range of [Int]. Its first value is shown when there is no value.
 * @param allowTextEntry A [Boolean] determining if the number picker allows text entry.
 */
class NumberPickerEntryFieldItem<I, O>(
        stateKey: String,
        @StringRes labelResId: Int,
        @StringRes secondaryResId: Int,
        getter: (I) -> Int?,
        setter: (O, Int?) -> O,
        @StringRes private val shortTitleResId: Int,
        @StringRes private val updateTitleResId: Int,
        private val range: IntRange = 0..99,
        private val allowTextEntry: Boolean = false
) : StatefulFieldItem<I, O, Int, Int>(
        stateKey,
        labelResId,
        secondaryResId,
        getter,
        setter
) {
    /** The health profile's names: the description and the plurals spoken on each change. */
    constructor(
        entryFieldKey: String,
        @StringRes labelResId: Int,
        @StringRes hintResId: Int,
        getter: I.() -> Int?,
        setter: O.(Int?) -> O,
        @StringRes accessibilityDescriptionResId: Int,
        accessibilityStringFormatId: Int,
    ) : this(entryFieldKey, labelResId, hintResId, getter, setter, accessibilityDescriptionResId, accessibilityStringFormatId, 0..99, false)

    override fun getLayoutId(): Int = R.layout.item_entry_number_picker_field

    override fun bindViewElements(view: View): Unit = with(view) {
        nmp.shortTitle = shortTitleResId
        nmp.updateTitle = updateTitleResId
        nmp.range = range
        nmp.allowTextEntry = allowTextEntry
        // Each picker change is assigned straight away rather than on a later commit.
        nmp.valueChangeListener = { _, value -> setValue(value, true) }
    }

    override fun showValue(view: View, value: Int?): Unit = with(view) {
        value?.let {
            nmp.value = it
        } ?: run {
            // With no value the picker only shows range.first, 0 for the default 0..99; nothing is
            // assigned, so the item stays empty until the user picks.
            nmp.value = range.first
        }
    }

    override fun readValue(bundle: Bundle, key: String): Int? {
        // A missing key reads as 0, never null, even when 0 lies outside range.
        return bundle.getInt(key, 0)
    }

    override fun writeValue(value: Int, bundle: Bundle, key: String) {
        bundle.putInt(key, value)
    }
}
