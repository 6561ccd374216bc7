package com.brasazo.utility.widgets

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.annotation.ArrayRes

/**
 * A drop-down list built from two parallel string arrays: [valuesRes] holds what is picked and
 * [labelsRes] what is read, shown through [formatter] (value, label). Picking an entry hands both
 * to [onItemSelected] and closes the list.
 */
class PopupStringArrayListProvider(
    context: Context,
    @ArrayRes valuesRes: Int,
    @ArrayRes labelsRes: Int,
    private val onItemSelected: (String, String) -> Unit,
    width: Int,
    formatter: (String, String) -> CharSequence,
) {
    private val values = context.resources.getStringArray(valuesRes).toList()
    private val labels = context.resources.getStringArray(labelsRes).toList()

    private val popup = ListPopupWindow(context).apply {
        setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, values.zip(labels) { v, l -> formatter(v, l) }))
        this.width = width
        isModal = true
        setOnItemClickListener { _, _, position, _ ->
            dismiss()
            onItemSelected(values[position], labels[position])
        }
    }

    /** Shows the list under [anchor], aligned by [gravity] and moved [horizontalOffset] px. */
    fun show(anchor: View, gravity: Int, horizontalOffset: Int) {
        popup.anchorView = anchor
        popup.setDropDownGravity(gravity)
        popup.horizontalOffset = horizontalOffset
        popup.show()
    }
}
