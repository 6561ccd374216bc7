package com.brasazo.utility.widgets

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow

/**
 * A drop-down list of [items] shown under an anchor view, [width] px wide; picking an entry hands
 * it to [onItemSelected] and closes the list.
 */
class PopupListProvider<T>(
    context: Context,
    private val items: List<T>,
    private val onItemSelected: (T) -> Unit,
    width: Int,
    formatter: (T?) -> CharSequence?,
) {
    private val popup = ListPopupWindow(context).apply {
        setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, items.map { formatter(it) ?: "" }))
        this.width = width
        isModal = true
        setOnItemClickListener { _, _, position, _ ->
            dismiss()
            onItemSelected(items[position])
        }
    }

    fun showAsDropDown(anchor: View) {
        popup.anchorView = anchor
        popup.show()
    }
}
