/*
 * Binds a two-state switch to a stateful entry field that holds a Boolean and saves it to a Bundle
 * under the state key. A user toggle goes through checkChangeListener, which refreshes the text
 * label, stores the value through setValue and then calls the optional onCheckedChange callback.
 * showValue instead sets the switch with its listener detached, so pushing a value into the view
 * is not treated as a user edit. The label text comes from the valueLabelsId string array through
 * stateLabels.
 */
package com.brasazo.core.ui.support.fielditems.entry

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.StringRes
import com.brasazo.android.member.R
import com.brasazo.utility.delegates.ThreadSafeCreatorValue
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.getStringFormatted
import kotlinx.android.synthetic.main.item_entry_field_switch.view.*
import unnamed.SimpleNoticeDialog

class SwitchEntryFieldItem<I, O : Any>(
    stateKey: String,
    @StringRes labelResId: Int,
    @StringRes hintResId: Int,
    getter: (I) -> Boolean?,
    setter: O.(Boolean?) -> O,
    valueLabelsId: Int = R.array.disabled_enabled_labels,
    private val onCheckedChange: ((Boolean) -> Unit)? = null,
) : StatefulFieldItem<I, O, Boolean, Boolean>(
    stateKey = stateKey,
    labelResId = labelResId,
    hintResId = hintResId,
    getter = getter,
    setter = setter,
) {

    override fun getLayoutId(): Int = R.layout.item_entry_field_switch

    override fun bindViewElements(view: View): Unit = with(view) {
        switchView.apply {
            // This is the same listener that setCheckedQuietly reattaches, so every user toggle
            // updates the label, the value and the callback.
            setOnCheckedChangeListener { v, c ->
                checkChangeListener(v, c)
            }
        }
        infoButton.apply {
            // A zero hintResId means there is no hint, so no click listener is set. INVISIBLE
            // hides the button but keeps its space in the layout.
            val visibility = if (hintResId != 0) {
                setOnClickListener { showInfo() }
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            setVisibility(visibility)
        }
        infoButton
            .contentDescription = getStringFormatted(R.string.switch_hint_base, getStringById(labelResId))
        // The label stays empty until showValue or a toggle fills it from the labels array.
        valueLabelView.text = ""
    }

    /**
     * A missing key reads back as false.
     */
    override fun readValue(bundle: Bundle, key: String): Boolean = bundle.getBoolean(key)
    override fun writeValue(value: Boolean, bundle: Bundle, key: String) {
        bundle.putBoolean(key, value)
    }

    override fun showValue(view: View, value: Boolean?): Unit = with(view) {
        // A null value is shown as unchecked, with the index-0 label.
        setCheckedQuietly((value ?: false))
        updateValueLabel(value ?: false)
    }

    private fun View.setCheckedQuietly(checked: Boolean) {
        switchView.apply {
            // Detaching the listener first keeps this programmatic change from calling setValue
            // and onCheckedChange.
            setOnCheckedChangeListener(null)
            isChecked = checked
            setOnCheckedChangeListener { v, c ->
                checkChangeListener(v, c)
            }
        }
    }

    private fun View.showInfo() {
        val hint = getStringById(hintResId) ?: return
        SimpleNoticeDialog.show(context, hint)
    }

    /**
     * The label view is looked up under the switch's parent, so valueLabelView must sit there. If
     * the parent is not a View, the label update is skipped.
     */
    private fun checkChangeListener(v: CompoundButton, checked: Boolean) {
        (v.parent as? View)?.updateValueLabel(checked)
        setValue(checked, true, false)
        onCheckedChange?.invoke(checked)
    }

    /**
     * The valueLabelsId array is turned into a list, built through ThreadSafeCreatorValue with the
     * Context as receiver.
     */
    private val stateLabels = ThreadSafeCreatorValue<List<String>, Context> {
        resources.getStringArray(valueLabelsId).toList()
    }

    // Label at index 0 is shown when unchecked, index 1 when checked.
    private fun View.updateValueLabel(checked: Boolean) {
        // If the array is shorter than the needed index, getOrNull gives null and the label is
        // empty.
        valueLabelView.text = stateLabels.getOrCreate(context).getOrNull(if (checked) 1 else 0)
            .orEmpty()
    }
}
