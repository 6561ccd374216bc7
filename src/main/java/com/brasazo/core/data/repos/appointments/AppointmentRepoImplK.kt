/*
 * Keeps appointments fetched from the appointment service in an in-memory map keyed by id, plus
 * one time range, cacheRange, that marks the span the map is taken to cover completely. A range
 * query turns its spec into query parameters, then loops: it reads matching appointments from the
 * cache, passes them to a handler, and fetches the next batch of the still-uncovered part of the
 * range until it is covered, a limit is reached or the coroutine stops. Creating, updating and
 * reading single appointments write to the same map and publish results on an update flow.
 * cacheLock guards the map and cacheRange, batchMutex serializes range queries, fetchLock
 * serializes batch fetches and hintLock serializes pharmacy hint rewrites. A freshness check trims
 * the recent and upcoming span off cacheRange once the last fetch is older than a minute, so that
 * span is fetched again.
 */
package com.brasazo.core.data.repos.appointments

import android.app.Application
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.api.ApiServiceFactory
import com.brasazo.core.api.decoders.ApiConverterK
import com.brasazo.core.api.errors.HttpServiceException
import com.brasazo.core.api.runService
import com.brasazo.core.data.model.AppointmentQuerySpec
import com.brasazo.core.data.model.AppointmentQueryState
import com.brasazo.core.data.model.AppointmentRequest
import com.brasazo.core.data.model.AppointmentUpdate
import com.brasazo.core.data.model.PharmacyUpdateHint
import com.brasazo.core.data.model.errors.AppointmentNotAvailableException
import com.brasazo.core.data.model.startTime
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.notifications.work.BackgroundWorkScheduler
import com.brasazo.joint.api.client.HttpChannelType
import com.brasazo.joint.api.model.appointments.AppointmentApiResp
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.appointment.AppointmentState
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.user.UserId
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.utility.coroutines.AppointmentUpdateFlow
import com.brasazo.joint.utility.coroutines.ObservableValue
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.joint.utility.time.difference
import com.brasazo.joint.utility.time.earlierOf
import com.brasazo.joint.utility.time.extendStart
import com.brasazo.joint.utility.time.leadingDifference
import com.brasazo.joint.utility.time.union
import com.brasazo.utility.extensions.getHttpErrorMessage
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeRange
import com.soywiz.klock.days
import com.soywiz.klock.hours
import com.soywiz.klock.minutes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import unnamed.AppointmentService
import unnamed.BusinessRules
import unnamed.Logger
import unnamed.toDateTimeTz

/**
 * launch and isActive are called without a receiver, so they resolve against the coroutine scope
 * this class inherits.
 */
class AppointmentRepoImplK(
    application: Application,
    private val serviceFactory: ApiServiceFactory,
    private val apiConverterK: ApiConverterK,
    private val userRepo: UserRepo,
    private val practitionerRepo: PractitionerRepo,
    private val preferences: AppStorage,
    private val businessRules: BusinessRules
) : BaseRepo(), AppointmentRepo {

    /**
     * The server request and cache filter for one query: the time range to cover, sort direction,
     * items per server request, states to drop and an optional cap on how many cached items end
     * the loop.
     */
    private data class QueryParams(
        val range: DateTimeRange,
        val asc: Boolean,
        val batchSize: Int,
        val excluded: Set<AppointmentState>,
        val maxItems: Int?
    )

    private val smallBatchSize = 5
    private val largeBatchSize = 10
    /**
     * Default lower bound for PAST and ALL queries that give no start time.
     */
    private val epochStart = DateTime(2014, 1, 1, 0, 0, 0, 0)
    /**
     * Added to the start of tomorrow to form the latest bound used by PENDING and ALL queries and
     * by the volatile range.
     */
    private val volatileSpan = 30.days
    /**
     * The volatile range starts this long before now.
     */
    private val lookbackSpan = 6.hours
    /**
     * Ascending batch fetches widen their trimmed range with extendStart by this span.
     */
    private val defaultSpan = 30.minutes
    /**
     * Once this many milliseconds pass after lastFetchMillis, enforceFreshness trims the volatile
     * span off cacheRange.
     */
    private val freshnessMillis = 60000L

    private val appointmentService
            by lazy { serviceFactory.createService(AppointmentService::class.java, HttpChannelType.UPLOAD) }
    /**
     * Created and updated appointments are emitted here; appointmentsFlow hands this flow out.
     */
    private val appointmentUpdates = AppointmentUpdateFlow<Appointment>()
    /**
     * Span whose appointments are taken to be all present in appointmentsById; null means no span
     * is covered.
     */
    private var cacheRange: DateTimeRange? = null
    /**
     * Spec of the query that currently holds batchMutex, or null; a PENDING query equal to it
     * waits for the mutex instead of taking the direct read.
     */
    private var lastQuery: AppointmentQuerySpec? = null
    /**
     * Starts at 0, so the first query always passes the freshness check and trims cacheRange.
     */
    private var lastFetchMillis = 0L
    private val fetchLock = Mutex()
    private val batchMutex = Mutex()

    /**
     * Entries leave the map only through clearCache; shrinking cacheRange keeps them, and
     * readCache filters them by time instead.
     */
    private val appointmentsById = mutableMapOf<AppointmentId, Appointment>()
    private val cacheLock = Mutex()
    private val hintLock = Mutex()

    /**
     * The handler overwrites results on each pass, so the caller gets the last cache read, which
     * holds every cached match for the range, sorted, not only the last fetched batch.
     */
    override suspend fun queryAppointments(spec: AppointmentQuerySpec): List<Appointment> {
        val params = buildQueryParams(spec)
        Logger.debug("getAppointments, query=$spec, requestParams=$params")
        // While another query holds the batch mutex, pending appointments are fetched directly
        // instead of waiting for that query to finish.
        if (batchMutex.isLocked && spec.queryState == AppointmentQueryState.PENDING && spec != lastQuery) {
            Logger.info("doing quick read, batch mutex locked.")
            // This read makes one server request of at most largeBatchSize items and does not
            // write the cache or check freshness.
            return fetchBatchRaw(params)
        }
        return batchMutex.withLock {
            lastQuery = spec
            var results: List<Appointment> = emptyList()

            // Freshness is enforced before looping, so a stale volatile span shows up as uncovered
            // and is fetched again.
            enforceFreshness(spec.forceRefresh)
            getAppointmentsBatchedRaw(params) {
                results = it
            }
            lastQuery = null
            results
        }
    }


    /**
     * The handler may run once per loop pass, each time with the full cached list so far; the
     * count returned is the size of the last read.
     */
    override suspend fun queryAppointmentsAndCount(
        spec: AppointmentQuerySpec,
        batchHandler: suspend (List<Appointment>) -> Unit
    ): Int {
        Logger.debug("getAppointmentsBatched: query=$spec")
        return batchMutex.withLock {
            lastQuery = spec
            enforceFreshness(spec.forceRefresh)
            val params = buildQueryParams(spec)
            val count = getAppointmentsBatchedRaw(params, batchHandler)
            lastQuery = null
            count
        }
    }

    /**
     * Each pass reads the cache, reports it, checks the stop conditions, then fetches one batch of
     * the uncovered part of the range and merges it into the cache.
     */
    private suspend fun getAppointmentsBatchedRaw(
        params: QueryParams,
        batchHandler: suspend (List<Appointment>) -> Unit
    ): Int {
        Logger.debug("Get appts batched,  params=$params")
        var totalAppointments = 0
        var updates = 0
        val startMillis = System.currentTimeMillis()
        while (true) {
            val (cacheExtent, localAppointments) = readCache(params)
            // An empty list is still reported when the cache covers the whole range, so the caller
            // learns there are no matches.
            if (localAppointments.isNotEmpty() || cacheExtent?.contains(params.range) == true) {
                batchHandler(localAppointments)
            }

            totalAppointments = localAppointments.size
            Logger.debug("cache available extent=$cacheExtent, total=$totalAppointments")
            // The cap is checked against the cached matches, which can already exceed maxItems
            // from earlier queries.
            if (params.maxItems?.let { localAppointments.size >= it } == true) {
                break
            }
            // The loop stops after 101 fetch passes or once difference finds no part of the range
            // left outside the cached extent.
            if (updates > 100 || params.range.difference(cacheExtent, !params.asc) == null) {
                break
            }

            // The first two fetches run at once; from the third pass on each waits 200 ms. With
            // updates at 0 and 1 there is no delay, from 2 onward there is.
            if (updates > 1) {
                delay(200)
            }

            // The uncovered part is recomputed under fetchLock from the current cache, since
            // another loop may have filled it while this one waited; if nothing is left, no
            // request is made but updates still grows.
            fetchLock.withLock {
                params.range.difference(getCacheFreshRange(params), !params.asc)
                    ?.let { trimRangeStart(it, cacheRange) }
                    ?.let { trimmed ->
                        val thisBatchParams = if (params.asc) {
                            // The first fetch asks for smallBatchSize, 5, and every later one for
                            // largeBatchSize, 10.
                            params.copy(
                                range = trimmed.extendStart(defaultSpan),
                                batchSize = if (updates > 0) largeBatchSize else smallBatchSize
                            )
                        } else {
                            params.copy(
                                range = trimmed,
                                batchSize = if (updates > 0) largeBatchSize else smallBatchSize
                            )
                        }
                        // The returned list is not used here; the next pass picks the batch up
                        // through readCache.
                        loadCache(thisBatchParams)
                    }
            }
            ++updates
            // A cancelled scope ends the loop after the current fetch.
            if (!isActive) {
                break
            }
        }

        Logger.debug("Appointment load time ${System.currentTimeMillis() - startMillis} msec, total read $totalAppointments")
        return totalAppointments
    }

    // When the cache ends before the requested range begins, the request is widened back to the cache end.
    private fun trimRangeStart(range: DateTimeRange, cache: DateTimeRange?) =
        cache?.takeIf { it.to < range.from }?.let {
            DateTimeRange(it.to, range.to)
        } ?: range

    /**
     * Creates the appointment on the server, stores it and marks the cache as just fetched, then
     * triggers logout, practitioner refresh and appointment sync while still holding cacheLock.
     */
    override suspend fun findAppointment(request: AppointmentRequest): Appointment? {
        return cacheLock.withLock {
            Logger.debug("create appointment, request=$request")
            val appointment = createAppointmentRaw(request)
            appointmentsById[appointment.appointmentId] = appointment
            // Setting lastFetchMillis makes freshness checks in the next 60 seconds return without
            // trimming.
            lastFetchMillis = System.currentTimeMillis()
            Logger.debug("appointment created, productId=${appointment.appointmentId}, videoId=${appointment.videoId()}")
            initiateDependentUpdates()
            appointment
        }
    }

    private suspend fun initiateDependentUpdates() {
        userRepo.logout()
        practitionerRepo.refresh()
        BackgroundWorkScheduler.runAppointmentSync()
    }

    /**
     * Runs on the IO dispatcher; a null conversion and an HTTP 400 both become
     * AppointmentNotAvailableException for the requested slot.
     */
    private suspend fun createAppointmentRaw(request: AppointmentRequest): Appointment {
        return withContext(Dispatchers.IO) {
            val appointment = try {
                val resp = appointmentService.createAppointment(apiConverterK.toAppointmentCreateBody(request))
                val userSummary = userRepo.refreshUser()
                toAppointment(resp, userSummary) ?: throw AppointmentNotAvailableException(request.slot)
            } catch (ex: HttpServiceException) {
                if (ex.code == 400) {
                    throw AppointmentNotAvailableException(request.slot)
                }
                throw ex
            }
            // A pharmacy hint is saved only when a user token with an id exists and the new
            // appointment has prescription data.
            val userId =
                preferences.userToken?.userId
            userId?.let { uid ->
                buildPharmacyHint(appointment, uid)?.let { hint ->
                    preferences.pharmacyUpdateHint = hint
                }
            }
            appointmentUpdates.emit(appointment)
            appointment
        }
    }

    /**
     * Sends the update and caches the result; the appointment sync runs after cacheLock is
     * released, even when the result is null.
     */
    override suspend fun getAppointmentForSpec(update: AppointmentUpdate): Appointment? {
        Logger.debug("Update appointment, update=$update")
        try {
            return cacheLock.withLock {
                updateAppointmentRaw(update)?.also { appointment ->
                    appointmentsById[appointment.appointmentId] = appointment
                    Logger.debug("Updated appointment, productId=${appointment.appointmentId}, videoId=${appointment.videoId()}")
                }
            }.also { BackgroundWorkScheduler.runAppointmentSync() }
        } catch (ex: HttpServiceException) {
            val message = ex.getHttpErrorMessage { true }
            // Only an error message containing "cancelled" is swallowed and turns into a null
            // result; any other error, or no message, is rethrown.
            if (message == null || !message.contains("cancelled")) {
                throw ex
            }
            Logger.info("Ignoring appointment update error: ${ex.summary()}")
            return null
        }
    }

    /**
     * The update body is written with the id of the freshly refreshed user; the result is emitted
     * only when conversion yields an appointment.
     */
    private suspend fun updateAppointmentRaw(update: AppointmentUpdate): Appointment? {
        val appt = runService {
            val userSummary = userRepo.refreshUser()
            val resp = appointmentService.updateAppointment(
                update.id.id,
                apiConverterK.writeUpdate(update, userSummary.userId)
            )
            toAppointment(resp, userSummary)
        }
        appt?.let {
            appointmentUpdates.emit(it)
        }
        return appt
    }

    /**
     * With refresh false, a cached entry is returned without locking; otherwise the map is checked
     * again under cacheLock and the server is asked only when no usable entry exists.
     */
    override suspend fun getAppointment(
        id: AppointmentId,
        refresh: Boolean
    ): Appointment? {
        enforceFreshness()
        // Any cached entry is usable unless the caller asked for a refresh.
        fun isUsable(appointment: Appointment): Boolean = !refresh

        appointmentsById[id]?.takeIf { isUsable(it) }?.let { return it }

        val appointment = cacheLock.withLock {
            appointmentsById[id]?.takeIf { isUsable(it) }
                ?: fetchAppointmentRaw(id)?.also { value -> appointmentsById[id] = value }
        }
        val videoId = appointment?.videoId()
        Logger.info("appointment read, productId=${appointment?.appointmentId}, videoId=${videoId}")
        return appointment
    }

    /**
     * A 404 from the server yields null; other HTTP errors are rethrown.
     */
    private suspend fun fetchAppointmentRaw(id: AppointmentId): Appointment? {
        Logger.debug("Fetching appointment $id")
        try {
            return withContext(Dispatchers.IO) {
                val summary = userRepo.refreshUser()
                val resp =
                    appointmentService.getAppointment(id.id)
                toAppointment(resp, summary)
            }
        } catch (ex: HttpException) {
            if (ex.code() != 404) {
                throw ex
            }

            return null
        }
    }

    /**
     * One server request for the whole range with the query's batch size and excluded states;
     * responses that fail conversion are dropped and nothing is cached.
     */
    private suspend fun fetchBatchRaw(params: QueryParams): List<Appointment> {
        val summary = userRepo.refreshUser()
        val resp = withContext(Dispatchers.IO) {
            appointmentService.getAppointments(
                params.range.from,
                params.range.to,
                params.asc,
                params.batchSize,
                params.excluded
            )
        }
        return resp.mapNotNull { toAppointment(it, summary) }
    }

    /**
     * The practitioner comes from the practitioner repository, or is converted from the response
     * when the repository has none; null is returned and an error logged when there is no
     * practitioner or conversion gives null.
     */
    private suspend fun toAppointment(
        resp: AppointmentApiResp,
        userSummary: UserSummary
    ): Appointment? {
        resp.product.practitioner?.let { practitionerUser ->
            val practitioner = practitionerRepo.getPractitionerById(PractitionerId(practitionerUser.id))
                ?: apiConverterK.toPractitioner(practitionerUser, userSummary, null)
            val appointment = practitioner?.let {
                apiConverterK.toAppointment(
                    resp,
                    it,
                    businessRules.canShowPractitioner(userSummary, it)
                )
            }
            if (appointment != null) {
                return appointment
            }
        }

        Logger.error("Missing practitioner data in appointment product response: ${resp.product}")
        return null
    }

    override fun appointmentsFlow(): ObservableValue<Appointment> {
        return appointmentUpdates
    }

    /**
     * Only the map is emptied; cacheRange and lastFetchMillis keep their values.
     */
    override suspend fun onCleared() {
        super.onCleared()
        clearCache()
    }

    private suspend fun getCacheFreshRange(params: QueryParams): DateTimeRange? {
        return cacheLock.withLock {
            freshCache(params)
        }
    }

    // Part of the cached range usable for the query, or null when the cache does not touch it.
    private fun freshCache(params: QueryParams): DateTimeRange? {
        // Ascending queries get the span from the earlier start up to the earlier end; descending
        // ones get only the overlap, and only when the cache reaches the query end.
        return cacheRange?.takeIf { it.intersectsOrInContactWith(params.range) }?.let { range ->
            if (params.asc) {
                // Example: cache 10:00 to 14:00 with ascending query 12:00 to 18:00 gives 10:00 to
                // 14:00. A descending query 08:00 to 12:00 gives the overlap 10:00 to 12:00, while
                // a descending query 12:00 to 18:00 gives null because the cache ends at 14:00.
                DateTimeRange(
                    earlierOf(range.from, params.range.from),
                    earlierOf(range.to, params.range.to)
                )
            } else if (range.to >= params.range.to) {
                range.intersectionWith(params.range)
            } else {
                null
            }
        }
    }

    /**
     * Returns null and an empty list when the cache has no usable span for the query; otherwise
     * the span and the matching appointments.
     */
    private suspend fun readCache(params: QueryParams): Pair<DateTimeRange?, List<Appointment>> {
        lateinit var freshRange: DateTimeRange
        lateinit var results: List<Appointment>
        cacheLock.withLock {
            val cacheWindow = freshCache(params) ?: return null to listOf()
            freshRange = cacheWindow
            results = appointmentsById.values.toList()
        }
        // Filtering works on a snapshot taken under the lock; the end time is compared with the
        // range start, the start time with the range end.
        val values = results
            .asSequence()
            .filter { it.scheduledEnd.utc >= params.range.from }
            .filter { it.scheduledStart.utc <= params.range.to }
            .filter { it.state !in params.excluded }
            .toList()
        // Order follows the query: earliest start first for ascending, latest start first for
        // descending.
        val sortedValues =
            if (params.asc) values.sortedBy { it.scheduledStart.utc } else values.sortedByDescending { it.scheduledStart.utc }
        return freshRange to sortedValues
    }

    /**
     * Fetches one batch, merges it into the cache, then starts a background pharmacy hint check on
     * the merged batch.
     */
    private suspend fun loadCache(
        params: QueryParams
    ): List<Appointment> {
        return updateCache(fetchBatchRaw(params)) { rangeFromResults(it, params) }.also {
            launchPharmacyHintCheck(it)
        }
    }

    private suspend fun updateCache(
        batch: List<Appointment>,
        computeRange: (List<Appointment>) -> DateTimeRange
    ): List<Appointment> {

        // A range holds no gaps, so a new span that neither overlaps nor touches the old one
        // replaces it. Example: cache 10:00 to 14:00 plus 14:00 to 16:00 gives 10:00 to 16:00,
        // while adding 18:00 to 20:00 gives 18:00 to 20:00.
        return cacheLock.withLock {
            val addedRange = computeRange(batch)
            Logger.info("cacheRange=$cacheRange, addedRange=$addedRange, intersects=${cacheRange?.let { addedRange.intersectsOrInContactWith(it) }}, num added=${batch.size}")

            cacheRange?.let {
                if (!addedRange.intersectsOrInContactWith(it)) {
                    cacheRange = null
                }
            }
            cacheRange = cacheRange?.let { addedRange.union(it) } ?: addedRange
            // Only fetches that overlap the volatile range reset the freshness clock.
            if (addedRange.intersectsWith(getVolatileRange())) {
                lastFetchMillis = System.currentTimeMillis()
            }
            // Entries that differ from the fetched ones are replaced; each returned element is
            // either the new instance or the equal cached one.
            batch.map { appointment ->
                val cached = appointmentsById[appointment.appointmentId]
                if (cached != appointment) {
                    appointmentsById[appointment.appointmentId] = appointment
                    appointment
                } else {
                    cached ?: appointment
                }
            }
        }
    }

    /**
     * A batch smaller than the batch size means the server returned all it had, so the whole
     * requested range counts as covered. A full batch may leave more, so coverage ends at the end
     * of the latest-starting item (ascending) or begins at the earliest start (descending).
     * Example: ascending 09:00 to 18:00, batch size 5, five results with the latest ending 13:30,
     * gives 09:00 to 13:30.
     */
    private fun rangeFromResults(
        list: List<Appointment>,
        params: QueryParams
    ): DateTimeRange {
        val sortedList = list.sortedBy { it.scheduledStart.utc }
        return if (sortedList.size < params.batchSize)
            params.range
        else if (params.asc)
            DateTimeRange(
                params.range.from,
                sortedList.last().scheduledEnd.utc
            ) else DateTimeRange(
            sortedList.first().scheduledStart.utc,
            params.range.to
        )
    }

    /**
     * PENDING runs ascending from now to the latest bound, 10 per request, dropping cancelled
     * ones; PAST runs descending from epochStart to now, 5 per request; ALL runs ascending from
     * epochStart to the latest bound, 5 per request. Given times replace the defaults after
     * conversion to UTC.
     */
    private fun buildQueryParams(spec: AppointmentQuerySpec): QueryParams {
        return when (spec.queryState) {
            AppointmentQueryState.PENDING -> {
                val start = spec.startTime?.toDateTimeTz()?.utc ?: currentTime()
                val end = spec.endTime?.toDateTimeTz()?.utc ?: getLatestBound()
                QueryParams(
                    DateTimeRange(start, end),
                    true,
                    largeBatchSize,
                    setOf(AppointmentState.CANCELLED),
                    spec.maxItems
                )
            }
            AppointmentQueryState.PAST -> {
                val start = spec.startTime?.toDateTimeTz()?.utc ?: epochStart
                val end = spec.endTime?.toDateTimeTz()?.utc ?: currentTime()
                QueryParams(
                    DateTimeRange(start, end),
                    false,
                    smallBatchSize,
                    emptySet(),
                    spec.maxItems
                )
            }
            AppointmentQueryState.ALL -> {
                val start = spec.startTime?.toDateTimeTz()?.utc ?: epochStart
                val end = spec.endTime?.toDateTimeTz()?.utc ?: getLatestBound()
                QueryParams(
                    DateTimeRange(start, end),
                    true,
                    smallBatchSize,
                    emptySet(),
                    spec.maxItems
                )
            }
        }
    }

    private suspend fun clearCache() {
        cacheLock.withLock {
            appointmentsById.clear()
        }
    }

    private suspend fun enforceFreshness(force: Boolean = false) {
        // Unless forced, nothing happens within 60 seconds of lastFetchMillis; the trim itself
        // does not reset that clock, so each later call trims again until a fetch touches the
        // volatile range.
        if (!force && System.currentTimeMillis() <= lastFetchMillis + freshnessMillis) {
            return
        }
        Logger.debug("Enforcing cache freshness limits. was forced=$force, current Range=$cacheRange volatileRange=${getVolatileRange()}")
        cacheLock.withLock {
            cacheRange?.let {
                // cacheRange is cut down with leadingDifference against the volatile range, so the
                // next query loop finds that span uncovered and fetches it again.
                cacheRange = it.leadingDifference(getVolatileRange())
            }
        }

        Logger.debug("--- new cache range: $cacheRange")
    }

    /**
     * From six hours before now to the latest bound.
     */
    private fun getVolatileRange(): DateTimeRange {
        return DateTimeRange(currentTime() - lookbackSpan, getLatestBound())
    }

    private fun currentTime(): DateTime {
        return DateTime.now()
    }

    private fun getLatestBound(): DateTime {
        // Start of tomorrow plus 30 days. Example: at 15:00 on the 10th, the bound is midnight at
        // the start of the 11th plus 30 days.
        return DateTime(currentTime().yearInt, currentTime().month1, currentTime().dayOfMonth + 1) + volatileSpan
    }

    private fun launchPharmacyHintCheck(
        appointments: List<Appointment>
    ) {
        // Not awaited; any failure is logged and dropped.
        launch {
            try {
                hintLock.withLock {
                    val userSummary = userRepo.refreshUser()
                    val priorHint =
                        preferences.pharmacyUpdateHint
                    // The earliest appointment in the batch with prescription data wins; with none
                    // the hint becomes null, which replaces any stored hint that differs.
                    val newHint = appointments.mapNotNull { buildPharmacyHint(it, userSummary.userId) }
                        .sortedBy { it.appointmentTime }
                        .firstOrNull()
                    if (newHint != priorHint) {
                        preferences.pharmacyUpdateHint = newHint
                    }
                }
            } catch (ex: Throwable) {
                Logger.error("Exception while scanning for pharmacy hints: ${ex.summary()}")
            }
        }
    }

    private fun buildPharmacyHint(
        appointment: Appointment,
        userId: UserId
    ): PharmacyUpdateHint? {
        // A hint carries the user, the appointment and its start time, and exists only when
        // prescription data is present.
        return if (appointment.hasPrescriptionData()) {
            PharmacyUpdateHint(userId, appointment.appointmentId, appointment.startTime())
        } else {
            null
        }
    }
}

/** The video session of the appointment, as the log lines name it. */
private fun Appointment.videoId() = videoSessionSpec?.sessionId

/** The converter keeps prescription info only when the server sent some of it. */
private fun Appointment.hasPrescriptionData() = prescriptionInfo != null
