package com.brasazo.booking.profile

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/**
 * The rows of times a member is free: each row picks a day, a start and an end time. Completing
 * the last row adds an empty one below it, so more times can be given.
 */
class AvailabilityAdapter(
    private val context: Context,
    private val slots: ArrayList<TimeSlot>,
) : RecyclerView.Adapter<AvailabilityAdapter.SlotViewHolder>() {

    private val resetState = MutableStateFlow(false)
    private val validityState = MutableStateFlow(false)

    /** True while some row holds a choice, so there is something to reset. */
    val onReset: Flow<Boolean> get() = resetState

    /** True while there is at least one complete row and no row is half filled or out of order. */
    val onValidityChanged: Flow<Boolean> get() = validityState

    class SlotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateButton: Button = view.findViewById(R.id.dateButton)
        val startButton: Button = view.findViewById(R.id.startTimeButton)
        val endButton: Button = view.findViewById(R.id.endTimeButton)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SlotViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_availability_time_slot, parent, false))

    override fun getItemCount(): Int = slots.size

    override fun onBindViewHolder(holder: SlotViewHolder, position: Int) {
        val slot = slots[position]
        holder.dateButton.text = slot.date?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
            ?: context.getString(R.string.label_availability_pick_day)
        holder.startButton.text = slot.startTime?.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
            ?: context.getString(R.string.label_availability_pick_start)
        holder.endButton.text = slot.endTime?.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
            ?: context.getString(R.string.label_availability_pick_end)
        holder.dateButton.setOnClickListener { pickDate(holder.bindingAdapterPosition) }
        holder.startButton.setOnClickListener { pickTime(holder.bindingAdapterPosition, isStart = true) }
        holder.endButton.setOnClickListener { pickTime(holder.bindingAdapterPosition, isStart = false) }
    }

    private fun pickDate(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        val shown = slots[position].date ?: LocalDate.now()
        DatePickerDialog(context, { _, year, month, day ->
            update(position, slots[position].copy(date = LocalDate.of(year, month + 1, day)))
        }, shown.year, shown.monthValue - 1, shown.dayOfMonth).apply {
            // Only days from today on can be asked for.
            datePicker.minDate = System.currentTimeMillis()
        }.show()
    }

    private fun pickTime(position: Int, isStart: Boolean) {
        if (position == RecyclerView.NO_POSITION) return
        val slot = slots[position]
        val shown = (if (isStart) slot.startTime else slot.endTime) ?: LocalTime.of(9, 0)
        TimePickerDialog(context, { _, hour, minute ->
            val time = LocalTime.of(hour, minute)
            update(position, if (isStart) slots[position].copy(startTime = time) else slots[position].copy(endTime = time))
        }, shown.hour, shown.minute, DateFormat.is24HourFormat(context)).show()
    }

    private fun update(position: Int, slot: TimeSlot) {
        slots[position] = slot
        notifyItemChanged(position)
        if (position == slots.lastIndex && slot.isComplete) {
            slots.add(TimeSlot())
            notifyItemInserted(slots.lastIndex)
        }
        publishState()
    }

    private fun publishState() {
        resetState.value = slots.any { !it.isEmpty }
        validityState.value = slots.any { it.isComplete } && slots.all { it.isComplete || it.isEmpty }
    }

    /** Back to a single empty row. */
    fun reset() {
        slots.clear()
        slots.add(TimeSlot())
        notifyDataSetChanged()
        publishState()
    }

    /** The complete rows, in the order given. */
    fun getSelectedTimes(): List<TimeSlot> = slots.filter { it.isComplete }
}
