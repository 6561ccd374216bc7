/*
 * Shows a bottom sheet where the user picks a day and then a time slot with one practitioner. The
 * sheet gets its data from an activity-scoped view model. onViewCreated starts collectors that
 * render every state and react to slot taps, and it loads the available dates. onResume loads the
 * slots, and the day buttons and date picker reload slots through selectPractitioner. A tapped
 * slot either opens booking confirmation or books directly, depending on the source stored in the
 * arguments. Arguments travel as Bundle extension properties defined in the companion.
 */
package com.brasazo.booking.scheduling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brasazo.android.member.R
import com.brasazo.android.member.databinding.DayBookingTimePickerBinding
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.data.repos.booking.BookingRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.fragments.BaseBottomSheetDialogFragment
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.utility.BundleEnumDelegate
import com.brasazo.utility.LongBundleDelegate
import com.brasazo.utility.extensions.hide
import com.brasazo.utility.extensions.show
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.threeten.bp.format.TextStyle
import timber.log.Timber
import unnamed.appointmentId
import unnamed.practitionerId

class DayBookingTimePickerSheet : BaseBottomSheetDialogFragment() {

  /**
   * Uses the activity as owner, so the view model outlives this sheet and is shared with other
   * fragments of that activity. The factory reads the repos, so injection in onCreate must come
   * before first use, and use before attach throws on the `!!`.
   */
  private val viewModel by lazy {
    activity?.let {
      ViewModelProvider(
        it,
        DayBookingTimePickerViewModel.Factory(bookingRepo, practitionerRepo, userRepo, resources.getInteger(R.integer.booking_search_max_days))
      ).get(DayBookingTimePickerViewModel::class.java)
    }!!
  }

  /**
   * Set by getActivityComponent().inject in onCreate; reading it earlier throws.
   */
  lateinit var bookingRepo: BookingRepo

  lateinit var practitionerRepo: PractitionerRepo

  lateinit var userRepo: UserRepo

  /**
   * Holds the current slot fetch, so a new request can cancel one still running.
   */
  private var viewJob: Job? = null

  private var binding: DayBookingTimePickerBinding? = null
  /**
   * Throws once onDestroyView has nulled the binding; code that may run after that, such as
   * hide/show end callbacks, uses `binding?` instead.
   */
  private val requireBinding: DayBookingTimePickerBinding get() = binding!!

  /**
   * Cancels the previous fetch first, so a slower older request cannot overwrite the newly chosen
   * day.
   */
  private fun selectPractitioner(practitionerId: PractitionerId, date: SelectedDate?) {
    viewJob?.cancel()
    viewJob = viewLifecycleOwner.lifecycleScope.launch {
      viewModel.fetchSlots(practitionerId, date)
    }
  }

  /**
   * Runs on every state emission, so the view event is tracked each time, not once per opening.
   */
  private suspend fun renderState(state: DayBookingState) {
    trackEvent(EventAttributes("and_dayBookingTimePicker_view").apply {
      setPractitionerId(state.practitioner.userId)
      setCurrentDate(state.date?.localDate?.toString())
      setSource(arguments?.source?.name)
    })
    renderDateSelector(state)
    // An empty result shows the no-dates message; otherwise an unavailable result names the
    // practitioner's next availability.
    if (state.isEmpty || !state.isAvailable) {
      requireBinding.apptInfoLayouts.hide(endVisibility = View.INVISIBLE) {
        binding?.noAvailabilityAlert?.show()
      }
      requireBinding.message.text =
        if (state.isEmpty) getString(R.string.appt_info_message_no_available_dates)
        else getString(R.string.appt_info_message_next_availability, state.practitioner.name)
    } else {
      requireBinding.noAvailabilityAlert.hide(endVisibility = View.INVISIBLE) {
        binding?.apptInfoLayouts?.show()
      }

      requireBinding.slotsHeader.text =
        getString(R.string.availability_header, state.slotSummary?.count, state.practitioner.name)
      // Enterprise users always see the enterprise label. Other users see the dollar price for a
      // new booking, or the reschedule label when an appointmentId argument exists.
      requireBinding.slotsText.text =
        when (userRepo.getCurrentUser()?.isEnterprise == true) {
          true -> getString(R.string.price_label_enterprise)
          false ->
            if (arguments?.appointmentId == null) state.slotSummary?.money?.formatDollars()
            else getString(R.string.price_label_reschedule)
        }
      requireBinding.slots.setSlots(state.slots)
    }
  }

  /**
   * Each render rebinds both buttons, so a button disabled by its own tap is enabled again when
   * the next state arrives. Without a date the button turns invisible but keeps its layout space.
   */
  private fun ImageButton.bindDayButton(
    hasDate: Boolean,
    searchDate: Int,
    practitioner: Practitioner,
    tapEventName: String
  ) = apply {
    if (hasDate) {
      isVisible = true
      isEnabled = true
      setOnClickListener {
        trackEvent(EventAttributes(tapEventName).apply { setPractitionerId(practitioner.userId) })
        // Disabling blocks repeated taps while the fetch runs.
        isEnabled = false
        selectPractitioner(practitioner.practitionerId, SelectedDate(searchDate))
      }
    } else {
      isInvisible = true
    }
  }

  private fun renderDateSelector(
    state: DayBookingState
  ) {
    val date = state.date
    // Without a date, the whole selector is hidden and the day buttons keep their previous
    // binding.
    if (date == null) {
      requireBinding.dateSelector.hide(endVisibility = View.INVISIBLE)
      return
    }
    val month = date.localDate.month.getDisplayName(TextStyle.FULL, Locale.getDefault())
    val weekday = date.localDate.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())
    val dayOfMonth = date.localDate.dayOfMonth
    requireBinding.dateLabel.run {
      show()
      text = getString(R.string.selected_date_format, weekday, month, dayOfMonth.toString())
    }
    requireBinding.dateLabel.setOnClickListener {
      trackEvent(EventAttributes("and_dayBookingTimePicker_date_tap").apply { setPractitionerId(state.practitioner.userId) })
      // The picker asks the view model whether each day is available, and a chosen day reloads
      // slots for this state's practitioner.
      DatePickerLauncher.show(
        fragment = this,
        initialDate = state.date,
        availableDays = resources.getInteger(R.integer.available_days),
        availableDatesProvider = { date: SelectedDate -> viewModel.isDayAvailable(date) },
        onDateSelected = { date: SelectedDate ->
          selectPractitioner(
            state.practitioner.practitionerId,
            date
          )
        }
      )
    }
    // Neighbour days come from the integer date value; for example, value 10 gives 9 for previous
    // and 11 for next.
    val oneDay = 1
    requireBinding.dayPrevButton.bindDayButton(
      hasDate = state.hasPrevious,
      tapEventName = "and_dayBookingTimePicker_previous_day_tap",
      searchDate = date.value - oneDay,
      practitioner = state.practitioner,
    )
    requireBinding.dayNextButton.bindDayButton(
      hasDate = state.hasNext,
      tapEventName = "and_dayBookingTimePicker_next_day_tap",
      searchDate = date.value + oneDay,
      practitioner = state.practitioner
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection runs before super.onCreate, so the repos exist before any restore code could touch
    // the lazy view model.
    getActivityComponent()?.inject(this)
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding = DayBookingTimePickerBinding.inflate(inflater, container, false)
    return requireBinding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Stops any slot fetch and clears the shared view model, so a later opening does not render
    // stale state.
    viewJob?.cancel()
    viewModel.clear()
    binding = null
  }

  /**
   * Reloads slots on every resume. It reuses the day of a previously selected slot, or passes null
   * when none is selected.
   */
  override fun onResume() {
    super.onResume()
    viewJob?.cancel()
    viewJob = viewLifecycleOwner.lifecycleScope.launch {
      requireBinding.progressBar.show()
      val practitionerId = arguments?.practitionerId
      val date = viewModel.selectedSlot.value?.startTime
        ?.toLocalDate()
        ?.let { SelectedDate.of(it) }
      try {
        viewModel.fetchSlots(practitionerId, date)
      } finally {
        binding?.progressBar?.hide()
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Listen to `viewModel.state` and render the screen accordingly
    viewLifecycleOwner.lifecycleScope.launch {
      // Null states are skipped, so nothing renders until the view model produces one.
      viewModel.state.collect { it?.let { renderState(it) } }
    }

    // Listen for slot selection and move on to booking
    viewLifecycleOwner.lifecycleScope.launch {
      // Emits only after both a slot and a state exist, then again whenever either source emits,
      // pairing the latest slot with the latest practitioner.
      requireBinding.slots.getSelectedState().filterNotNull()
        .combine(viewModel.state.filterNotNull().map { it.practitioner }) { slot, practitioner ->
          slot to practitioner
        }.collect { (slot, practitioner) ->
          trackEvent(EventAttributes("and_dayBookingTimePicker_slot_tap").apply {
            setPractitionerId(practitioner.userId)
            setSelectedTimeStart(slot.startTime.toString())
          })
          // Opened from anywhere except booking confirmation, it navigates there with the slot.
          // Opened from that screen, it books with the stored need and appointment ids and closes
          // the sheet.
          if (arguments?.source != DayBookingTimePickerSource.BOOKING_CONFIRMATION) {
            activity?.let {
              it.navigateTo(NavVector.BookingConfirmation(
                practitionerId = practitioner.practitionerId,
                slotToReplace = slot
              ))
            }
          } else {
            viewModel.bookAppointment(
              practitionerId = practitioner.practitionerId,
              selectedSlot = slot,
              needId = arguments?.needId,
              appointmentId = arguments?.appointmentId
            )
            dismiss()
          }
        }
    }

    // Load the available dates
    viewLifecycleOwner.lifecycleScope.launch {
      // A failure to load dates is only logged; the sheet stays open without dates.
      try {
        viewModel.fetchDates(arguments?.practitionerId)
      } catch (e: Throwable) {
        Timber.e(e, "Error loading dates available")
      }
    }
  }

  companion object {

    /**
     * Builds the arguments bundle that the sheet later reads back through the same extension
     * properties.
     */
    fun create(practitionerId: PractitionerId?, source: DayBookingTimePickerSource, needId: Long?, appointmentId: AppointmentId?): Bundle {
      return Bundle().also {
        it.practitionerId = practitionerId
        it.source = source
        it.needId = needId
        it.appointmentId = appointmentId
      }
    }

    /**
     * The wiring's form: opened for a practitioner, from the dashboard; [filterToApply] is not
     * kept, the sheet offers the practitioner's default product.
     */
    fun createArguments(practitionerId: PractitionerId, filterToApply: String?): Bundle =
      create(practitionerId, DayBookingTimePickerSource.DASHBOARD, null, null).also {
        Timber.d("day picker sheet for $practitionerId, filter=$filterToApply")
      }

    /**
     * The source is stored by enum name.
     */
    private val sourceArgument = BundleEnumDelegate.create<DayBookingTimePickerSource>()
    /**
     * Stores the need id as a Long.
     */
    private val needIdArgument = LongBundleDelegate()

    /**
     * These extensions work on any Bundle, so they both write in create and read the sheet's
     * arguments.
     */
    var Bundle.source by sourceArgument
    var Bundle.needId by needIdArgument
  }
}
