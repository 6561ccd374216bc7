package com.brasazo.booking.filter

import android.app.Application
import androidx.annotation.LayoutRes
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.data.model.enums.RequirePrescriber
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.rules.appointmentPrivacy as getAppointmentPrivacy
import com.brasazo.core.data.repos.user.UserRepository
import com.brasazo.core.ui.support.decor.OverlayProvider
import com.brasazo.joint.model.VerticalObject
import com.brasazo.joint.model.appointment.AppointmentPrivacy
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.practitioner.PractitionerSummary
import com.brasazo.joint.utility.cache.ContextCacheMap
import com.brasazo.joint.utility.time.TimeOfDayRange
import com.soywiz.klock.Date
import com.soywiz.klock.DateTime
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.days
import dagger.Lazy
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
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
    private val verticalRepo: Lazy<VerticalRepository>,
    private val bookingRepo: Lazy<BookingRepository>,
    private val practitionerRepo: PractitionerRepo,
    private val practitionerSelectFlowModel: Lazy<PractitionerSelectFlowModel>,
    private val userRepo: UserRepository,
    private val messageRepository: Lazy<MessageRepository>,
    private val rectangularDrawableFlow: Lazy<RectangularDrawableFlow>,
    private val needsMoreInfoDeduper: Lazy<NeedsMoreInfoDeduper>,
    private val vertical: VerticalObject,
    private val overlayChannel: SendChannel<suspend OverlayProvider.() -> Unit>,
    private val allowedTimeWindow: TimeSpan,
    private val prescriberRequirement: RequirePrescriber,
    private val sendEvent: Lazy<(EventName) -> Unit>,
) {
  /**
   * Reuses every dependency of otherModel unless overridden, and only vertical is required. The
   * new instance starts with its own empty availability caches.
   */
  constructor(
      otherModel: DayTimeFilterViewModel,
      vertical: VerticalObject,
      application: Application = otherModel.application,
      verticalRepo: Lazy<VerticalRepository> = otherModel.verticalRepo,
      bookingRepo: Lazy<BookingRepository> = otherModel.bookingRepo,
      practitionerRepo: PractitionerRepo = otherModel.practitionerRepo,
      practitionerSelectFlowModel: Lazy<PractitionerSelectFlowModel> =
          otherModel.practitionerSelectFlowModel,
      userRepo: UserRepository = otherModel.userRepo,
      messageRepo: Lazy<MessageRepository> = otherModel.messageRepository,
      rectangularDrawableFlow: Lazy<RectangularDrawableFlow> = otherModel.rectangularDrawableFlow,
      needsMoreInfoDeduper: Lazy<NeedsMoreInfoDeduper> = otherModel.needsMoreInfoDeduper,
      overlayChannel: SendChannel<suspend OverlayProvider.() -> Unit> =
          otherModel.overlayChannel,
      allowedTimeWindow: TimeSpan = otherModel.allowedTimeWindow,
      prescriberRequirement: RequirePrescriber = otherModel.prescriberRequirement,
      sendEvent: Lazy<(EventName) -> Unit> = otherModel.sendEvent,
  ) : this(
      application,
      verticalRepo,
      bookingRepo,
      practitionerRepo,
      practitionerSelectFlowModel,
      userRepo,
      messageRepo,
      rectangularDrawableFlow,
      needsMoreInfoDeduper,
      vertical,
      overlayChannel,
      allowedTimeWindow,
      prescriberRequirement,
      sendEvent,
  )

  private val maxSearchDays by lazy {
    application.resources.getInteger(R.integer.booking_search_max_days)
  }

  private var verticalAvailabilityMap: Deferred<V4AvailabilityMap>? = null

  /* per-day cache of availability, loaded per practitioner on demand */
  private val availabilityByDay: Map<Date, ContextCacheMap<PractitionerSummary, PractitionerAvailability?>> =
      createDayMap()

  /**
   * Builds one entry per day, from today through maxSearchDays - 1 days ahead, fixed at
   * construction. With a value of 14 that is today plus the next 13 dates. A date outside this set
   * finds no cache, and getPractitionersForDate then emits nothing for it.
   */
  private fun createDayMap(): Map<Date, ContextCacheMap<PractitionerSummary, PractitionerAvailability?>> =
      (0 until maxSearchDays)
          .map { (DateTime.now() + it.days).date }
          .associateWith { d ->
            ContextCacheMap { practitionerSummary: PractitionerSummary ->
              loadAvailability(d, practitionerSummary)
            }
          }

  /**
   * Practitioners whose next availability falls after the date are never emitted. Those with one
   * on or before it are emitted only when they have at least one slot. Those with no known next
   * availability follow, and are emitted even with an empty slot list.
   */
  fun getPractitionersForDate(date: Date): Flow<PractitionerAvailability> = flow {
    // practitioners with a known next availability on or before the date come first
    val available =
        getPractitioners().filter {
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
   * Slots starting exactly at the range end are excluded, and slots at or before now are always
   * excluded. Now is read on each predicate call, not when the predicate is built.
   */
  fun getFilterPredicate(range: TimeOfDayRange?): (BookingSlot) -> Boolean {
    if (range != null) {
      return { slot: BookingSlot ->
        range.contains(slot.startTime, inclusiveEnd = false) && slot.startTime > DateTime.now()
      }
    }
    return { slot: BookingSlot -> slot.startTime > DateTime.now() }
  }

  private suspend fun getDayMap() = getVerticalAvailabilityMap().await().value

  /**
   * Returns null when the day or the practitioner is absent from the vertical map.
   */
  suspend fun loadAvailability(day: Date, v4Practitioner: PractitionerSummary): PractitionerAvailability? =
      getDayMap()[day]?.get(v4Practitioner)

  private fun getPractitioners(): List<PractitionerSummary> {
    return rectangularDrawableFlow.get().practitionerState.value.practitionerListOrEmpty()
  }

  /**
   * The first call starts the load and stores the Deferred. Later calls reuse it and never restart
   * it, so a load that failed fails again on every await.
   */
  private fun getVerticalAvailabilityMap(): Deferred<V4AvailabilityMap> {
    var verticalAvailabilityMap: Deferred<V4AvailabilityMap>? = this.verticalAvailabilityMap
    if (verticalAvailabilityMap != null) return verticalAvailabilityMap
    verticalAvailabilityMap =
        GlobalScope.async(Dispatchers.IO) {
          loadVerticalAvailabilityMap(vertical)
        }
    this.verticalAvailabilityMap = verticalAvailabilityMap
    return verticalAvailabilityMap
  }

  fun onBookingSlotClicked(
      availability: PractitionerAvailability,
      slot: BookingSlot,
  ) {
    val track: (EventName) -> Unit = { eventName: EventName ->
      trackBookingEvent(eventName, availability, slot)
    }
    GlobalScope.launch(Dispatchers.Main) {
      track(EventName.PRACTITIONER_LIST_SLOT_TAP)
      val pract: Practitioner? = practitionerRepo.getPractitionerById(availability.practitionerId)
      Logger.e("pract: filterByState=${pract?.isFilterByState} states=${pract?.certifiedStates}")
      // the user is only fetched when the practitioner is known
      val practPrivacy = pract?.getAppointmentPrivacy(userRepo.refreshUser())
      // Anonymous privacy is checked before the prescriber requirement, so an anonymous booking
      // shows only the anonymous warning. A null practitioner gives null privacy and skips this
      // branch.
      if (practPrivacy == AppointmentPrivacy.ANONYMOUS) {
        track(EventName.BOOKING_CONFIRM_ED_ONLY)
        overlayChannel.send(
            buildShowOverlay(availability, slot, R.layout.card_overlay_anonymous_booking_warning))
      } else if (prescriberRequirement in listOf(RequirePrescriber.NOT_SURE, RequirePrescriber.YES)) {
        // An unknown practitioner skips the prescriber warning and goes straight to the booking
        // overlay.
        if (pract != null && !pract.isVerified) {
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

  /** show the card enabled by buildShowOverlay */
  private fun showOverlay(
      provider: OverlayProvider,
      practAvailability: PractitionerAvailability,
      slot: BookingSlot,
  ) {
    // The practitioner list is read when the overlay opens, not when the slot was tapped.
    val practList =
        rectangularDrawableFlow.get().practitionerState.value.practitionerListOrEmpty()
    RequireBookingOverlay(
            application,
            { practitionerRepo.getPractitionerById(practAvailability.practitionerId) },
            practAvailability,
            slot,
            practList,
            verticalRepo.get(),
            bookingRepo.get(),
            messageRepository.get(),
            rectangularDrawableFlow.get(),
            userRepo,
            practitionerSelectFlowModel.get(),
            sendEvent.get(),
            provider,
            needsMoreInfoDeduper.get(),
            prescriberRequirement)
        .openOverlay()
  }

  private fun buildShowOverlay(
      availability: PractitionerAvailability,
      slot: BookingSlot,
      @LayoutRes layoutId: Int,
  ): suspend OverlayProvider.() -> Unit {
    // Back stays enabled while the warning shows. Closing it disables back before opening the
    // booking overlay.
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
    // Tracks only slots starting less than allowedTimeWindow from now. For example, with a two-day
    // window, a slot three days out is not tracked. A slot already past gives a negative span and
    // is tracked.
    if (slot.startTime - DateTime.now() < allowedTimeWindow) {
      sendEvent.get().invoke(eventName)
    }
  }
}
