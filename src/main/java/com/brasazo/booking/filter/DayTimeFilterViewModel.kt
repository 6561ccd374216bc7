/*
 * Loads a practitioner search, streams each searched day's availability and routes a tapped slot
 * to booking confirmation, sometimes through a warning overlay first. One of the init calls must
 * run first. It installs a fresh deferred practitioner list and fresh per-day caches, and every
 * read of practitioners suspends until that list completes. getPractitionersForDate fills those
 * caches on demand through loadAvailability. onBookingSlotClicked chooses an overlay action and
 * queues it on an unlimited channel, which the screen collects through fragmentActions and runs on
 * its own OverlayProvider.
 */
package com.brasazo.booking.filter

import android.app.Application
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brasazo.android.member.R
import com.brasazo.booking.confirmation.BookingConfirmationFragment
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.android.analytics.AnalyticsEventSource
import com.brasazo.core.data.model.PractitionerQuerySpec
import com.brasazo.core.data.model.enums.RequirePrescriber
import com.brasazo.core.data.repos.booking.BookingRepo
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.rules.appointmentPrivacy
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.OverlayProvider
import com.brasazo.joint.model.appointment.AppointmentPrivacy
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.practitioner.PractitionerSummary
import com.brasazo.joint.model.practitioner.toSummary
import com.brasazo.joint.model.practitioners.PractitionerSearchSpec
import com.brasazo.joint.utility.cache.ContextCacheMap
import com.brasazo.joint.utility.cache.TimeValidator
import com.brasazo.joint.utility.time.TimeOfDayRange
import com.brasazo.utility.widgets.FilterTimePeriod
import com.soywiz.klock.Date
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.days
import com.soywiz.klock.minutes
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import unnamed.BookingSlot
import unnamed.Logger
import unnamed.PractitionerAvailability

/**
 * Handles booking flows from the initial slot selection through booking (including confirmation
 * overlays).
 */
open class DayTimeFilterViewModel constructor(
    private val application: Application,
    private val bookingRepo: BookingRepo,
    private val practitionerRepo: PractitionerRepo,
    private val userRepo: UserRepo,
    private val metadataRepo: MavenMetadataRepo,
    private val analyticsTracker: AnalyticsEventSource,
) : ViewModel() {
  /** Overlays the screen shows for this model; the screen runs each one on itself. */
  private val overlayChannel = Channel<suspend OverlayProvider.() -> Unit>(Channel.UNLIMITED)

  /**
   * receiveAsFlow hands each queued action to just one collector. Actions sent while nobody
   * collects wait in the unlimited channel until someone does.
   */
  val fragmentActions: Flow<suspend OverlayProvider.() -> Unit> = overlayChannel.receiveAsFlow()

  /**
   * Each init call replaces this. NOT_SURE or YES makes a slot tap check whether the practitioner
   * may prescribe.
   */
  private var prescriberRequirement: RequirePrescriber = RequirePrescriber.NO

  /** The practitioners of the current search; set once one of the init calls has loaded them. */
  private var practitionerList = CompletableDeferred<List<PractitionerSummary>>()

  /**
   * Taken once, when the model is created.
   */
  val today: Date = DateTimeTz.nowLocal().local.date

  /** The pager's days: one per searched day, plus a last one for the no-further page. */
  val dates: List<Date> by lazy { (0..maxSearchDays).map { (DateTimeTz.nowLocal() + it.days).local.date } }

  /**
   * loadPractitioners clears this on every new search; otherwise only selectDate changes it.
   */
  var selectedDate: Date? = null
    private set

  private val selectedPeriodState = MutableStateFlow<FilterTimePeriod?>(null)

  /**
   * Read-only view of the period; only selectPeriod writes it.
   */
  val selectedPeriod: StateFlow<FilterTimePeriod?> get() = selectedPeriodState

  fun selectDate(date: Date?) {
    selectedDate = date
  }

  fun selectPeriod(period: FilterTimePeriod?) {
    selectedPeriodState.value = period
  }

  /**
   * Hands its arguments unchanged to initWithQuerySpec.
   */
  fun initWithLocalQuerySpec(title: String?, spec: PractitionerQuerySpec, prescriber: RequirePrescriber?) =
      initWithQuerySpec(title, spec, prescriber)

  /**
   * Full practitioners are turned into summaries, so every init path fills the same list type.
   */
  fun initWithQuerySpec(title: String?, spec: PractitionerQuerySpec, prescriber: RequirePrescriber?) =
      loadPractitioners(title, prescriber) {
        practitionerRepo.searchPractitioners(spec).map { it.toSummary() }
      }

  fun initWithSearchSpec(title: String?, spec: PractitionerSearchSpec, prescriber: RequirePrescriber?) =
      loadPractitioners(title, prescriber) { practitionerRepo.searchSummaries(spec) }

  /**
   * A text search carries no prescriber requirement, so the requirement goes back to NO.
   */
  fun initWithSearchText(title: String?, searchText: String) =
      loadPractitioners(title, null) {
        practitionerRepo.searchSummaries(PractitionerSearchSpec(searchText = searchText))
      }

  /** Starts a new search; the days' availability caches start empty again. */
  private fun loadPractitioners(
      title: String?,
      prescriber: RequirePrescriber?,
      search: suspend () -> List<PractitionerSummary>,
  ) {
    Logger.e("loading practitioners for $title")
    prescriberRequirement = prescriber ?: RequirePrescriber.NO
    // The new deferred and caches are put in place before the search starts. Callers that reach
    // getPractitioners afterwards wait for this search, and no availability from the previous
    // search is reused. A caller already awaiting the old deferred still gets the old list.
    selectedDate = null
    val list = CompletableDeferred<List<PractitionerSummary>>()
    practitionerList = list
    availabilityByDay = createDayMap()
    viewModelScope.launch {
      try {
        val found = search()
        // Product infos are fetched ahead, so the days' slots load without waiting for them.
        bookingRepo.prefetchPractitioners(found.map { it.practitionerId })
        // Completing the deferred releases every flow and lookup waiting in getPractitioners.
        list.complete(found)
      } catch (t: Throwable) {
        // On failure, waiters get the search's error rethrown instead of waiting forever.
        list.completeExceptionally(t)
      }
    }
  }

  /** The first searched day on which some practitioner has a time, or null when none has. */
  suspend fun findNextAvailableDate(): Date? =
      dates.dropLast(1).firstOrNull { getPractitionersForDate(it).firstOrNull() != null }

  /** Slots are tracked only within the days the search covers. */
  private val allowedTimeWindow: TimeSpan get() = maxSearchDays.days

  /**
   * Wraps the event name's value into the attributes that the tracker sends.
   */
  private fun sendEvent(eventName: EventName) {
    analyticsTracker.trackEvent(EventAttributes(eventName.value))
  }

  /**
   * Read from resources on first use. With a value of 14, dates holds today through today+14,
   * which is 15 days, and allowedTimeWindow is 14 days.
   */
  private val maxSearchDays by lazy {
    application.resources.getInteger(R.integer.booking_search_max_days)
  }

  /* per-day cache of availability, loaded per practitioner on demand */
  private var availabilityByDay: Map<Date, ContextCacheMap<PractitionerSummary, PractitionerAvailability?, Long>> =
      createDayMap()

  /**
   * Builds one cache per searched day, leaving out the final no-further page. For that day, or any
   * date outside the range, availabilityByDay has no entry, so getPractitionersForDate emits
   * nothing. Each cache is built with a five-minute span in milliseconds and loads in
   * viewModelScope.
   */
  private fun createDayMap(): Map<Date, ContextCacheMap<PractitionerSummary, PractitionerAvailability?, Long>> =
      dates.dropLast(1)
          .associateWith { d ->
            ContextCacheMap(TimeValidator(5.minutes.millisecondsLong, 0L), viewModelScope) { practitionerSummary: PractitionerSummary ->
              loadAvailability(d, practitionerSummary)
            }
          }

  /**
   * Loads run one practitioner at a time as the flow is collected. Example for a Tuesday: a
   * practitioner next free on Monday is loaded and emitted only if it has slots. One next free on
   * Thursday is skipped without loading. One with no known next availability is emitted whenever
   * its load returns non-null, even with no slots.
   */
  fun getPractitionersForDate(date: Date): Flow<PractitionerAvailability> = flow {
    // practitioners with a known next availability on or before the date come first
    val available =
        getPractitioners().filter {
          // The local copy lets the null check smart-cast.
          val nextAvailability = it.nextAvailability
          nextAvailability != null && nextAvailability.local.date <= date
        }
    for (practitionerSummary in available) {
      val availability = availabilityByDay[date]?.get(practitionerSummary)
      if (availability != null && availability.bookingSlots.isNotEmpty()) {
        emit(availability)
      }
    }
    for (practitionerSummary in getPractitioners().filter { it.nextAvailability == null }) {
      availabilityByDay[date]?.get(practitionerSummary)?.let { emit(it) }
    }
    Logger.e("getPractitionersForDate finished.")
  }

  /**
   * DateTime.now() is read on each call of the predicate, so slots drop out as time passes. The
   * range end is exclusive: with a 9:00–12:00 range, an 11:45 slot passes and a 12:00 slot does
   * not.
   */
  fun getFilterPredicate(range: TimeOfDayRange?): (BookingSlot) -> Boolean {
    if (range != null) {
      return { slot: BookingSlot ->
        range.contains(slot.startTime, inclusiveEnd = false) && slot.startTime > DateTime.now()
      }
    }
    return { slot: BookingSlot -> slot.startTime > DateTime.now() }
  }

  /**
   * The practitioner's open times on [day] for their default product. A practitioner without a
   * product takes requests only, and is listed by request.
   */
  suspend fun loadAvailability(day: Date, v4Practitioner: PractitionerSummary): PractitionerAvailability? {
    // With no default product, no slot call is made. The result then has an empty slot list and
    // isByRequest true.
    val productId = bookingRepo.getDefaultProductId(v4Practitioner.practitionerId)
    val slots = productId?.let { bookingRepo.getAvailableSlots(it, day) }.orEmpty()
    return PractitionerAvailability(v4Practitioner, day, slots.toMutableList(), isByRequest = productId == null)
  }

  /**
   * Suspends until the current search completes and rethrows its failure.
   */
  private suspend fun getPractitioners(): List<PractitionerSummary> = practitionerList.await()

  fun onBookingSlotClicked(
      availability: PractitionerAvailability,
      slot: BookingSlot,
  ) {
    // Binds the tapped availability and slot, so each call below passes only the event name.
    val track: (EventName) -> Unit = { eventName: EventName ->
      trackBookingEvent(eventName, availability, slot)
    }
    // Runs in GlobalScope on the main thread, so clearing the model does not cancel it.
    GlobalScope.launch(Dispatchers.Main) {
      track(EventName.PRACTITIONER_LIST_SLOT_TAP)
      val pract: Practitioner? = practitionerRepo.getPractitionerById(availability.practitionerId)
      Logger.e("pract: filterByState=${pract?.filterByState} states=${pract?.certifiedStates}")
      // the user is only fetched when the practitioner is known
      val practPrivacy = pract?.appointmentPrivacy(userRepo.refreshUser())
      // An anonymous-privacy warning takes precedence over the prescriber check.
      if (practPrivacy == AppointmentPrivacy.ANONYMOUS) {
        track(EventName.BOOKING_CONFIRM_ED_ONLY)
        overlayChannel.send(
            buildShowOverlay(availability, slot, R.layout.card_overlay_anonymous_booking_warning))
      } else if (prescriberRequirement in listOf(RequirePrescriber.NOT_SURE, RequirePrescriber.YES)) {
        // An unknown practitioner (null) skips the prescriber warning and goes straight to
        // confirmation.
        if (pract != null && !pract.mayPrescribe) {
          track(EventName.BOOKING_CONFIRM_RX_WARNING_VIEW)
          overlayChannel.send(
              buildShowOverlay(availability, slot, R.layout.card_overlay_non_prescriber_booking_warning))
        } else {
          overlayChannel.send { showOverlay(this, availability, slot) }
        }
      } else {
        overlayChannel.send { showOverlay(this, availability, slot) }
      }
      delay(500)
    }
  }

  /** Goes on to confirm the booking of the tapped slot. */
  private fun showOverlay(
      provider: OverlayProvider,
      practAvailability: PractitionerAvailability,
      slot: BookingSlot,
  ) {
    // Confirmation needs only the practitioner id and the tapped slot.
    provider.navigate(
        NavVector.BookingConfirmationWithSlot(
            practAvailability.practitionerId,
            slot))
  }

  /**
   * Builds an action that shows a warning card with back enabled. Its close button turns back off,
   * then goes on to confirmation, so dismissing the warning still continues the booking.
   */
  private fun buildShowOverlay(
      availability: PractitionerAvailability,
      slot: BookingSlot,
      @LayoutRes layoutId: Int,
  ): suspend OverlayProvider.() -> Unit {
    return {
      setOverlayContentsWithHandlers(
          layoutId,
          R.id.closeButton to
              {
                setBackEnabled(false)
                showOverlay(this, availability, slot)
              })
      setBackEnabled(true)
    }
  }

  private fun trackBookingEvent(
      eventName: EventName,
      practAvailability: PractitionerAvailability,
      slot: BookingSlot,
  ) {
    // Events are sent only for slots starting less than maxSearchDays ahead. With 14 days, a slot
    // 3 days away is tracked and one 20 days away is not. A past slot gives a negative difference
    // and is tracked.
    if (slot.startTime - DateTime.now() < allowedTimeWindow) {
      sendEvent(eventName)
    }
  }
}
