/*
 * Drives the booking confirmation screen. On every start it loads the practitioner's booking
 * context, resolves the appointment slot from the arguments or the shared view model, and fills in
 * the date, time, cost and action buttons. The user can then confirm, add a card or submit a
 * referral code. Confirming books through the activity-scoped BookingViewModel, then shows a
 * success overlay with an add-to-calendar button; closing it marks the booking completed and goes
 * home. The companion's Bundle properties carry the inputs: practitioner, slot or product plus
 * time range, vertical and a creation timeStamp. Every load and request coroutine is registered in
 * lifecycleJobs.
 */
package com.brasazo.booking.confirmation

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.graphics.Paint
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.brasazo.android.member.R
import com.brasazo.android.parenting.react.ReactViewManager
import com.brasazo.booking.BookingViewModel
import com.brasazo.booking.common.models.AppointmentSlot
import com.brasazo.booking.profile.PractitionerProfileHeaderView
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.data.model.BookingContext
import com.brasazo.core.data.model.endTime
import com.brasazo.core.data.model.scheduledSpan
import com.brasazo.core.data.model.startTime
import com.brasazo.core.data.model.errors.AppointmentNotAvailableException
import com.brasazo.core.data.repos.booking.BookingRepo
import com.brasazo.core.data.repos.booking.getAppointmentSlotCompat
import com.brasazo.core.data.repos.rules.netAppointmentCost
import com.brasazo.core.di.Injector
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.NavigationGate
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.ProductId
import com.brasazo.joint.model.types.Money
import com.brasazo.joint.utility.extensions.launchIgnoringCancellation
import com.brasazo.utility.CalendarEventIntents
import com.brasazo.utility.LongBundleDelegate
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.getStringFormatted
import com.brasazo.utility.extensions.hide
import com.brasazo.utility.extensions.parseUri
import com.brasazo.utility.extensions.setTextOrGone
import com.brasazo.utility.extensions.setVisibleOrGone
import com.brasazo.utility.extensions.show
import com.brasazo.utility.extensions.showTextOrInvisible
import com.brasazo.utility.time.ZonedDateTimeRange
import com.brasazo.utility.time.casualDateFormat
import com.brasazo.utility.time.casualTimeFormat
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.threeten.bp.ZonedDateTime
import unnamed.BookingSlot
import unnamed.BundleParcelableDelegate
import com.brasazo.utility.BundleStringDelegate
import unnamed.Logger2
import unnamed.SimpleNoticeDialog
import com.brasazo.android.member.R.id as ViewIds
import unnamed.practitionerId
import com.brasazo.android.utility.lifecycle.LifecycleJobCollection
import com.brasazo.android.utility.lifecycle.lifecycleJobCollection
import kotlinx.coroutines.Job
import unnamed.klockDateTimeToZonedUtc
import unnamed.linkifyHtml
import unnamed.toApiDateTimeString

/**
 * Implements NavigationGate through canNavigate, which runs when the user leaves with back.
 */
class BookingConfirmationFragment : BaseFragment(), NavigationGate {

    /**
     * Used only by getAppointmentSlot, to look up a slot from a product id and start time.
     */
    @Inject
    lateinit var bookingRepo: BookingRepo

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Asked to refresh its appointments content once a booking succeeds.
     */
    @Inject
    lateinit var reactViewManager: ReactViewManager

    /** The loads and requests of this screen; cancelled when it stops. */
    private val lifecycleJobs by lazy { lifecycleJobCollection() }

    /**
     * Returns the single lazily created collection, so every caller registers jobs in the same
     * place.
     */
    private fun jobs() = lifecycleJobs

    /**
     * Lets jobs().add(job) read naturally while forwarding to addJob.
     */
    private fun LifecycleJobCollection.add(job: Job) = addJob(job)

    /**
     * Keeps the Find Care tab selected and shows an opaque, non-fullscreen toolbar with an up
     * arrow.
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            bottomTabFunction = BottomTabFunction.FIND_CARE,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
            showToolbar = true,
            fullScreen = false,
            transparentToolbar = false
        )
    }

    /**
     * Scoped to the activity, not the fragment, so the selected slot, timeStamp and completion
     * state are shared with the other booking screens in the same activity. Reading it before the
     * fragment is attached throws.
     */
    private val bookingViewModel: BookingViewModel by lazy {
        activity?.let { activity ->
            ViewModelProvider(
                activity,
                Injector.uiInjector(activity).viewModelFactory()
            )[BookingViewModel::class.java]
        }
        ?: throw NullPointerException()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate, so the lateinit fields are set before any
        // base-class setup or later lifecycle step can read them.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Builds the screen in a neutral state: the date, buttons, disclaimer, cost and video label
     * stay hidden until loadBookingInfo has data and picks what to show.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_booking_confirmation, container, false).apply {
        // Whether the advice text appears depends on a boolean resource, not on booking data.
        findViewById<TextView>(ViewIds.covidAdviceText).apply {
            setVisibleOrGone(resources.getBoolean(R.bool.display_coronavirus_advice))
        }
        findViewById<ImageView>(ViewIds.backArrow).setOnClickListener { navigateBack() }

        // INVISIBLE keeps the row's layout space while loading. Tapping the date returns to the
        // time picker to choose another slot.
        findViewById<TextView>(ViewIds.confirmationDateTimeValue).apply {
            visibility = View.INVISIBLE
            setOnClickListener { navigateToTimePicker() }
        }
        findViewById<Button>(ViewIds.confirmButton).apply {
            visibility = View.GONE
            setOnClickListener {
                submitBookingRequest()
                // The button is disabled after the first tap, so repeated taps cannot start a
                // second booking request. It is enabled again if that request fails, and when
                // loadBookingInfo shows confirm.
                isEnabled = false
            }
        }
        findViewById<Button>(ViewIds.addCardButton).apply {
            visibility = View.GONE
            setOnClickListener {
                findActivity()?.navigateTo(
                    NavVector.WalletCreditCardEdit(R.id.action_bookingConfirmationFragment_to_creditCardEditFragment)
                )
            }
        }
        // The safe call lets setup continue if the layout has no referral button.
        findViewById<Button>(ViewIds.submitReferralCodeButton)?.apply {
            visibility = View.GONE
            setOnClickListener {
                findActivity()?.navigateTo(
                    NavVector.ReferralCodeSubmit(R.id.action_bookingConfirmationFragment_to_referralCodeSubmitFragment)
                )
            }
        }
        findViewById<TextView>(ViewIds.confirmationDisclaimer).apply {
            // The disclaimer's links go through a handler: the "cancellation_policy" link opens a
            // dialog on this screen. Any other url opens in a generic web view that uses the same
            // decoration as this screen.
            text = getStringById(R.string.confirmation_booking_disclaimer).linkifyHtml(true) { url ->
                when (url) {
                    "cancellation_policy" -> showCancellationPolicyDialog()
                    else -> {
                        Logger2.debug("navigating to url: $url")
                        val afterNavigation = NavVector.GenericWebView(
                            url = url.parseUri(),
                            actionId = R.id.action_bookingConfirmationFragment_to_genericWebViewFragment,
                            spec = ActivityDecorationSpec(
                                bottomTabFunction = BottomTabFunction.FIND_CARE,
                                showToolbar = true,
                                fullScreen = false,
                                transparentToolbar = false,
                                toolBarNavState = ToolBarNavState.UP_AFFORDANCE
                            )
                        )
                        this@BookingConfirmationFragment.navigate(afterNavigation)
                    }
                }
            }
            // Without LinkMovementMethod the TextView would not react to taps on its links. The
            // disclaimer starts hidden and is shown only by showConfirmOnly.
            movementMethod = LinkMovementMethod.getInstance()
            visibility = View.GONE
        }
        // Hides the cost label, cost value and credit advice until bindCostViews decides whether
        // this user sees prices.
        setCostVisibility(false)
        // Hidden until the slot's duration is known.
        findViewById<TextView>(ViewIds.videoAppointmentLabel).visibility = View.INVISIBLE
    }


    /**
     * Loads the booking data after the base start work has run.
     */
    override fun onStart() {
        super.onStart()
        // Loading runs on every start, not once. Returning from the card or referral screens
        // therefore re-reads payment status and recomputes the buttons.
        // The lifecycle reports STARTED only after onStart returns, so the collection takes this load early.
        lifecycleJobs.allowEarlyAdd = true
        loadBookingInfo()
    }

    /**
     * Load practitioner, product, profile, payment info data
     */
    @SuppressLint("SetTextI18n")
    private fun loadBookingInfo() {
        // The error overlay handles exceptions thrown inside this block, including the re-thrown
        // AppointmentNotAvailableException below.
        jobs().add(
            launchWithDefaultErrorOverlay(
                scope = this
            ) {
                // Without arguments or a practitioner id, the load ends silently and the screen
                // keeps its hidden initial state.
                val args = arguments ?: return@launchWithDefaultErrorOverlay
                val practitionerId = args.practitionerId ?: return@launchWithDefaultErrorOverlay

                // Asks for a fresh context (refresh true), so payment status changes made on other
                // screens are picked up.
                val bookingContext = bookingViewModel.getBookingContext(practitionerId, true, arguments?.practitionerVertical)
                view?.findViewById<PractitionerProfileHeaderView>(ViewIds.practitionerProfileHeader)?.run {
                    setPractitioner(bookingContext.practitioner)
                }
                try {
                    val appointmentSlot = getAppointmentSlot()

                    // Storing the slot in the shared view model gives back the range that is
                    // displayed. It also keeps the argument timeStamp that getAppointmentSlot
                    // compares on a later start.
                    val range = appointmentSlot?.let {
                        bookingViewModel.setAppointmentSlot(
                            it,
                            timeStamp = arguments?.timeStamp
                        )
                    }

                    // Without a slot or a view there is nothing to confirm, so leave the booking flow
                    range?.let {
                        this@BookingConfirmationFragment.view?.run {
                            // Shows the duration in minutes; for example, a 10:00 to 10:30 range
                            // gives 30.
                            findViewById<TextView>(ViewIds.videoAppointmentLabel).showTextOrInvisible(
                                getStringFormatted(R.string.label_video_appointment, range.timeRange.duration.toMinutes())
                            )
                            // Combines the casual date of the start with the casual time range,
                            // date first.
                            findViewById<TextView>(ViewIds.confirmationDateTimeValue).setTextOrGone(
                                "${range.startTime.casualDateFormat(context)} ${range.timeRange.casualTimeFormat(context)}"
                            )

                            // The net cost returned here also decides which buttons show, so cost
                            // binding must come before updateActionButtons.
                            val netCost = bindCostViews(bookingContext)
                            updateActionButtons(netCost, bookingContext)
                        }
                    } ?: navigateBookingComplete()
                } catch (ex: AppointmentNotAvailableException) {
                    val args = arguments
                    // Availability is only reported when the arguments carry a timeRange, which
                    // only createProductArguments sets.
                    if (args != null && args.timeRange != null) {
                        logAvailabilityError()
                    }

                    // Re-throwing here triggers the default error overlay, which is
                    // intended in this case (on an AppointmentNotAvailable exception)
                    throw ex
                }
            }
        )
    }

    /**
     * Avoids stacking a second time picker: if the previous back-stack entry is the day time
     * picker, popping back to it is enough. Otherwise a new picker opens, skipping ahead to the
     * current slot.
     */
    private fun navigateToTimePicker() {
        val args = arguments ?: return
        val practitionerId = args.practitionerId ?: return
        Logger2.debug("previous back stack=${findNavController().previousBackStackEntry?.destination?.label}")
        if (findNavController().previousBackStackEntry?.destination?.id == R.id.dayBookingTimePickerFragment) {
            navigateBack()
        } else {
            activity?.navigateTo(
                NavVector.DayBookingTimePicker(
                    practitionerId = practitionerId,
                    filterToApply = arguments?.practitionerVertical,
                    actionId = R.id.action_bookingConfirmationFragment_to_dayBookingTimePickerFragment,
                    slotToSkipTo = arguments?.appointmentSlot
                )
            )
        }
    }

    /**
     * The view model's slot is reused only when its stored timeStamp equals the one in these
     * arguments, so a slot chosen for a different arguments bundle is not shown here.
     */
    private suspend fun getAppointmentSlot(): AppointmentSlot? {
        val args = arguments
        Logger2.debug("getAppointmentSlot, args slot=${args?.appointmentSlot} bookingVM slot=${bookingViewModel.selectedSlot}")
        val existingRange = bookingViewModel.selectedSlot?.takeIf {
            bookingViewModel.timeStamp == arguments?.timeStamp
        }

        // Prefer the view model's slot when it was saved for these arguments, then the
        // passed-in slot, and finally look the slot up by product and start time
        return existingRange ?: arguments?.appointmentSlot ?: run {
            val productId = arguments?.productId
            val startTime = arguments?.timeRange?.start
            // Both values are needed for the lookup. If either is missing the result is null, and
            // loadBookingInfo then leaves the flow through navigateBookingComplete.
            if (productId != null && startTime != null) {
                bookingRepo.getAppointmentSlotCompat(productId, startTime)
            } else null
        }
    }


    /**
     * Enterprise users see no prices, and the function returns null for them. For other users it
     * shows the product rate and, when netAppointmentCost gives a value, strikes the rate through
     * and shows the net cost in the credit advice. For example, a rate of 40 dollars with a net
     * cost of 10 shows a struck-through 40 and a message showing 10.
     */
    private fun View.bindCostViews(bookingContext: BookingContext): Money? {
        return if (bookingContext.userDetails.isEnterprise) {
            setCostVisibility(false)
            null
        } else {
            setCostVisibility(true)
            val netCost = bookingContext.netAppointmentCost()
            findViewById<TextView>(ViewIds.costValue)?.apply {
                text = bookingContext.product?.rate?.formatDollars() ?: ""

                if (netCost != null) {
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    // The strike flag is cleared explicitly because the same view is bound again
                    // on every start, and a flag set by an earlier load would otherwise stay.
                    paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
            }

            findViewById<TextView>(ViewIds.creditAdvice)?.apply {
                if (netCost != null) {
                    text = context.getString(R.string.message_net_cost, netCost.formatDollars())
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
            netCost
        }
    }

    /**
     * Three cases pick the buttons. Enterprise users get confirm only. Others also get confirm
     * only if a payment method is on file or the net cost is exactly zero. Everyone else must add
     * a card or submit a referral code first. For example, with no card and a net cost of 10
     * dollars, confirm and the disclaimer hide while the add-card and referral buttons show.
     */
    private fun View.updateActionButtons(netCost: Money?, bookingContext: BookingContext) {
        when {
            bookingContext.userDetails.isEnterprise -> {
                showConfirmOnly()
            }
            bookingContext.paymentStatus?.paymentMethod != null || netCost == Money.zero() -> {
                showConfirmOnly()
            }
            else -> {
                findViewById<Button>(ViewIds.confirmButton).visibility = View.GONE
                findViewById<TextView>(ViewIds.confirmationDisclaimer).visibility = View.GONE
                findViewById<Button>(ViewIds.addCardButton).apply {
                    show()
                    isEnabled = true
                }
                findViewById<Button>(ViewIds.submitReferralCodeButton).apply {
                    show()
                    isEnabled = true
                }
            }
        }
    }


    /**
     * Re-enabling confirm here undoes the disable done on tap, so a reload after a failed or
     * abandoned attempt leaves the button usable.
     */
    private fun View.showConfirmOnly() {
        findViewById<TextView>(ViewIds.confirmationDisclaimer).show()
        findViewById<Button>(ViewIds.confirmButton).apply {
            show()
            isEnabled = true
        }
        findViewById<Button>(ViewIds.addCardButton).visibility = View.GONE
        findViewById<Button>(ViewIds.submitReferralCodeButton).visibility = View.GONE
    }

    /**
     * The three cost views always share one visibility state.
     */
    private fun View.setCostVisibility(show: Boolean) {
        findViewById<TextView>(ViewIds.costLabel).setVisibleOrGone(show)
        findViewById<TextView>(ViewIds.costValue).setVisibleOrGone(show)
        findViewById<TextView>(ViewIds.creditAdvice).setVisibleOrGone(show)
    }

    /**
     * Create appointment request.
     * If request succeeds, show the success card overlay and re-enable the back button
     */
    private fun submitBookingRequest() {
        // The tap event is reported first. It fetches a fresh booking context, so the booking call
        // waits for that fetch.
        jobs().add(
            launchWithDefaultErrorOverlay {
                reportEventConfirmBookTap()
                Logger2.debug("launching booking request")
                try {
                    // Books whatever slot the shared view model holds, which loadBookingInfo set
                    // through setAppointmentSlot.
                    val appointment = bookingViewModel.bookSelectedAppointment()
                    Logger2.debug("booking completed, appointment id=${appointment.appointmentId}")

                    // The close and back buttons of the success overlay both end the flow through
                    // navigateBookingComplete. The block below runs only when the overlay view is
                    // returned.
                    setOverlayContentsView(
                        layoutResId = R.layout.card_overlay_booking_success,
                        dialogButtonHandlers = mapOf(
                            R.id.closeButton to { _: View ->
                                Logger2.info("Close button pressed")
                                navigateBookingComplete()
                            },
                            R.id.backButton to { _: View -> navigateBookingComplete() }
                        )
                    )?.run {
                        // Without a context the casual time and date formats cannot be built, so
                        // the overlay is left unfilled.
                        val context = context ?: return@run
                        reactViewManager.refresh(listOf("appointments"))
                        trackAppointmentConfirmed(appointment)
                        findViewById<TextView>(ViewIds.successMessageText).apply {
                            // The success text fills in the duration in minutes, the practitioner
                            // name, the start time and the start date, in that order.
                            text = getStringFormatted(
                                R.string.message_booking_success,
                                appointment.scheduledSpan().duration.toMinutes(),
                                appointment.practitioner.name,
                                appointment.startTime().casualTimeFormat(context),
                                appointment.startTime().casualDateFormat(context)
                            )
                        }
                        findViewById<AppCompatButton>(ViewIds.addToCalendarBtn).run {
                            setupAddToUsersCalendarButton(appointment)
                        }
                    }
                    // Posting to the view's queue runs the back re-enable after the work already
                    // queued, such as laying out the overlay.
                    view?.post { setBackEnabled(true) }
                } catch (ex: AppointmentNotAvailableException) {
                    val args = arguments
                    if (args != null && args.timeRange != null) {
                        logAvailabilityError()
                    }
                    // Lets the user try again after the slot turned out to be unavailable; the
                    // overlay still shows because of the re-throw.
                    view?.findViewById<Button>(ViewIds.confirmButton)?.isEnabled = true

                    // Re-throwing here triggers the default error overlay, which is
                    // intended in this case (on an AppointmentNotAvailable exception)
                    throw ex
                } catch (ex: Exception) {
                    // Any other failure also restores the button before the default error overlay
                    // reports it.
                    view?.findViewById<Button>(ViewIds.confirmButton)?.isEnabled = true
                    throw ex
                }
            }
        )
    }

    /**
     * Marks the booking completed in the shared view model before navigating home, so the state is
     * updated before this screen is left.
     */
    private fun navigateBookingComplete() {
        jobs().add(
            launchIgnoringCancellation {
                bookingViewModel.setCompleted()
                navigateHome()
            }
        )
    }

    /**
     * Clears the booking selection when leaving with back
     */
    override fun canNavigate(): Boolean {
        // Clearing the shared selection means a later visit to the booking screens starts without
        // this slot.
        Logger2.debug("onBackPressed")
        bookingViewModel.clear()
        return false
    }

    /**
     * Shows this button and makes it open an insert-event intent for the appointment
     */
    private fun View.setupAddToUsersCalendarButton(appt: Appointment) {
        // A detached fragment leaves the button in its layout default state.
        activity ?: return
        // The event spans the appointment's scheduled start to end, converted to instants, with
        // the practitioner's name in the description.
        val insertCalendarEventIntent = CalendarEventIntents.createInsertEventIntent(
            title = getString(R.string.event_title_video_appointment),
            startTime = appt.scheduledSpan().start.toInstant(),
            endTime = appt.scheduledSpan().end.toInstant(),
            description = getString(R.string.event_description_video_appointment, appt.practitioner.name)
        )
        try {
            visibility = View.VISIBLE
            setOnClickListener {
                try {
                    startActivity(insertCalendarEventIntent)
                    // After a successful launch the button hides half a second later, so each
                    // appointment can be inserted only once from this overlay.
                    postDelayed({ hide() }, 500)
                } catch (ex: ActivityNotFoundException) {
                    // If no app handles the insert intent, the button disappears and the error is
                    // logged instead of crashing.
                    visibility = View.GONE
                    Logger2.error(ex)
                }
            }
        } catch (ex: ActivityNotFoundException) {
            visibility = View.GONE
            Logger2.error(ex)
        }
    }

    /**
     * Shows the flexible cancellation policy text with the practitioner's name. If loading the
     * booking context fails, a generic name string is used instead.
     */
    private fun showCancellationPolicyDialog() {
        val args = arguments ?: return
        val practitionerId = args.practitionerId ?: return
        // Runs in the fragment's own coroutine scope and is not added to lifecycleJobs.
        launch {
            val practitionerName = try {
                val bookingContext = bookingViewModel.getBookingContext(practitionerId)
                getString(R.string.cancellation_policy_flexible_full, bookingContext.practitioner.name)
            } catch (ex: Exception) {
                getString(R.string.cancellation_policy_flexible_full, getString(R.string.title_maven_clinic))
            }
            val title = getString(R.string.title_cancellation_policy)
            context?.let { SimpleNoticeDialog.show(it, practitionerName, title) }
        }
    }


    /**
     * Records the confirmed appointment's id under the appointment-confirmed event.
     */
    private fun trackAppointmentConfirmed(appointment: Appointment) {
        Logger2.verbose("Tracking Event: and_confirm_appointment")
        trackEvent(
            EventAttributes(EventName.APPOINTMENT_CONFIRMED.value).apply {
                setAppointmentId(appointment.appointmentId.id)
            }
        )
    }

    /**
     * Records the requested start time from the arguments' timeRange, the device's current time
     * and the practitioner id, all formatted as API date-time strings.
     */
    private fun logAvailabilityError() {
        trackEvent(
            EventAttributes(EventName.DASHBOARD_ERROR_AVAILABILITY.value).apply {
                val start = arguments?.timeRange?.start?.toApiDateTimeString()
                setSelectedTimeStart(start)

                val currentTime = ZonedDateTime.now().toApiDateTimeString()
                setCurrentTime(currentTime)

                setPractitionerId(arguments?.practitionerId?.id)
            }
        )
    }

    /**
     * Skips the event when there is no practitioner id. Otherwise it reloads the booking context
     * with refresh to get the practitioner's name.
     */
    private suspend fun reportEventConfirmBookTap() {
        val args = arguments
        val practitionerId = args?.practitionerId ?: return
        val bookingContext = bookingViewModel.getBookingContext(
            practitionerId = practitionerId,
            refresh = true,
            vertical = arguments?.practitionerVertical
        )
        Logger2.verbose("Tracking Event: and_bookingConfirm_book_tap")
        trackEvent(
            EventAttributes(EventName.BOOKING_CONFIRM_BOOK_TAP.value).apply {
                setPractitionerName(bookingContext.practitioner.name)
                setPractitionerId(practitionerId.id)
                // Only arguments from createArguments or createSlotArguments carry
                // appointmentSlot. For createProductArguments arguments this start time is null.
                setSelectedTimeStart(arguments?.appointmentSlot?.startTime?.toApiDateTimeString())
            }
        )
    }

    /**
     * Bundle properties for this fragment's arguments and builders for them
     */
    companion object BookingArguments {

        /**
         * Each delegate maps one Bundle key to a typed property that the fragment reads from
         * arguments.
         */
        private val timeRangeDelegate = BundleParcelableDelegate<ZonedDateTimeRange>()
        var Bundle.timeRange by timeRangeDelegate

        private val timeStampDelegate = LongBundleDelegate()
        /**
         * Set by createArguments and createProductArguments. getAppointmentSlot compares it with
         * the view model's timeStamp to decide whether a stored slot belongs to this bundle.
         */
        var Bundle.timeStamp by timeStampDelegate

        private val productIdDelegate = BundleParcelableDelegate<ProductId>()
        var Bundle.productId by productIdDelegate

        private val appointmentSlotDelegate = BundleParcelableDelegate<AppointmentSlot>()
        var Bundle.appointmentSlot by appointmentSlotDelegate

        private val practitionerVerticalDelegate = BundleStringDelegate()
        var Bundle.practitionerVertical by practitionerVerticalDelegate

        /**
         * Sets [setPractitionerId] and [appointmentSlot]
         */
        fun createSlotArguments(
            practitionerId: PractitionerId,
            bookingSlot: BookingSlot
        ): Bundle = Bundle().apply {
            // Converts the slot's start and end to UTC-zoned times. This bundle sets no timeStamp
            // and no vertical.
            this.practitionerId = practitionerId
            appointmentSlot = AppointmentSlot(
                productId = bookingSlot.productId,
                timeRange = ZonedDateTimeRange(
                    start = bookingSlot.startTime.klockDateTimeToZonedUtc(),
                    end = bookingSlot.endTime.klockDateTimeToZonedUtc()
                )
            )
        }

        /**
         * Sets [setPractitionerId] and [appointmentSlot] and timeStamp
         */
        fun createArguments(
            practitionerId: PractitionerId,
            practitionerVertical: String?,
            appointmentSlot: AppointmentSlot?
        ) = Bundle().apply {
            this.practitionerId = practitionerId
            this.appointmentSlot = appointmentSlot
            // Stamping with the current milliseconds gives each new bundle its own value, so a
            // slot saved for an older bundle is not reused.
            timeStamp = System.currentTimeMillis()
            this.practitionerVertical = practitionerVertical
        }

        /**
         * Sets [setPractitionerId] and [productIdDelegate] and [timeStampDelegate]
         */
        fun createProductArguments(
            practitionerId: PractitionerId,
            practitionerVertical: String?,
            productId: ProductId,
            timeRange: ZonedDateTimeRange
        ) = Bundle().apply {
            this.practitionerId = practitionerId
            this.practitionerVertical = practitionerVertical
            this.productId = productId
            // The time range's start, together with productId, is what getAppointmentSlot uses for
            // the repository lookup, and its presence is what enables the availability error
            // events.
            this.timeRange = timeRange
            // Same stamping as createArguments. Here the slot is later found from
            // productId and the start of timeRange.
            timeStamp = System.currentTimeMillis()
        }
    }

}
