/*
 * Shows the confirmation step of booking a practitioner slot, with its time, its cost and the
 * action that fits it. On each resume it asks the activity-scoped BookingConfirmationViewModel to
 * load the practitioner and slot named in the fragment arguments. Every non-null ConfirmationState
 * it emits is drawn into the view binding. Drawing fills the practitioner, time and cost rows,
 * then offers either the confirm button or the add-card and referral-code buttons. A confirm tap
 * books through the view model and then opens a success screen, or shows a dialog whose buttons
 * lead to a completion view or pop back.
 */
package com.brasazo.feature.booking.confirmation

import actions.ActionType
import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import appointments.Appointment
import backpress.BackPressable
import booking.ConfirmationState
import booking.appointmentId
import booking.practitionerId
import booking.scheduledDate
import booking.scheduledSpan
import booking.scheduledStart
import bookingcomplete.BookingCompleteScreen
import bookingcompletedi.BookingCompleteComponent
import bookingsuccess.BookingDetails
import bundleargs.IntArg
import bundleargs.ParcelableArg
import calendar.CalendarIntents
import com.google.android.material.snackbar.Snackbar
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.core.legacy.android.data.model.practitioner.AppointmentSlot
import com.brasazo.core.legacy.android.di.ComponentProvider
import com.brasazo.core.legacy.android.utility.time.ZonedDateTimeRange
import com.brasazo.core.legacy.android.utility.time.formatDate
import com.brasazo.core.legacy.android.utility.time.formatDisplay
import com.brasazo.core.legacy.android.utility.time.formatTimeRange
import com.brasazo.core.legacy.android.utility.time.toIsoString
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.dialogs.SimpleNoticeDialogFragment
import com.brasazo.ui.support.fragments.BaseFragment
import completion.CompletionConfig
import config.MavenConfig
import databinding.FragmentBookingConfirmationBinding
import design.R
import di.Injector
import exceptions.BookingException
import html.html
import javax.inject.Inject
import kotlinx.coroutines.launch
import money.Money
import navigator.launchNavigation
import navigator.navigate
import pricing.maybeCost
import screens.NavAffordance
import screens.NavSpec
import screens.launchSafely
import source.AnalyticsSource
import theme.MavenTheme
import timber.log.Timber
import viewext.animateIn
import viewext.applyTextAppearance
import viewext.fadeIn
import viewext.findActivity
import viewext.formatString
import viewext.loadString
import viewext.parseUri
import viewext.setTextOrGone
import viewext.showIf
import viewext.showText
import viewmodel.BookingConfirmationViewModel
import java.time.ZonedDateTime

/**
 * Implements BackPressable so the view-model state is cleared on back before normal back handling
 * runs.
 */
class BookingConfirmationFragment : BaseFragment(), BackPressable {
    @Inject
    lateinit var mavenConfig: MavenConfig

    /**
     * Set in onCreateView and cleared when the view is destroyed. The binding getter throws while
     * this is null, so code that can run after the view is gone reads _binding? instead, as
     * setConfirmListener does.
     */
    private var _binding: FragmentBookingConfirmationBinding? = null

    /**
     * Taken from the activity's ViewModelProvider, so the instance and its confirmationStateFlow
     * are shared with the activity and outlive this fragment's view. Being lazy, the first access
     * needs an attached activity, or the !! throws.
     */
    private val viewModel: BookingConfirmationViewModel by lazy {
        activity
            ?.let { fragmentActivity ->
                ViewModelProvider(
                    fragmentActivity,
                    Injector.from(fragmentActivity).viewModelFactory(),
                ).get(BookingConfirmationViewModel::class.java)
            }!!
    }

    private val binding: FragmentBookingConfirmationBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so mavenConfig is set before anything later in the lifecycle reads
        // it; when component() returns null, injection is skipped.
        component()?.inject(this)
        super.onCreate(savedInstanceState)
        // The view model outlives this fragment, so state left by an earlier confirmation is
        // cleared before the collector in onViewCreated can draw it.
        viewModel.resetState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentBookingConfirmationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // Read from a resource boolean, so whether the clinical-use message appears can differ
            // by resource configuration.
            covidAdviceText.showIf(resources.getBoolean(R.bool.show_clinical_use_message))

            buttonClose.setOnClickListener {
                closeScreen()
            }

            confirmationDateTimeValue.apply {
                // Hidden but still taking its layout space until renderState supplies the date and
                // time.
                isInvisible = true
                setOnClickListener {
                    navigateToAppointmentDetails()
                }
            }

            confirmButton.apply {
                // Hidden until updateActionButtons picks between the confirm path and the payment
                // path.
                isVisible = false
                // The listener is removed after the first tap so repeated taps cannot start a
                // second booking request. It is set again only if that request fails.
                setConfirmListener()
            }

            addCardButton.run {
                isVisible = false
                setOnClickListener {
                    findActivity().launchNavigation(NavVector.AddCard(R.id.nav_add_card))
                }
            }

            submitReferralCodeButton.run {
                isVisible = false
                setOnClickListener {
                    findActivity().launchNavigation(NavVector.ReferralCode(R.id.nav_referral_code))
                }
            }

            confirmationDisclaimer.run {
                // The callback receives each link target in the disclaimer HTML. The
                // "cancellation_policy" target opens a dialog in place, and every other target
                // opens as a URL in the in-app web view.
                text = loadString(R.string.confirmation_disclaimer).html(true) {
                    when (it) {
                        "cancellation_policy" -> showCancellationPolicy()
                        else ->
                            run {
                                Timber.i("navigating to url: $it")
                                this@BookingConfirmationFragment.navigate(
                                    NavVector.WebView(
                                        url = it.parseUri(),
                                        navSpec =
                                            NavSpec(
                                                actionType = ActionType.GET_CARE,
                                                showDock = true,
                                                showToolbar = true,
                                                fullScreen = false,
                                                navAffordance = NavAffordance.UP_AFFORDANCE,
                                            ),
                                        code = R.id.web_browser,
                                    ),
                                )
                            }
                    }
                }
                // Without LinkMovementMethod the link spans in this TextView would not react to
                // taps.
                movementMethod = LinkMovementMethod.getInstance()
                isVisible = false
            }

            // Cost rows stay hidden until bindCostViews decides which of them apply.
            setCostVisibility(costIsVisible = false)
            videoAppointmentLabel.isInvisible = true
        }

        // Collection is tied to the view lifecycle, so it stops when the view is destroyed. Null
        // states are skipped, leaving the last drawn state on screen.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel
                .confirmationStateFlow
                .collect { state -> state?.let { renderState(it) } }
        }
    }

    /**
     * The toolbar is hidden on this screen, unlike the web view opened from the disclaimer, whose
     * own spec shows it.
     */
    override fun applySpec(baseSpec: NavSpec): NavSpec =
        baseSpec.copy(
            actionType = ActionType.GET_CARE,
            showDock = true,
            showToolbar = false,
            fullScreen = false,
            navAffordance = NavAffordance.UP_AFFORDANCE,
        )

    /**
     * Returns false so the press is not consumed and default back navigation still runs after the
     * state is cleared.
     */
    override fun onBackPressed(): Boolean {
        Timber.i("onBackPressed")
        viewModel.resetState()
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment holding views after they are destroyed.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The load runs on every resume, not only the first.
        launchSafely(lifecycleScope) {
            try {
                val vm = viewModel
                val providerId = arguments?.practitionerId
                // A slot already held in the view-model state wins. The argument slot is used only
                // when there is no state or the state has no slot.
                val appointmentSlot =
                    vm.confirmationStateFlow
                        .value
                        ?.appointmentSlot
                        ?: arguments?.appointmentSlot

                // needId is stored as an Int and widened to Long here.
                vm.load(
                    providerId,
                    appointmentSlot,
                    arguments?.needId?.toLong(),
                    arguments?.appointmentId,
                )
            } catch (e: BookingException) {
                // Only BookingException is tracked. Rethrowing leaves handling to launchSafely,
                // and other exceptions pass through untracked.
                trackBookingError()
                throw e
            }
        }
    }

    private fun renderState(state: ConfirmationState) {
        // Draws only while a view exists. The root view `it` supplies strings and the context for
        // date formatting.
        view?.let {
            val isReferralError = state.confirmationInfo.isReferralError

            with(binding) {
                // A referral error swaps the advice copy for the referral variant.
                covidAdviceText.text =
                    if (isReferralError) {
                        it.loadString(R.string.covid_advice_referral)
                    } else {
                        it.loadString(R.string.covid_advice)
                    }

                providerInfo.setPractitioner(state.practitioner)

                val timeRange = state.appointmentSlot.timeRange
                // The label gets the slot length in whole minutes, so a 10:00–10:30 slot formats
                // with 30.
                videoAppointmentLabel.setTextOrGone(
                    it.formatString(R.string.video_appointment_label, timeRange.duration.toMinutes()),
                )
                // The formatted date and the formatted time range are joined by a single space.
                confirmationDateTimeValue.showText(
                    "${timeRange.start.formatDate(it.context)} ${timeRange.formatTimeRange(it.context)}",
                )

                // bindCostViews runs first because it both updates the cost rows and returns the
                // cost that decides which buttons appear.
                updateActionButtons(bindCostViews(state), state)
            }
        }
    }

    /**
     * Shows the confirm path when the booking is already confirmed, when an appointment id exists,
     * when a referral code is present, or when the cost equals zero. Otherwise it shows the
     * add-card and referral-code path. With no id and no code, a cost of 0 leads to confirm, while
     * a cost of 25 or a null cost leads to add-card.
     */
    private fun updateActionButtons(
        referralCostCost: Money?,
        state: ConfirmationState,
    ) {
        if (state.confirmationInfo.hasConfirmedBooking) {
            showConfirmButton()
        } else if (state.appointmentId != null ||
            (state.referralEligibilityResponse?.referralCode != null || referralCostCost == Money.zero())
        ) {
            showConfirmButton()
        } else {
            val fragment = this
            with(fragment) {
                binding.confirmButton.isVisible = false
                binding.confirmationDisclaimer.isVisible = false
                binding.addCardButton.fadeIn().isEnabled = true
                binding.submitReferralCodeButton.fadeIn().isEnabled = true
            }
        }
    }

    /**
     * Returns null and hides the cost rows once the booking is confirmed. For an existing
     * appointment it shows maybeCost as is. For a new booking it shows the full price, and when
     * maybeCost is non-null it strikes that price through and names maybeCost in the credit
     * advice. For example, a full price of 50 with maybeCost 0 shows a struck-through 50 and
     * returns 0.
     */
    private fun bindCostViews(state: ConfirmationState): Money? {
        if (state.confirmationInfo.hasConfirmedBooking) {
            setCostVisibility(costIsVisible = false)
            return null
        }
        // The first argument is always true here, because confirmed bookings returned above. The
        // second argument hides the credit advice for existing appointments.
        setCostVisibility(!state.confirmationInfo.hasConfirmedBooking, state.appointmentId != null)
        val cost = state.maybeCost
        if (state.appointmentId != null) {
            // An empty string is shown when no cost can be derived.
            binding.costValue.text = cost?.format() ?: ""
        } else {
            binding.costValue.text =
                state.pricing?.fullPrice?.format() ?: ""
            if (cost != null) {
                // OR adds only the strike-through bit and keeps any other paint flags on the text.
                binding.costValue.paintFlags =
                    binding.costValue.paintFlags or
                    Paint.STRIKE_THRU_TEXT_FLAG
                binding.creditAdvice.text =
                    binding.creditAdvice.context.getString(
                        R.string.credit_advice,
                        cost.format(),
                    )
                binding.creditAdvice.isVisible = true
            } else {
                // AND with the inverted flag clears only strike-through. The same view is redrawn
                // for every state, so a strike from an earlier state would otherwise remain.
                binding.costValue.paintFlags =
                    binding.costValue.paintFlags and
                    Paint.STRIKE_THRU_TEXT_FLAG.inv()
                binding.creditAdvice.isVisible = false
            }
        }
        return cost
    }

    /**
     * When the state says a referral is required, the scroll content is swapped in place for the
     * Compose completion screen, and its action dismisses. Otherwise, including when there is no
     * state, the screen is dismissed at once.
     */
    private fun navigateBookingComplete() {
        val isUserEligibleForReferral =
            viewModel.confirmationStateFlow.value?.requiresReferral == true
        if (isUserEligibleForReferral) {
            with(binding) {
                scrollContainer.isVisible = false
                bookingCompleteCompose.isVisible = true
                bookingCompleteCompose.setContent {
                    MavenTheme {
                        val componentProvider =
                            LocalContext.current.applicationContext as ComponentProvider
                        BookingCompleteScreen(
                            (componentProvider.getComponent(BookingCompleteComponent::class.java) as BookingCompleteComponent)
                                .stateHolder(),
                            CompletionConfig.Type.APPOINTMENT_BOOKED,
                            onAction = { dismissScreen() },
                        )
                    }
                }
            }
        } else {
            dismissScreen()
        }
    }

    /**
     * Opens the practitioner profile with the same need and appointment arguments this screen got.
     * It does nothing when there is no state or no activity.
     */
    private fun navigateToAppointmentDetails() {
        viewModel.confirmationStateFlow.value?.let { state ->
            activity?.let {
                it.launchNavigation(
                    NavVector.PractitionerProfile(
                        providerId = state.practitioner.id,
                        analyticsSrc = AnalyticsSource.BOOKING_CONFIRMATION,
                        need = arguments?.needId?.toLong(),
                        appointment = arguments?.appointmentId,
                    ),
                )
            }
        }
    }

    private fun dismissScreen() {
        // The state is reset before popping so the activity-scoped view model does not hand this
        // booking to the next screen.
        viewModel.resetState()
        popBack()
    }

    private fun trackAppointmentConfirmed(appointment: Appointment) {
        Timber.a("Tracking Event: and_confirm_appointment")
        val event =
            AnalyticsEvent(AnalyticsEventType.APPOINTMENT_CONFIRMED.eventName)
        // The raw value inside the appointment's id wrapper is what gets attached to the event.
        event.setAppointmentId(appointment.id.id)
        trackEvent(event)
    }

    private fun trackAndBook() {
        // Sends the practitioner tracking name, the first vertical and the slot start as ISO text.
        // It is skipped when there is no state.
        viewModel.confirmationStateFlow.value?.let { state ->
            Timber.a("Tracking Event: and_bookingConfirm_book_tap")
            viewModel.trackBookTap(
                state.practitioner.trackingName,
                state.practitioner.verticals[0],
                state.appointmentSlot.timeRange.start.toIsoString(),
            )
        }
    }

    private fun trackBookingError() {
        // Sent only when the arguments carry a time range, recording the slot start, the current
        // time and the practitioner id.
        if (arguments?.timeRange != null) {
            val event =
                AnalyticsEvent(AnalyticsEventType.DASHBOARD_ERROR_AVAILABILITY.eventName)
            event.setSlotStartTime(arguments?.timeRange?.start?.toIsoString())
            event.setEventTime(
                ZonedDateTime.now().toIsoString(),
            )
            event.setPractitionerId(arguments?.practitionerId?.id)
            trackEvent(event)
        }
    }

    private fun buildCalendarIntent(
        calendarButton: Button,
        appointment: Appointment,
    ) {
        // The event intent is built once from the appointment's scheduled span and practitioner
        // name, and every tap reuses it.
        val eventCalendar =
            CalendarIntents.buildEvent(
                calendarTitle = getString(R.string.event_title_video_appointment),
                calendarStartAt = appointment.scheduledSpan.start.toInstant(),
                calendarEndAt = appointment.scheduledSpan.end.toInstant(),
                calendarNotes = getString(R.string.event_description_video_appointment, appointment.practitioner.name),
            )
        calendarButton.setOnClickListener {
            launchCalendarIntent(eventCalendar, it)
        }
    }

    private fun launchCalendarIntent(
        eventCalendar: Intent,
        view: View,
    ) {
        // Taps are ignored while the fragment is detached or not resumed.
        if (activity == null || !isResumed) return
        try {
            // The button is disabled while startActivity is called.
            view.isEnabled = false
            startActivity(eventCalendar)
            view.isEnabled = true
        } catch (ex: ActivityNotFoundException) {
            // Thrown when no installed app handles the calendar intent. A long snackbar with
            // booking-error colours reports it instead.
            Snackbar.make(
                binding.root,
                getString(R.string.calendar_error),
                Snackbar.LENGTH_LONG,
            ).apply {
                // Custom colours and text style are applied only while a context is available; the
                // snackbar text view is looked up by the Material library's id.
                this@BookingConfirmationFragment.context?.let { c ->
                    t0(ContextCompat.getColor(c, R.color.booking_error))
                    val snackbarText =
                        this.view.findViewById<TextView>(
                            com.google.android.material.R.id.snackbar_text,
                        )
                    snackbarText.applyTextAppearance(R.style.TextAppearance_Snackbar)
                    snackbarText.setTextColor(
                        ContextCompat.getColor(c, R.color.on_booking_error),
                    )
                }
            }.a0()
            Timber.b("No application able to handle calendar insert intents. ")
        }
    }

    private fun showCancellationPolicy() {
        lifecycleScope.launch {
            // Both strings are read inside the coroutine, and the dialog appears only if a context
            // still exists then.
            val policyText = getString(R.string.cancellation_policy_flexible_full)
            val policyTitle = getString(R.string.cancellation_policy_title)
            context?.let { SimpleNoticeDialogFragment.show(it, policyText, policyTitle) }
        }
    }

    /**
     * The confirm path and the payment path are shown one at a time, so showing one hides the
     * other's buttons.
     */
    private fun showConfirmButton() {
        binding.confirmationDisclaimer.fadeIn()
        binding.confirmButton.fadeIn().isEnabled = true
        binding.addCardButton.isVisible = false
        binding.submitReferralCodeButton.isVisible = false
    }

    private fun launchBookingRequest() {
        launchSafely(lifecycleScope) {
            // The tap is tracked before the request, so it is recorded even when booking fails.
            trackAndBook()
            Timber.i("launching booking request")
            try {
                val appointment = viewModel.bookAppointment()
                // A config flag picks between the separate success screen and the in-place
                // confirmation dialog.
                if (mavenConfig.isBookingSuccessScreenEnabled()) {
                    val bookingDetails =
                        BookingDetails(
                            arguments?.needId,
                            appointment.purpose,
                            appointment.id,
                            appointment.practitioner.name,
                            appointment.practitioner.id,
                        )
                    this@BookingConfirmationFragment.navigate(
                        NavVector.BookingSuccess(
                            details = bookingDetails,
                        ),
                    )
                } else {
                    Timber.i("booking completed, appointment id=${appointment.id}")
                    // Both dialog buttons clear the dialog-shown flag and go on to the completion
                    // flow.
                    val dlg =
                        showDialog(
                            R.layout.two_buttons_alert,
                            mapOf(
                                R.id.top_button to { _: View ->
                                    Timber.r("Close button pressed")
                                    setDialogShown(false)
                                    navigateBookingComplete()
                                },
                                R.id.bottom_button to { _: View ->
                                    setDialogShown(false)
                                    navigateBookingComplete()
                                },
                            ),
                        )
                    // The dialog is filled in only when showDialog returns a dialog that has a
                    // context. The confirmed event is tracked only on this path.
                    if (dlg != null) {
                        dlg.context?.let {
                            val textView = dlg.findViewById<TextView>(R.id.message)
                            val calendarButton = dlg.findViewById<Button>(R.id.add_to_calendar_button)
                            trackAppointmentConfirmed(appointment)
                            // The message gets, in order, the length in minutes, the practitioner
                            // name, the display date and the formatted start.
                            textView.text =
                                dlg.formatString(
                                    R.string.booking_confirmed_message,
                                    appointment.scheduledSpan.duration.toMinutes(),
                                    appointment.practitioner.name,
                                    appointment.scheduledDate.formatDisplay(it),
                                    appointment.scheduledStart.formatDate(it),
                                )
                            buildCalendarIntent(calendarButton, appointment)
                            dlg.findViewById<View>(R.id.container).animateIn()
                        }
                    }
                    // Posted to the view's queue so the flag is set after the current work on that
                    // thread. It is skipped when the view is already gone.
                    view?.post {
                        setDialogShown(true)
                    }
                }
            } catch (e: BookingException) {
                // Only booking failures are tracked. Both catch branches re-arm the confirm button
                // so the user can retry, then rethrow to launchSafely.
                trackBookingError()
                setConfirmListener()
                throw e
            } catch (e: Exception) {
                setConfirmListener()
                throw e
            }
        }
    }

    private fun setConfirmListener() {
        // Going through _binding? makes this a no-op once the view has been destroyed.
        _binding?.confirmButton?.setOnClickListener {
            launchBookingRequest()
            it.setOnClickListener(null)
        }
    }

    /**
     * Label and value follow costIsVisible. The credit advice also needs a new booking, since it
     * never applies to an existing appointment.
     */
    private fun setCostVisibility(
        costIsVisible: Boolean,
        isExistingAppointment: Boolean = false,
    ) {
        binding.costLabel.showIf(costIsVisible)
        binding.costValue.showIf(costIsVisible)
        binding.creditAdvice.showIf(costIsVisible && !isExistingAppointment)
    }

    companion object {
        /**
         * Typed Bundle properties backed by argument delegates, so arguments are read and written
         * by name. practitionerId and appointmentId come from the booking package.
         */
        var Bundle.appointmentSlot: AppointmentSlot? by ParcelableArg<AppointmentSlot>()
        var Bundle.timeRange: ZonedDateTimeRange? by ParcelableArg<ZonedDateTimeRange>()
        var Bundle.needId: Int? by IntArg()

        /**
         * Builds the argument Bundle this fragment reads. timeRange is used only for error
         * tracking, and needId and appointmentId may be null.
         */
        fun createArguments(
            practitionerId: PractitionerId,
            appointmentSlot: AppointmentSlot,
            timeRange: ZonedDateTimeRange?,
            needId: Int?,
            appointmentId: AppointmentId?,
        ): Bundle {
            val bundle = Bundle()
            bundle.practitionerId = practitionerId
            bundle.appointmentSlot = appointmentSlot
            bundle.timeRange = timeRange
            bundle.needId = needId
            bundle.appointmentId = appointmentId
            return bundle
        }
    }
}
