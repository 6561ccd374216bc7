/*
 * Shows appointment slots in a RecyclerView and lets the user pick at most one, publishing the
 * picked slot (or null) through a StateFlow. The android:orientation attribute, read once at
 * construction, sets both the scroll direction and the row style: vertical lists use selectable
 * cards, horizontal ones use buttons. setSlots replaces the adapter contents, and the click
 * listener set up in init toggles the clicked item, clears every other item, then publishes the
 * result. Each SlotItem remembers the holder it is bound to, so changing its selection redraws the
 * visible row directly.
 */
package com.brasazo.feature.booking.scheduling

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.brasazo.android.member.R
import com.brasazo.android.member.databinding.ItemAppointmentSlotButtonBinding
import com.brasazo.android.member.databinding.ItemAppointmentSlotSelectableBinding
import com.brasazo.booking.common.models.AppointmentSlot
import com.brasazo.utility.time.casualTimeFormat
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber
import unnamed.AdapterItem
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder

class AppointmentSlotListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val adapter = ItemListAdapter<ItemViewHolder>()

    /**
     * Read straight from the raw AttributeSet by namespace URI; a null AttributeSet or a missing
     * attribute gives VERTICAL. For example, android:orientation="horizontal" yields 0, which
     * equals RecyclerView.HORIZONTAL, so setSlots builds ButtonSlotItem rows.
     */
    private val orientation = attrs?.getAttributeIntValue(
        "http://schemas.android.com/apk/res/android", "orientation",
        RecyclerView.VERTICAL
    ) ?: RecyclerView.VERTICAL

    /**
     * Null means nothing is selected. Only the click listener writes it.
     */
    private val selectedState = MutableStateFlow<AppointmentSlot?>(null)

    init {
        val linearLayoutManager = LinearLayoutManager(
            context, orientation,
            false
        )
        val dividerItemDecoration = DividerItemDecoration(
            context, linearLayoutManager.orientation
        )
        // The !! throws at construction if the divider drawable cannot be resolved.
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(context, R.drawable.slot_divider)!!
        )
        layoutManager = linearLayoutManager
        addItemDecoration(dividerItemDecoration)
        setAdapter(this@AppointmentSlotListView.adapter)

        this@AppointmentSlotListView.adapter.setItemClickListener { item, _ ->
            val slotItem = item as? SlotItem<*>
            slotItem ?: return@setItemClickListener
            Timber.i("item click, slot=$slotItem, position=${this@AppointmentSlotListView.adapter.getAdapterPosition(slotItem)}")
            // Toggling rather than setting true lets a second tap clear the choice. For example,
            // with A selected, tapping A leaves nothing selected and the state becomes null;
            // tapping B instead selects B, clears A, and the state becomes B's slot.
            slotItem.toggleSelected()
            // Walks every adapter item as a slot item
            val slotItems = object : AbstractIterator<SlotItem<*>>() {
                private var index = 0

                override fun computeNext() {
                    if (index < this@AppointmentSlotListView.adapter.itemCount) {
                        // The hard cast holds because the adapter is private and setSlots adds
                        // only SlotItem instances.
                        setNext(this@AppointmentSlotListView.adapter.getItem(index++) as SlotItem<*>)
                    } else {
                        done()
                    }
                }
            }
            for (other in slotItems) {
                if (other != slotItem) {
                    other.deselect()
                }
            }
            // Read after the toggle, so it reflects the new state of the clicked item.
            this.selectedState.value = if (slotItem.isSelected) slotItem.slot else null
        }
    }

    fun getSelectedState(): StateFlow<AppointmentSlot?> = selectedState

    fun setSlots(slots: List<AppointmentSlot>) {
        adapter.clear()
        val slotItems = slots.map {
            if (orientation == RecyclerView.VERTICAL) {
                SelectableSlotItem(it)
            } else {
                ButtonSlotItem(it)
            }
        }
        adapter.addAll(slotItems)
    }

    /**
     * Base for both row styles. Subclasses supply the layout, the view binding and the drawing.
     * The base tracks selection and redraws the row whenever the selection flips.
     */
    abstract class SlotItem<T : ViewBinding>(val slot: AppointmentSlot) : AdapterItem<ItemViewHolder>() {

        /** The row this item is shown in, while it is bound. */
        private var boundHolder: ItemViewHolder? = null

        // Rebinds the item only when the selection actually changes
        var isSelected: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
            if (oldValue != newValue) {
                // Only a real change triggers a redraw, so deselecting items that are already
                // clear costs nothing.
                notifyChanged()
            }
        }

        abstract fun initializeViewBinding(view: View): T

        abstract fun bind(binding: T, position: Int)

        override fun bind(viewHolder: ItemViewHolder, position: Int) {
            // Kept so notifyChanged can redraw this row in place, without going through the
            // adapter's change notifications.
            boundHolder = viewHolder
            bind(initializeViewBinding(viewHolder.itemView), position)
        }

        override fun unbind(viewHolder: ItemViewHolder) {
            super.unbind(viewHolder)
            // Cleared so a recycled holder that now shows another item is never redrawn by this
            // one.
            boundHolder = null
        }

        /** Binds the shown row again, so it follows the item's state. */
        private fun notifyChanged() {
            // Does nothing while the item is off screen. The next bind draws the current state
            // anyway.
            boundHolder?.let { bind(initializeViewBinding(it.itemView), it.bindingAdapterPosition) }
        }

        fun toggleSelected() {
            isSelected = !isSelected
        }

        fun deselect() {
            isSelected = false
        }
    }

    class SelectableSlotItem(slot: AppointmentSlot) : SlotItem<ItemAppointmentSlotSelectableBinding>(slot) {

        override fun getLayout(): Int {
            return R.layout.item_appointment_slot_selectable
        }

        override fun initializeViewBinding(view: View): ItemAppointmentSlotSelectableBinding {
            return ItemAppointmentSlotSelectableBinding.bind(view)
        }

        override fun bind(
            binding: ItemAppointmentSlotSelectableBinding,
            position: Int
        ) {
            binding.slotTextView.text = slot.timeRange.casualTimeFormat(
                binding.root.context
            )
            // The selection reaches the screen only through the card's selected view state.
            binding.rootCardView.isSelected = isSelected
        }
    }

    class ButtonSlotItem(slot: AppointmentSlot) : SlotItem<ItemAppointmentSlotButtonBinding>(slot) {

        override fun getLayout(): Int {
            return R.layout.item_appointment_slot_button
        }

        override fun initializeViewBinding(view: View): ItemAppointmentSlotButtonBinding {
            return ItemAppointmentSlotButtonBinding.bind(view)
        }

        override fun bind(
            binding: ItemAppointmentSlotButtonBinding,
            position: Int
        ) {
            // Colours, caps and text are set on every bind, so a recycled button always ends up in
            // this style.
            binding.slotButton.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(binding.root.context, R.color.slot_button_background)
                )
            binding.slotButton.isAllCaps = false
            binding.slotButton.setTextColor(
                binding.root.resources.getColor(
                    R.color.slot_button_text,
                    binding.root.context.theme
                )
            )
            binding.slotButton.text = slot.timeRange.casualTimeFormat(
                binding.root.context
            )
        }
    }
}
