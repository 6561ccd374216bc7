/*
 * Caches booking data from the booking service at three levels: the first product of each
 * practitioner, the availability of every product for a given day, and the slots of each product
 * for each day. Slot requests go through slotProductsCache to a per-product day cache whose
 * loader, fetchBookingSlots, reads availabilityCache when that day is loaded and otherwise fetches
 * the day for one product. A background loader drains slotQueue, which primeAvailabilityCache
 * fills, into availabilityCache; prefetchPractitioners starts a batched product prime job.
 * practitionerProductMap links products back to practitioners so product info can be found from a
 * product id. refresh cancels both jobs and clears every cache.
 */
package com.brasazo.core.data.repos.booking

import android.app.Application
import com.brasazo.android.member.R
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.api.ApiServiceFactory
import com.brasazo.core.api.decoders.ApiConverterK
import com.brasazo.core.data.model.AppointmentRequest
import com.brasazo.core.data.model.errors.AppointmentNotAvailableException
import com.brasazo.core.data.repos.appointments.AppointmentRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.joint.api.client.HttpChannelType
import com.brasazo.joint.api.model.booking.MemberAvailabilityTimeframeApiBody
import com.brasazo.joint.api.model.booking.PractitionerAvailabilityRequestApiBody
import com.brasazo.joint.model.ProductInfo
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.ProductId
import com.brasazo.joint.utility.cache.ContextCacheMap
import com.brasazo.joint.utility.cache.SuspendingListBiMap
import com.brasazo.joint.utility.cache.TimeValidator
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.joint.utility.time.toDate
import com.brasazo.joint.utility.time.toDateTime
import com.brasazo.joint.utility.time.toLocalDate
import com.soywiz.klock.Date
import com.soywiz.klock.DateTime
import com.soywiz.klock.days
import com.soywiz.klock.minutes
import com.soywiz.klock.plus
import com.soywiz.klock.seconds
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import unnamed.BookingService
import unnamed.BookingSlot
import unnamed.Logger
import unnamed.BookingAvailability
import unnamed.getLongOrNull
import unnamed.klockDateTimeToZonedUtc
import unnamed.toApiDateTimeString

class BookingRepoImplK constructor(
  val application: Application,
  val serviceFactory: ApiServiceFactory,
  private val appointmentRepo: AppointmentRepo,
  val practitionerRepo: PractitionerRepo,
  val apiConverterK: ApiConverterK
) : BaseRepo(), BookingRepo {

  private val bookingService by lazy {
    serviceFactory.createService(BookingService::class.java, HttpChannelType.TRANSACTION) }
  private val slotTtl by lazy {
    // Falls back to 60,000 ms (one minute) when the resource holds no long; availabilityCache and
    // every per-product day cache use it.
    application.resources.getLongOrNull(R.string.booking_slot_cache_time_to_live) ?: 1.minutes.millisecondsLong }
  private val productInfoTtl by lazy {
    // Falls back to 600,000 ms (ten minutes) when the resource holds no long.
    application.resources.getLongOrNull(R.string.product_info_cache_time_to_live) ?: 10.minutes.millisecondsLong }
  private val useAvailabilityPrime by lazy {
    application.resources.getBoolean(R.bool.booking_repo_use_availability_prime) }
  private val useProductPrime by lazy {
    application.resources.getBoolean(R.bool.booking_repo_use_product_prime) }

  /**
   * Capacity 10: primeAvailabilityCache uses trySend, so a date offered while ten are pending is
   * dropped rather than waited on.
   */
  private val slotQueue = Channel<Date>(10)
  private var primeJob: Job? = null

  /**
   * Keyed by practitioner and holding only the first product returned for them; misses load
   * through fetchProductInfo.
   */
  private val productInfoCache = ContextCacheMap<PractitionerId, ProductInfo?, Long>(
    TimeValidator(productInfoTtl, 5.seconds.millisecondsLong), this,
    ::fetchProductInfo)

  /**
   * Two-way map: getKeyFor finds a product's practitioner and getItemsFor a practitioner's
   * products, so product lookups depend on a mapping recorded earlier.
   */
  private val practitionerProductMap = SuspendingListBiMap<PractitionerId, ProductId>()

  /**
   * The outer entries are created by createProductDaysCache and validated with Long.MAX_VALUE,
   * while each inner day cache uses slotTtl.
   */
  private val slotProductsCache = ContextCacheMap<ProductId, ContextCacheMap<Date, List<BookingSlot>, Long>, Long>(
    TimeValidator(Long.MAX_VALUE, 5.seconds.millisecondsLong), this,
    ::createProductDaysCache)

  /**
   * One entry per day, mapping each product id to its availability for that day.
   */
  private val availabilityCache = ContextCacheMap<Date, Map<ProductId, BookingAvailability>, Long>(
    TimeValidator(slotTtl, 5.seconds.millisecondsLong), this,
    ::fetchBookingFlowAvailability)

  /**
   * Must stay below slotQueue and availabilityCache, because property initializers run in order
   * and the loader may start on another thread before construction ends.
   */
  private var availabilityLoaderJob: Job? = launchAvailabilityLoader()

  // Loads each queued date into the availability cache and records the practitioner->product mappings found there.
  private fun launchAvailabilityLoader(): Job = launch(Dispatchers.Default, CoroutineStart.DEFAULT) {
    // Runs until the job is cancelled, for example by refresh.
    for (date in slotQueue) {
      // get loads a missing day through fetchBookingFlowAvailability; a null result is skipped.
      availabilityCache.get(date)?.let { harvestProductMappings(it) }
    }
  }

  private fun launchProductInfoPrimeJob(practitioners: List<PractitionerId>): Job {
    Logger.debug("launching prime job, num practitioners=${practitioners.size}")
    return launch(Dispatchers.Default) {
      try {
        val uncached = practitioners.filter { productInfoCache.peek(it) == null }
        // Product data is requested for up to 20 practitioners at a time.
        for (start in uncached.indices step 20) {
          // With 45 uncached practitioners, start takes 0, 20 and 40, giving chunks of 20, 20 and
          // 5 ids sent as one comma-joined string each.
          val chunk = uncached.subList(start, minOf(start + 20, uncached.size))
          val productData = bookingService.getProductData(chunk.map { it.id }.joinToString(","))
          // Items without a practitionerId are dropped by key?.let.
          productData.data.groupBy { it.practitionerId }
            .map { (key, items) ->
              key?.let {
                val practitionerId = PractitionerId(it)
                val products = items.map { item ->
                  apiConverterK.toProductInfo(item, practitionerRepo.getPractitionerSummary(practitionerId))
                }
                addProductInfo(practitionerId, products)
              }
            }
        }
      } catch (t: Throwable) {
        // Any failure ends the whole job, so chunks after the failing one are not fetched.
        Logger.error("error during prime job: ${t.summary()}")
      }
    }
  }

  /**
   * Records every returned product id for the practitioner but does not store the result in
   * productInfoCache.
   */
  override suspend fun getProductByVertical(id: PractitionerId, vertical: String): ProductInfo? =
    withContext(Dispatchers.IO) {
      val products = bookingService.getProductByVertical(id.id.toString(), vertical)
        .data
        .map { apiConverterK.toProductInfo(it, practitionerRepo.getPractitionerSummary(id)) }
      practitionerProductMap.put(id, products.map { it.productId })
      products.firstOrNull()
    }

  /**
   * Maps all product ids but caches only the first product; an empty list caches null.
   */
  private suspend fun addProductInfo(practitionerId: PractitionerId, products: List<ProductInfo>) {
    practitionerProductMap.put(practitionerId, products.map { it.productId })
    productInfoCache.put(practitionerId, products.firstOrNull())
  }

  /**
   * Loader for productInfoCache; it records the practitioner's product ids as a side effect, which
   * is what lets getProductInfo resolve these products later.
   */
  private suspend fun fetchProductInfo(id: PractitionerId): ProductInfo? = withContext(Dispatchers.IO) {
    val products = bookingService.getProductData(id.id.toString())
      .data
      .map { apiConverterK.toProductInfo(it, practitionerRepo.getPractitionerSummary(id)) }
    practitionerProductMap.put(id, products.map { it.productId })
    products.firstOrNull()
  }

  /**
   * The loader captures productId, so each inner cache only ever fetches slots for that one
   * product.
   */
  private suspend fun createProductDaysCache(productId: ProductId): ContextCacheMap<Date, List<BookingSlot>, Long> {
    return ContextCacheMap(
      TimeValidator(slotTtl, 5.seconds.millisecondsLong),
      this
    ) { date: Date -> fetchBookingSlots(productId, date) }
  }

  private suspend fun fetchBookingFlowAvailability(date: Date): Map<ProductId, BookingAvailability> =
    withContext(Dispatchers.IO) {
      // The window spans from the date's start to the next day's start, sent as UTC strings.
      val startTime = date.toDateTime()
      val endTime = (date + 1.days).toDateTime()
      val resp = bookingService.getAvailability(startTime.klockDateTimeToZonedUtc().toApiDateTimeString(), endTime.klockDateTimeToZonedUtc().toApiDateTimeString())
      Logger.debug("Loaded availability for $date: size=${resp.data.size}")
      val availabilities = resp.data.map { apiConverterK.toAvailability(1, it) }
      // If two entries share a productId, associateBy keeps the last.
      availabilities.associateBy { it.productId }
    }

  private suspend fun fetchBookingSlots(productId: ProductId, date: Date): List<BookingSlot> {
    // Serve from the availability cache when that day is already loaded.
    val availability = availabilityCache.peek(date)
    if (availability != null) {
      // A loaded day with no entry for this product yields an empty list without a network call.
      val existing = availability[productId]?.let { toBookingSlots(it) } ?: emptyList()
      Logger.debug("-- Read slots from availability cache, date=$date, productId=$productId, num=${existing.size}")
      return existing
    }
    // Null when the product has no known practitioner yet, which leads to an empty list.
    val productInfo = getProductInfo(productId)
    // Fetches only when the product's availableSince day is on or before the requested date:
    // availableSince on the 10th and a request for the 9th gives an empty list.
    val slots = productInfo?.availableSince
      ?.takeIf { it.toDate() <= date }
      ?.let {
        val start = date.toDateTime()
        val end = (date + 1.days).toDateTime()
        withContext(Dispatchers.IO) {
          // Fetches every product's availability for the day but keeps only this product's and
          // does not fill availabilityCache with the rest.
          bookingService.getAvailability(start.klockDateTimeToZonedUtc().toApiDateTimeString(), end.klockDateTimeToZonedUtc().toApiDateTimeString())
            .data
            .map { apiConverterK.toAvailability(1, it) }
            .firstOrNull { it.productId == productId }
            ?.let { toBookingSlots(it) }
        }
      }
    return slots ?: emptyList()
  }

  private suspend fun toBookingSlots(availability: BookingAvailability): List<BookingSlot> =
    flow {
      availability.toBookingSlots().collect { emit(it) }
    }.toList()

  /**
   * putIfNull only adds a mapping for a practitioner that has none, and the count logged is how
   * many calls returned true.
   */
  private suspend fun harvestProductMappings(map: Map<ProductId, BookingAvailability>) {
    val result = map.map { (productId, availability) ->
      practitionerProductMap.putIfNull(availability.practitionerId, listOf(productId))
    }
    Logger.debug("harvested practitioner->product mappings, num=${result.count { it }}")
  }

  override suspend fun getProductInfo(productId: ProductId): ProductInfo? {
    // Returns null when no practitioner is mapped to this product.
    val practitionerId = practitionerProductMap.getKeyFor(productId) ?: return null
    return productInfoCache.get(practitionerId)
  }

  override suspend fun refresh() {
    Logger.debug("Booking slots repo cleared")
    // Cancels the loader, which primeAvailabilityCache relaunches; dates still queued in slotQueue
    // stay there for the new loader.
    availabilityLoaderJob?.cancel()
    primeJob?.cancel()
    productInfoCache.clear()
    practitionerProductMap.clear()
    slotProductsCache.clear()
    availabilityCache.clear()
  }

  override suspend fun onCleared() {
    super.onCleared()
    refresh()
  }

  override suspend fun getAvailableSlots(productId: ProductId, date: Date): List<BookingSlot> =
    slotProductsCache.get(productId)?.get(date).orEmpty()

  override suspend fun getAppointmentSlot(
    productId: ProductId,
    startTime: DateTime
  ): BookingSlot? {
    // A day with no slot starting exactly at startTime throws AppointmentNotAvailableException
    // instead of returning null.
    return getAvailableSlots(productId, startTime.toLocalDate())
      .firstOrNull { it.startTime == startTime }
      ?: throw AppointmentNotAvailableException()
  }

  override suspend fun verifyBookingSlotAvailable(slot: BookingSlot): BookingSlot? {
    // Clearing this product's day cache forces a reload, but availabilityCache is kept, so the
    // slots may still be rebuilt from a loaded day.
    slotProductsCache.get(slot.productId)?.clear()
    return getAppointmentSlot(slot.productId, slot.startTime)
  }

  override suspend fun bookAppointment(request: AppointmentRequest): Appointment {
    Logger.debug("createAppointment, request=$request")
    try {
      // A null from findAppointment throws; the finally block clears the product's slots and all
      // availability whether or not this succeeds.
      return appointmentRepo.findAppointment(request) ?: throw AppointmentNotAvailableException()
    } finally {
      slotProductsCache.get(request.slot.productId)?.clear()
      availabilityCache.clear()
    }
  }

  override suspend fun getDefaultProductId(practitionerId: PractitionerId): ProductId? {
    // A non-null but empty mapping returns null without falling back to product info.
    val productIds = practitionerProductMap.getItemsFor(practitionerId)
    if (productIds != null) return productIds.firstOrNull()
    // Falls back to productInfoCache, which may load from the service and record the mapping.
    return getCachedProductInfo(practitionerId)?.productId
  }

  override suspend fun getCachedProductInfo(practitionerId: PractitionerId): ProductInfo? {
    return productInfoCache.get(practitionerId)
  }

  override fun primeAvailabilityCache(date: Date) {
    if (useAvailabilityPrime) {
      val loaderJob = availabilityLoaderJob
      // Relaunches when the loader was cancelled by refresh or has finished.
      if (loaderJob == null || !loaderJob.isActive) {
        availabilityLoaderJob = launchAvailabilityLoader()
      }
      val added = slotQueue.trySend(date).isSuccess
      Logger.debug("Prime cache for $date, added to queue=$added")
    }
  }

  override fun prefetchPractitioners(practitioners: List<PractitionerId>) {
    // The previous prime job is cancelled even when product priming is turned off.
    primeJob?.cancel()
    if (useProductPrime) {
      primeJob = launchProductInfoPrimeJob(practitioners)
    }
  }

  override suspend fun requestAvailabilityNotification(
    practitionerId: PractitionerId,
    memberTimezone: String,
    availabilities: List<MemberAvailabilityTimeframeApiBody>
  ): String = withContext(Dispatchers.IO) {
    Logger.debug("submitting notification request, practitioner=$practitionerId, timezone=$memberTimezone")
    try {
      bookingService.requestAvailability(PractitionerAvailabilityRequestApiBody(practitionerId.id, memberTimezone, availabilities))
      application.getString(R.string.message_your_request_has_been_submitted)
    } catch (e: HttpException) {
      // A 409 response is treated as an already registered request; every other HTTP error is
      // rethrown.
      if (e.code() != 409) throw e
      application.getString(R.string.message_your_request_has_has_already_been_registered)
    }
  }
}
