/*
 * Shows a two-column grid of check boxes, one per option, plus a trailing none option whose label
 * comes from a string resource. Assigning selections rebuilds the adapter items and wires each
 * item's change callback to onSelectionChanged. Reading selections builds the map back from the
 * items and leaves out none. A user toggle flows from the check box listener into the item's
 * stored state, then into onSelectionChanged, which keeps none exclusive with the other options
 * and reports the new map through valueChangeListener.
 */
package com.brasazo.ui.support.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import java.lang.ref.WeakReference
import com.brasazo.android.member.databinding.MultiChoiceItemBinding as SelectableItemBinding
import unnamed.AdapterItem
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder

class MultiChoiceGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    /**
     * Keeps its own checked state so the value survives view recycling; the check box only mirrors
     * that state while it is bound.
     */
    private class SelectableItem(val title: String, initialChecked: Boolean): AdapterItem<ItemViewHolder>() {
        var changeListener: ((label: String, isChecked: Boolean) -> Unit)? = null
        // Binding of the view this item is currently bound to, if any
        private var boundBinding: WeakReference<SelectableItemBinding>? = null
        // Keeps the binding reachable while this item is bound to a view
        private var heldBinding: SelectableItemBinding? = null

        private var checked = initialChecked

        val isChecked: Boolean
            get() = checked

        fun setChecked(isChecked: Boolean) {
            checked = isChecked
            // A view is touched only when one is bound, and the write goes through
            // applyCheckState, so a programmatic change never reaches changeListener.
            boundBinding?.get()?.checkBox?.let { applyCheckState(it, isChecked) }
        }

        /**
         * This listener is attached only through applyCheckState, so it fires only for toggles
         * made on the check box itself, not for setChecked or a new selections map.
         */
        private val checkedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            checked = isChecked
            changeListener?.invoke(title, isChecked)
        }

        // Updates the check box without notifying the item's own listener
        private fun applyCheckState(cb: CheckBox, isChecked: Boolean) {
            // Detaching first stops a recycled check box from reporting this programmatic change
            // to a listener it still carries, which could belong to another item, and stops
            // re-entering onSelectionChanged.
            cb.setOnCheckedChangeListener(null)
            cb.isChecked = isChecked
            cb.setOnCheckedChangeListener(checkedListener)
        }
        override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) = J(O(viewHolder.itemView), position)
        private fun O(view: View): SelectableItemBinding =
            SelectableItemBinding.bind(view)
        /**
         * Drops the reference to any earlier view before taking the new one, then shows this
         * item's title and stored state.
         */
        private fun J(vb: SelectableItemBinding, position: Int) {
            boundBinding?.clear()
            val binding = WeakReference(vb)
            binding.get()?.let {
                it.checkBox.text = title
                applyCheckState(it.checkBox, isChecked)
            }
            boundBinding = binding
            heldBinding = vb
        }
        override fun layoutRes(): Int = Layouts.multi_choice_item
        override fun unbindViewHolder(vh: ItemViewHolder) {
            super.unbindViewHolder(vh)
            // Clearing both references makes setChecked stop writing to a view that may now show
            // another item.
            boundBinding?.clear()
            boundBinding = null
            heldBinding = null
        }
    }

    private val adapter = ItemListAdapter<ItemViewHolder>()
    private val noneLabel: String = context.getString(Strings.selectable_none)

    init {
        layoutManager = GridLayoutManager(context, 2)
        setAdapter(adapter)
    }

    /**
     * Walks the adapter lazily by index, and each access starts a fresh walk. The cast holds
     * because only SelectableItem instances are ever added to the adapter.
     */
    private val selectableItems: Sequence<SelectableItem>
        get() = object : AbstractIterator<SelectableItem>() {
            private var index = 0

            override fun computeNext() {
                if (index < adapter.itemCount) {
                    setNext(adapter.getItem(index++) as SelectableItem)
                } else {
                    done()
                }
            }
        }.asSequence()

    /**
     * The getter returns only the real options with their current checked state; none is never
     * part of the map.
     */
    var selections: Map<String, Boolean>
        set(value) {
        // Remove all items
        adapter.clear()
        // An incoming none entry is dropped here, so none is added once, last, after the options
        // in map iteration order.
        val itemsMap = value
            .filterKeys { it != noneLabel }
        // Add all the options with their given checked state
        val items = itemsMap.entries.map { it ->
            SelectableItem(it.key, it.value)
        }
        adapter.addAll(items)

        // Add the none option
        val nonChecked = value.all { item ->
            !item.value
        }
        // None starts checked when no entry is true, and also for an empty map. For example,
        // {A=false, B=false} gives A and B unchecked and none checked.
        adapter.add(SelectableItem(noneLabel, nonChecked))

        // Listen for changes on every option
        val itemIterator = object : AbstractIterator<SelectableItem>() {
            private var index = 0

            override fun computeNext() {
                if (index < adapter.itemCount) {
                    setNext(adapter.getItem(index++) as SelectableItem)
                } else {
                    done()
                }
            }
        }
        // Every item, none included, routes user toggles to onSelectionChanged.
        itemIterator.forEach { item ->
            item.changeListener = this::onSelectionChanged
        }
    }
        get() = object : AbstractIterator<SelectableItem>() {
            private var index = 0

            override fun computeNext() {
                if (index < adapter.itemCount) {
                    setNext(adapter.getItem(index++) as SelectableItem)
                } else {
                    done()
                }
            }
        }
            .asSequence()
            .filter {
                it.title != noneLabel
            }
            .associateBy({ it.title }, { it.isChecked })

    var valueChangeListener: ((Map<String, Boolean>) -> Unit)? = null

    private fun onSelectionChanged(label: String, isChecked: Boolean) {
        if (isChecked)  {
            val isNoneSelection = label == noneLabel
            // Picking none unchecks all the other options,
            // picking any other option unchecks none
            selectableItems
                .filter {
                    // Checking none unchecks A and B. Checking A unchecks only none and leaves the
                    // other options as they were.
                    if (isNoneSelection) {
                        noneLabel != it.title
                    } else {
                        noneLabel == it.title
                    }
                }.forEach {
                    it.setChecked(false)
                }
        } else {
            // If there are no items selected in the last change, then mark
            // the none case as checked
            val anyOtherSelection = selectableItems.any {
                // None is counted too. Unchecking none while no option is checked finds nothing,
                // so none is checked again, and a user can never clear every box.
                return@any it.isChecked
            }
            if (!anyOtherSelection) {
                val noneSelection = selectableItems.filter { item ->
                    noneLabel == item.title
                }
                noneSelection.forEach { noneToEnable ->
                    noneToEnable.setChecked(true)
                }
            }
        }
        // The map is built after the exclusivity updates and omits none, matching the selections
        // getter.
        valueChangeListener?.invoke(selectableItems.filter { item ->
            noneLabel != item.title
        }.associate { item ->
            item.title to item.isChecked
        })
    }
}
