/*
 * Adapter row for a practitioner with bookable times: the profile header and recommended badge sit
 * above a horizontal list of time buttons. Slots are filtered once at construction and wrapped in
 * a nested adapter that the row reuses on every bind. Tapping a time reports the practitioner and
 * the chosen slot through onSlotSelected.
 */
package com.brasazo.booking.filter

import android.app.Activity
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.booking.profile.PractitionerProfileHeaderView
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.setVisibleOrGone
import com.soywiz.klock.DateFormat
import com.soywiz.klock.DateTime
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.BaseAdapterItem
import unnamed.BaseViewHolder
import unnamed.BookingSlot
import unnamed.CoroutineBoundItem
import unnamed.ItemListAdapter
import unnamed.PractitionerAvailability
import unnamed.SpacingItemDecoration
import com.brasazo.android.member.R.id as ViewIds

class DayFilterTimeSlotsItem(
    private val practitionerAvailability: PractitionerAvailability,
    private val onSlotSelected: ((availability: PractitionerAvailability, bookingSlot: BookingSlot) -> Unit)?,
    slotPredicate: (BookingSlot) -> Boolean,
    private val isRecommended: Boolean
) : CoroutineBoundItem<BaseViewHolder>() {

    /**
     * Each item wraps one filtered slot and shows its local start time on a button.
     */
    private inner class BookingSlotItem(val bookingSlot: BookingSlot) : BaseAdapterItem<BaseViewHolder>() {
        override fun getLayout(): Int = R.layout.item_practitioner_times_item

        /**
         * Follows the device's 12/24-hour setting, read from the view's context on every bind.
         */
        private fun timeFormat(view: View): DateFormat {
            return if (android.text.format.DateFormat.is24HourFormat(view.context)) {
                DateFormat("HH:mm")
            } else {
                DateFormat("hh:mm a")
            }
        }

        override fun bind(viewHolder: BaseViewHolder, position: Int) {
            viewHolder.itemView.apply {
                val btn = findViewById<Button>(ViewIds.timeSlotTimeView)
                // For example, a 14:05 local start shows as 14:05 in 24-hour mode and as 02:05 PM
                // otherwise, since uppercase capitalises the am/pm marker.
                val localTimeText = bookingSlot.startTime.local
                    .format(timeFormat(this))
                    .uppercase()

                btn.text = localTimeText
            }
        }
    }

    /**
     * Filtered once when the item is built, so the predicate is not re-run on rebinds. An empty
     * result leaves the times list empty.
     */
    private val slots = practitionerAvailability.bookingSlots.filter(slotPredicate)
    private val adapter = ItemListAdapter<BaseViewHolder>().apply {
        addAll(slots.map { BookingSlotItem(it) })
        // Every item in this adapter is a BookingSlotItem, so the cast holds. When onSlotSelected
        // is null, taps are ignored.
        setOnItemClickListener { item, _ -> onSlotSelected?.invoke(practitionerAvailability, (item as BookingSlotItem).bookingSlot) }
    }

    override fun isSameAs(other: BaseAdapterItem<*>): Boolean =
        (other as? DayFilterTimeSlotsItem)?.practitionerAvailability?.practitionerId == practitionerAvailability.practitionerId

    /**
     * Content is equal when the filtered slot lists are equal element by element and in order; the
     * recommended flag is not compared.
     */
    override fun hasSameContentAs(other: BaseAdapterItem<*>): Boolean =
        (other as? DayFilterTimeSlotsItem)?.slots == slots

    override fun getLayout(): Int =
        R.layout.item_practitioner_time_slots

    override fun bind(viewHolder: BaseViewHolder, position: Int) {
        viewHolder.itemView.apply {
            findViewById<PractitionerProfileHeaderView>(ViewIds.practitionerProfileHeader).apply {
                setPractitioner(practitionerAvailability.practitioner)
                setClickHandler {
                    (context as? Activity)?.navigateTo(
                        NavVector.ViewPractitionerProfile(
                            id = practitionerAvailability.practitioner.practitionerId,
                            actionId = R.id.action_dayTimeFilterFragment_to_practitionerProfileFragment,
                        )
                    )
                }

                findViewById<CircleImageView>(ViewIds.practitionerImage).accessibilityDelegate = object : View.AccessibilityDelegate() {
                    override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        if (info != null) info.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, getStringById(R.string.description_practitioner_profile_action)))
                    }
                }
            }

            findViewById<View?>(R.id.recommendedBadge)?.apply {
                setVisibleOrGone(isRecommended && practitionerAvailability.practitioner.recommendedForMember)
            }

            // A fresh horizontal layout manager is set on each bind, and this item's own adapter
            // is attached to whichever recycled list is being bound.
            findViewById<RecyclerView>(ViewIds.timesList).apply {
                layoutManager = LinearLayoutManager(viewHolder.itemView.context).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                adapter = this@DayFilterTimeSlotsItem.adapter
                // Clears decorations left from earlier binds so the spacing added below does not
                // stack up each time the holder is reused.
                while (itemDecorationCount > 0) removeItemDecorationAt(0)
            }

            // The spacing comes from the BookingFlowStartMargin dimension, in pixels.
            findViewById<RecyclerView>(ViewIds.timesList).addItemDecoration(
                SpacingItemDecoration(resources.getDimensionPixelOffset(R.dimen.BookingFlowStartMargin), 0, 0)
            )
        }
    }
}
