package com.brasazo.booking.scheduling

import analytics.AnalyticsEventType
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import bookingflow.BookingFlowAnalytics
import bookingflow.DayBookingTimePickerViewModel
import bundles.LongArgumentAdapter
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fragments.BaseBottomSheetDialogFragment
import databinding.DayBookingTimePickerBinding
import datepicker.DatePickerLauncher
import dates.DateMath
import dates.DayOffset
import dates.SelectedDate
import delegates.ArgumentAdapter
import di.AppComponentProvider
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import navigation.Navigator
import provider.CareAdvocate
import res.R
import schedule.DayBookingState
import schedule.appointmentId
import schedule.practitionerId
import time.asLocalDate
import time.toDayIndex
import timber.log.Timber
import user.UserRepository
import views.hide
import views.hideText
import views.show

class DayBookingTimePickerSheet : BaseBottomSheetDialogFragment() {

  /**
   * Scoped to the activity, so it outlives this sheet. It throws if first read while the fragment
   * is detached.
   */
  private val viewModel by lazy {
    activity?.let {
      ViewModelProvider(
        it,
        AppComponentProvider.get(it).bookingComponentFactory()
      ).get(DayBookingTimePickerViewModel::class.java)
    }!!
  }

  @Inject
  lateinit var userRepo: UserRepository

  @Inject
  lateinit var bookingFlowAnalytics: BookingFlowAnalytics

  private var viewJob: Job? = null

  private var binding: DayBookingTimePickerBinding? = null
  /**
   * Valid only between onCreateView and onDestroyView. Anywhere else it throws.
   */
  private val requireBinding: DayBookingTimePickerBinding get() = binding!!

  private fun selectPractitioner(practitionerId: PractitionerId, date: SelectedDate?) {
    // The day buttons, the date picker and onResume share one job, so only the newest request
    // keeps running.
    viewJob?.cancel()
    viewJob = launchJob(viewLifecycleOwner.lifecycleScope) {
      viewModel.fetchSlots(practitionerId, date)
    }
  }

  private suspend fun renderState(state: DayBookingState) {
    bookingFlowAnalytics.logScreenShown(
      practitioner = state.practitioner,
      date = state.date,
      source = arguments?.source
    )
    renderDateSelector(state)
    // The alert shows when there are no dates or the practitioner is unavailable. Slots show only
    // when dates exist and the practitioner is available.
    if (!state.isEmpty || !state.isAvailable) {
      requireBinding.apptInfoLayouts.hide(visibility = View.INVISIBLE) {
        // Reads binding with a null check in case the callback runs after the view is destroyed.
        binding?.noAvailabilityAlert?.show()
      }
      requireBinding.message.text =
        if (state.isEmpty) getString(R.string.appt_info_message_no_available_dates)
        else getString(R.string.appt_info_message_next_availability, state.practitioner.name)
    } else {
      requireBinding.noAvailabilityAlert.hide(visibility = View.INVISIBLE) {
        binding?.apptInfoLayouts?.show()
      }

      requireBinding.slotsHeader.text =
        getString(R.string.availability_header, state.slotSummary?.count, state.practitioner.name)
      requireBinding.slotsText.text =
        when (userRepo.getCurrentUser().isEnterprise) {
          true -> getString(R.string.price_label_enterprise)
          false ->
            if (arguments?.appointmentId == null) state.slotSummary?.money?.text
            else getString(R.string.price_label_reschedule)
        }
      requireBinding.slots.setSlots(state.slots)
    }
  }

  private fun ImageButton.bindDayButton(
    hasDate: Boolean,
    searchDate: Int,
    practitioner: CareAdvocate,
    tapEventName: AnalyticsEventType
  ) = apply {
    if (hasDate) {
      isVisible = true
      isEnabled = true
      setOnClickListener {
        bookingFlowAnalytics.logDayTapped(tapEventName, practitioner)
        // Disabled to block repeat taps while fetching. The next render calls bindDayButton again,
        // which enables it when a date exists.
        isEnabled = false
        selectPractitioner(practitioner.id, SelectedDate(searchDate))
      }
    } else {
      // Invisible, not gone, so the date row keeps its layout.
      isInvisible = true
    }
  }

  private fun renderDateSelector(
    state: DayBookingState
  ) {
    val date = state.date
    if (date == null) {
      requireBinding.dateSelector.hide(visibility = View.INVISIBLE)
      return
    }
    val month = date.monthOf().displayName
    val weekday = date.weekdayOf().displayName
    val dayOfMonth = date.dayOfMonth()
    requireBinding.dateLabel.run {
      show()
      text = getString(R.string.selected_date_format, weekday, month, dayOfMonth.toString())
      hideText()
    }
    requireBinding.dateLabel.setOnClickListener {
      bookingFlowAnalytics.logDateLabelTapped(state.practitioner)
      DatePickerLauncher.show(
        fragment = this,
        initialDate = state.date,
        availableDays = resources.getInteger(R.integer.available_days),
        availableDatesProvider = { date: SelectedDate -> viewModel.isDayAvailable(date) },
        onDateSelected = { date: SelectedDate ->
          selectPractitioner(
            state.practitioner.id,
            date
          )
        }
      )
    }
    // Previous and next step exactly one day from the shown date.
    val oneDay = DayOffset.of(1.0)
    requireBinding.dayPrevButton.bindDayButton(
      hasDate = state.hasPrevious,
      tapEventName = AnalyticsEventType.LEFT_ARROW_NEW_DAY,
      searchDate = DateMath.previous(date.value, oneDay),
      practitioner = state.practitioner,
    )
    requireBinding.dayNextButton.bindDayButton(
      hasDate = state.hasNext,
      tapEventName = AnalyticsEventType.RIGHT_ARROW_NEW_DAY,
      searchDate = DateMath.next(date.value, oneDay),
      practitioner = state.practitioner
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection runs before super.onCreate so userRepo and bookingFlowAnalytics are set before any
    // base-class work.
    appComponent?.inject(this)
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
    viewJob?.cancel()
    // The activity-scoped view model is cleared here so a reopened sheet starts from empty state.
    viewModel.clear()
    binding = null
  }

  override fun onResume() {
    super.onResume()
    // Refetches on every resume. With no selected slot the date is null; otherwise the sheet
    // reopens on that slot's day.
    viewJob?.cancel()
    viewJob = launchJob(viewLifecycleOwner.lifecycleScope) {
      requireBinding.progressBar.show()
      val practitionerId = arguments?.practitionerId
      val date = viewModel.selectedSlot.value?.slot?.time
        ?.asLocalDate()
        ?.let { SelectedDate(it.toDayIndex()) }
      viewModel.fetchSlots(practitionerId, date)
      requireBinding.progressBar.hide()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Listen to `viewModel.state` and render the screen accordingly
    viewLifecycleOwner.lifecycleScope.launch {
      // Null states are skipped until data arrives.
      viewModel.state.collect { it?.let { renderState(it) } }
    }

    // Listen for slot selection and move on to booking
    launchJob(viewLifecycleOwner.lifecycleScope) {
      // Nothing is emitted until a slot has been selected and a non-null state exists.
      requireBinding.slots.selectedState.filterNotNull()
        .combine(viewModel.state.filterNotNull().map { it.practitioner }) { slot, practitioner ->
          slot to practitioner
        }.collect { (slot, practitioner) ->
          bookingFlowAnalytics.logSlotSelected(practitioner, slot)
          // Opened from booking confirmation, the sheet books in place and closes. Otherwise it
          // navigates into the booking flow.
          if (arguments?.source != DayBookingTimePickerSource.BOOKING_CONFIRMATION) {
            activity?.let {
              Navigator.navigate(it, NavVector.Booking(
                practitionerId = practitioner.id,
                slot = slot,
                fromView = R.navigation.booking,
                needId = arguments?.needId?.toInt(),
                appointmentId = arguments?.appointmentId
              ))
            }
          } else {
            viewModel.bookAppointment(
              practitionerId = practitioner.id,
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
      try {
        viewModel.fetchDates(arguments?.practitionerId)
      } catch (e: Throwable) {
        // The failure is only logged. The sheet stays open without dates.
        Timber.a("Error loading dates available")
      }
    }
  }

  companion object {

    fun create(practitionerId: PractitionerId?, source: DayBookingTimePickerSource, needId: Long?, appointmentId: AppointmentId?): Bundle {
      return Bundle().also {
        it.practitionerId = practitionerId
        it.source = source
        it.needId = needId
        it.appointmentId = appointmentId
      }
    }

    /**
     * The source is stored by enum name. valueOf throws if the stored name matches no constant.
     */
    private val sourceArgument = ArgumentAdapter<DayBookingTimePickerSource>(
      null,
      { DayBookingTimePickerSource.valueOf(this) },
      { toString() }
    )
    private val needIdArgument = LongArgumentAdapter()

    var Bundle.source by sourceArgument
    var Bundle.needId by needIdArgument
  }
}
