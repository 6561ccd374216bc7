package com.brasazo.core.ui.support.fielditems.entry

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import com.brasazo.android.member.R
import com.brasazo.joint.utility.extensions.toArrayList
import com.brasazo.utility.delegates.ThreadSafeCreatorValue
import kotlinx.android.synthetic.main.item_entry_field_multi_choice_grid.view.*
import com.brasazo.ui.support.widgets.MultiChoiceGridView
import unnamed.Logger2

/**
 * A [StatefulFieldItem] that presents the user with a grid of values and
 * allows the user to select more than one grid cell.
 *
 * As a [StatefulFieldItem], this Item expects to receive and write its values as a [List<String>] of the
 * selected values from whatever Form or reporter is using it.
 *
 * The values for the grid are supplied using a [String] array XML resource.
 *
 * @param stateKey The state key of this Item.
 * @param labelResId A [StringRes] id defining the text that describes the value being entered.
 * @param secondaryResId A [StringRes] id defining a secondary text that describes the value being entered.
 * @param valuesArrayId A [ArrayRes] id of the string array holding the values of the grid.
 * @param getter A function that takes a [I] and returns the [List<String>] for this [StatefulFieldItem].
 * @param setter A function that takes a [O] and applies a new [List<String>] and returns it to the
 * [StatefulFieldItem].
 *
 */
class MultiChoiceArrayFieldItem<I, O>(
        tag: String,
        @StringRes stringId: Int,
        @StringRes secondaryResId: Int,
        @ArrayRes private val stringArrayId: Int,
        getter: I.() -> List<String>?,
        setter: O.(List<String>?) -> O
) : StatefulFieldItem<I, O, List<String>, List<String>>(
        tag,
        stringId,
        secondaryResId,
        getter,
        setter
) {

    override fun getLayoutId(): Int = R.layout.item_entry_field_multi_choice_grid

    /**
     * Grid values come from the string-array resource, kept as a list in the resource's order,
     * duplicates included.
     */
    private val valuesList = ThreadSafeCreatorValue<List<String>, Context> {
        val valuesMsis =  resources.getStringArray(stringArrayId)
        valuesMsis.toList()
    }

    private fun buildSelectionMap(view: View, valueOf: (input: String) -> Pair<String, Boolean>): Map<String, Boolean> {
        // associate keeps only the last pair for a repeated key, so duplicate array values
        // collapse into one grid entry.
        return valuesList.getOrCreate(view.context).associate(valueOf)
    }

    override fun bindViewElements(view: View): Unit = with(view) {
        mcgv.setValueChangeListener {
            Logger2.e("new map=${it}")
            // Only checked cells become the value, in the map's iteration order; nothing checked
            // gives an empty list, not null.
            val list = it.filterValues { checked -> checked }.keys.toList()
            Logger2.e("new list=$list")
            setValue(list, true, false)
        }
    }

    override fun showValue(view: View, value: List<String>?): Unit = with(view) {
        mcgv.setSelections(buildSelectionMap(this) {
            // A null value leaves every cell unchecked, and stored entries that are not in the
            // array never appear in the grid.
            it to (value?.contains(it) ?: false)
        })
    }

    override fun readValue(bundle: Bundle, key: String): List<String>? {
        // Returns null when the key is absent from the bundle.
        return bundle.getStringArrayList(key)
    }

    override fun writeValue(value: List<String>, bundle: Bundle, key: String) {
        return bundle.putStringArrayList(key, value.toArrayList())
    }
}


// The grid's settings in the setter form this item calls them by.
private fun MultiChoiceGridView.setValueChangeListener(listener: (Map<String, Boolean>) -> Unit) { valueChangeListener = listener }
private fun MultiChoiceGridView.setSelections(values: Map<String, Boolean>) { selections = values }
