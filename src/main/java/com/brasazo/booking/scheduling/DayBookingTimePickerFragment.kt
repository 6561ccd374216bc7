/*
 * Lets the member choose an appointment time with one practitioner. onViewCreated takes the
 * practitioner id from a summary or a bare id argument, loads the practitioner for its name, then
 * settles which product's slots are searched. launchDaySelectionHandler starts only after
 * productId is set, because loadAvailableSlots returns an empty list while productId is null.
 * Tapping a time button sends the practitioner, the filter argument and that slot on to the
 * booking confirmation.
 */
package com.brasazo.booking.scheduling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.booking.common.models.AppointmentSlot
import com.brasazo.core.data.repos.booking.BookingRepo
import com.brasazo.core.data.repos.booking.getAvailableSlotsCompat
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.ProductId
import com.brasazo.joint.model.practitioner.PractitionerSummary
import com.brasazo.utility.BundleStringDelegate
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import unnamed.BundleParcelableDelegate
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.AdapterItem

/**
 * Picks a day, then one of that day's open times, for one practitioner; the chosen time goes on
 * to the booking confirmation. The day arrows are drawn by [launchDaySelectionHandler].
 */
class DayBookingTimePickerFragment : BaseFragment() {
    /**
     * Both repositories are set by the injector in onCreate; reading them earlier throws, since
     * they are lateinit.
     */
    lateinit var bookingRepo: BookingRepo
    lateinit var practitionerRepo: PractitionerRepo

    /** The day whose times are shown; each new value loads that day's times. */
    val selectedDateFlow = MutableStateFlow(LocalDate.now())

    /** The days that can be picked: today and the following days of the search window. */
    val availableDates: List<LocalDate> by lazy {
        // Read on first access, so the list keeps that day's date afterwards; it also needs
        // resources, so it must not be read before the fragment is attached. With a configured
        // maximum of 14 it holds today through today plus 13 days.
        val today = LocalDate.now()
        (0 until resources.getInteger(R.integer.booking_search_max_days)).map { today.plusDays(it.toLong()) }
    }

    var getSlotsJob: Job? = null

    /**
     * Null until onViewCreated resolves an id; onSlotChosen ignores taps while it is null.
     */
    private var practitionerId: PractitionerId? = null
    /**
     * Set inside the coroutine, so it is still null for a moment after the view appears.
     */
    private var productId: ProductId? = null
    /**
     * Created with the fragment, so it outlives the view; onCreateView attaches it to each new
     * RecyclerView.
     */
    private val slotAdapter = ItemListAdapter<ItemViewHolder>()

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
        baseSpec.copy(
            showToolbar = true,
            showBottomNav = false,
            title = getString(R.string.title_select_appointment_time),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_day_booking_time_picker, container, false).apply {
            findViewById<RecyclerView>(R.id.slotList).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = slotAdapter
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // A summary's id wins over a bare id; with neither, the screen keeps an empty list and no
        // name.
        val id = args.practitionerSummary?.practitionerId ?: args.practitionerId ?: return
        practitionerId = id
        launchWithDefaultErrorOverlay(this) {
            val practitioner = practitionerRepo.getPractitionerById(id)
            // The summary's name is preferred, and the loaded practitioner's name is the fallback.
            view.findViewById<TextView>(R.id.practitionerName).text = args.practitionerSummary?.name ?: practitioner?.name
            // A filter names the vertical to book under; without one the practitioner's default product is used.
            productId = args.filterToApply?.let { bookingRepo.getProductByVertical(id, it)?.productId }
                ?: bookingRepo.getDefaultProductId(id)
            // Set before the handler starts, so the first day loaded is the slot's day and not
            // today. toLocalDate gives the day in the slot's own zone, which can differ from the
            // device's day.
            args.slotToSkipTo?.let { selectedDateFlow.value = it.startTime.toLocalDate() }
            // Runs as a child of the error-overlay scope.
            launch { launchDaySelectionHandler() }
        }
    }

    /** Empties the list of times while another day's times load. */
    fun resetSlots() {
        slotAdapter.clear()
        view?.findViewById<TextView>(R.id.noSlotsText)?.visibility = View.GONE
    }

    /**
     * isAfter compares instants. At 10:05, a 10:00 slot is dropped and a 10:30 slot is kept.
     */
    suspend fun loadAvailableSlots(date: LocalDate): List<AppointmentSlot> =
        productId?.let { bookingRepo.getAvailableSlotsCompat(it, date) }.orEmpty().filter { it.startTime.isAfter(ZonedDateTime.now()) }

    fun showSlots(slots: List<AppointmentSlot>) {
        // Clearing first makes this replace the whole list rather than append to it.
        slotAdapter.clear()
        slotAdapter.addAll(slots.map { SlotItem(it) })
        // Does nothing when the view is gone.
        view?.findViewById<TextView>(R.id.noSlotsText)?.visibility = if (slots.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun onSlotChosen(slot: AppointmentSlot) {
        val id = practitionerId ?: return
        navigateTo(
            NavVector.BookingConfirmation(
                id,
                requireArguments().filterToApply,
                slot,
                null
            )
        )
    }

    /**
     * An inner class, so bind can call the fragment's onSlotChosen.
     */
    private inner class SlotItem(val slot: AppointmentSlot) : AdapterItem<ItemViewHolder>() {
        override fun getLayout(): Int = R.layout.item_appointment_slot

        override fun bind(viewHolder: ItemViewHolder, position: Int) {
            viewHolder.itemView.findViewById<Button>(R.id.slotButton).apply {
                // The start is converted to the device's zone before formatting, so 14:00 UTC
                // shows as 9:00 AM on a device at UTC-5.
                text = slot.startTime.withZoneSameInstant(org.threeten.bp.ZoneId.systemDefault()).format(TIME_FORMAT)
                setOnClickListener { onSlotChosen(slot) }
            }
        }
    }

    companion object {
        /**
         * A 12-hour clock with an AM/PM marker, such as 9:05 AM.
         */
        private val TIME_FORMAT = DateTimeFormatter.ofPattern("h:mm a")

        /**
         * These properties are private, so arguments can only be built through the two functions
         * below.
         */
        private var Bundle.practitionerSummary by BundleParcelableDelegate<PractitionerSummary>()
        private var Bundle.practitionerId by BundleParcelableDelegate<PractitionerId>()
        private var Bundle.slotToSkipTo by BundleParcelableDelegate<AppointmentSlot>()
        private var Bundle.filterToApply by BundleStringDelegate()

        /**
         * Carries no slot to skip to, so the screen opens on today.
         */
        fun createSummaryArguments(summary: PractitionerSummary, filterToApply: String?): Bundle =
            Bundle().also {
                it.practitionerSummary = summary
                it.filterToApply = filterToApply
            }

        fun createIdArguments(practitionerId: PractitionerId, filterToApply: String?, slotToSkipTo: AppointmentSlot?): Bundle =
            Bundle().also {
                it.practitionerId = practitionerId
                it.filterToApply = filterToApply
                it.slotToSkipTo = slotToSkipTo
            }
    }
}
