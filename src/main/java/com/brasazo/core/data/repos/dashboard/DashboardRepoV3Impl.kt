/*
 * Loads dashboard carousel items and transition prompts for the current user, picks the remote
 * endpoint from the user's dashboard type and track, and reports carousel, transition and block
 * selections back. Loads go through two TTL caches: primaryCache, keyed by Unit, holds the current
 * dashboard, and secondaryCache holds content by dashboard token. A primaryCache load also seeds
 * secondaryCache under the response's token. Every converted response overwrites currentToken and
 * builds items with selection times from selectionReportCache, which is saved to shared
 * preferences per user and restored at construction. Appointment changes, transitions and server
 * refresh flags clear both caches asynchronously.
 */
package com.brasazo.core.data.repos.dashboard

import android.app.Application
import android.content.Context
import com.brasazo.android.member.R
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.api.DashboardService
import com.brasazo.core.api.KotlinApiServiceFactory
import com.brasazo.core.api.decoders.ApiConverterK
import com.brasazo.core.dashboard.model.DashboardStyle
import com.brasazo.core.data.model.ModelMarker
import com.brasazo.core.legacy.android.data.model.dashboard.BlockDismissalReport
import com.brasazo.core.data.model.TransitionPromptV3
import com.brasazo.core.data.repos.UserIdValidator
import com.brasazo.core.data.repos.appointments.AppointmentRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.joint.api.client.HttpChannelType
import com.brasazo.joint.api.model.dashboard.v3.DashboardOptionSelectionApiBody
import com.brasazo.joint.api.model.dashboard.v3.DashboardV3ApiResp
import com.brasazo.joint.model.dashboard.CarouselSelectionReport
import com.brasazo.joint.model.dashboard.TransitionSelectionReport
import com.brasazo.joint.model.enums.DashboardType
import com.brasazo.joint.model.ids.DashboardToken
import com.brasazo.joint.model.user.UserId
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.utility.cache.ContextCacheMap
import com.brasazo.joint.utility.extensions.summary
import com.soywiz.klock.DateTime
import com.soywiz.klock.days
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import retrofit2.HttpException
import unnamed.BusinessRules
import unnamed.Logger
import unnamed.getLongOrNull

/**
 * Calls launch without a receiver in clearDashboard, so BaseRepo supplies the CoroutineScope that
 * the caches and the clear run in.
 */
class DashboardRepoV3Impl(
    private val application: Application,
    private val userRepo: UserRepo,
    private val storage: AppStorage,
    private val apiConverterK: ApiConverterK,
    private val businessRules: BusinessRules,
    private val defaultDashboardSource: MarketplaceDashboardSource,
    private val serviceFactory: KotlinApiServiceFactory,
    private val appointmentRepo: AppointmentRepo,
): BaseRepo(), DashboardRepoV3 {
    /**
     * Kotlin runs initializers in declaration order, so this block runs before the caches below
     * are assigned. Only the coroutine launched here touches them, and it runs asynchronously.
     */
    init{
        Logger.info("Dashboard Repo ctor $this")
        GlobalScope.launch {
            try {
                // Each emission of the appointments flow drops both dashboard caches. An exception
                // ends the collection for good, because the catch sits outside collect.
                appointmentRepo.appointmentsFlow().asFlow().collect { clearDashboard() }
            } catch (e: Throwable) {
                Logger.error("Exception in dashboard monitoring loop: ${e.summary()}")
            }
        }
    }
    /**
     * Builds the service on first use over the TRANSACTION channel, so constructing the repo makes
     * no service.
     */
    private val transactionServiceLazy = lazy {
        serviceFactory.createService(DashboardService::class.java, HttpChannelType.TRANSACTION)
    }
    private val transactionService by transactionServiceLazy
    /**
     * Reads the TTL from resources and falls back to 300000 ms, which is five minutes, when the
     * resource yields no long.
     */
    private val cacheTtlMillis: Long = application.resources.getLongOrNull(
        R.string.dashboard_cache_ttl
    ) ?: 300000L

    /**
     * Holds one cached load: the items, an optional prompt, the user it was loaded for, and the
     * response's token. The caches' validators read the userId from here.
     */
    private data class DashboardContent(
        val data: List<DashboardStyle>,
        val prompt: TransitionPromptV3?,
        val userId: UserId,
        val token: DashboardToken?
    )

    /**
     * Holds the default dashboard under the single key Unit. Its validator gets the TTL, the
     * cached content's userId and the stored token's userId.
     */
    private val primaryCache = ContextCacheMap(
        UserIdValidator(
            cacheTtlMillis,
            { content: DashboardContent? -> content?.userId },
            { storage.getUserToken()?.userId },
        ),
        this,
        ::loadContentWithPrompt
    )
    /**
     * Holds dashboards by token and fills misses through loadContentForToken, using the same
     * validator setup as primaryCache.
     */
    private val secondaryCache = ContextCacheMap(
        UserIdValidator(
            cacheTtlMillis,
            { content: DashboardContent? -> content?.userId },
            { storage.getUserToken()?.userId },
        ),
        this,
        ::loadContentForToken
    )
    /**
     * Token of the most recently converted response, from either cache's load. It stays null until
     * the first successful load.
     */
    private var currentToken: DashboardToken? = null
    /**
     * Last dismissed prompt per uuid, with NO_PROMPT_KEY for a null uuid. It is kept only in
     * memory.
     */
    private val promptCache = mutableMapOf<String, TransitionPromptV3?>()
    private val preferencesLazy = lazy {
        application.getSharedPreferences(application.getString(R.string.preference_dashboard), Context.MODE_PRIVATE)
    }
    private val cacheStore by preferencesLazy
    /**
     * Maps each reported carousel selection to the time it was recorded. It is written from IO
     * coroutines, hence the concurrent map.
     */
    private val selectionReportCache = ConcurrentHashMap<CarouselSelectionReport, DateTime>()

    /**
     * Must stay below cacheStore and selectionReportCache. Placed earlier, it would read them
     * before they are assigned.
     */
    init {
        restoreSelectionReports()
    }
    /**
     * Rewrites the whole persisted archive on every report, not just the new entry.
     */
    private fun cacheSelectionReport(report: CarouselSelectionReport) {
        Logger.info("Caching selection report: $report")
        selectionReportCache[report] = DateTime.now()
        persistSelectionReports()
    }
    /**
     * Refreshes the user before choosing an endpoint, so the dashboard type reflects the server.
     * Types other than the four handled give null, and nothing is cached.
     */
    private suspend fun loadDashboardContent(token: DashboardToken?): DashboardRepoV3Impl.DashboardContent? {
        val now = System.currentTimeMillis()
        val user = userRepo.refreshUser()
        return when (businessRules.getDashboardType(user)) {
            DashboardType.EXPIRED_END_OF_TRACK -> {
                fetchDashboard(user)
            }
            DashboardType.ENTERPRISE_V3,
            DashboardType.PARENTING -> {
                fetchDashboardResponse(user, token, false)
            }
            // MARKETPLACE ignores any token, so a secondaryCache load for this type still fetches
            // the untokened dashboard.
            DashboardType.MARKETPLACE ->
            {
                fetchDashboardResponse(user,null, true)
            }
            else -> null
        }?.also {
            // Logs the elapsed time only when content was produced.
            Logger.info("Dashboard loaded in ${System.currentTimeMillis() - now} ms, track=${user.selectedTrack?.id}")
        }
    }
    /**
     * Serves EXPIRED_END_OF_TRACK. HTTP and IO failures are logged and give null. Any other
     * throwable, including cancellation caught by runCatching, is rethrown from onFailure.
     */
    private suspend fun fetchDashboard(user: UserSummary): DashboardRepoV3Impl.DashboardContent? {
        val carouselItems = runCatching {
            withContext(Dispatchers.IO) {
                // The first active track's dashboard, else the general one.
                user.activeTracks.firstOrNull()?.id?.toLongOrNull()
                    ?.let { transactionService.getItemDashboard(it, null) }
                    ?: transactionService.getDashboard(null)
            }
        }.onFailure { throwable ->
            when (throwable) {
                is HttpException -> {
                    Logger.error("Dashboard read returned an error: ${throwable.summary()}")
                }
                is IOException -> {
                    Logger.debug(throwable, "IO Exception occurred when fetching dashboard: ${throwable.summary()}")
                }
                else -> throw throwable
            }
        }.getOrNull()
        return carouselItems?.let {
            fetchContentFromResp(it, user)
        }
    }
    /**
     * Builds the prompt from the same response and token, then passes getCachedSelection so the
     * converter can look up when each selection was reported.
     */
    private suspend fun fetchContentFromResp(
        carouselItems: DashboardV3ApiResp,
        user: UserSummary
    ): DashboardRepoV3Impl.DashboardContent {
        // Overwritten on every load, so getCurrentToken reflects whichever cache loaded last.
        currentToken = apiConverterK.toDashboardToken(carouselItems)
        val prompt = apiConverterK.toPrompt(
            carouselItems,
            user,
            currentToken?.value
        )
        return DashboardRepoV3Impl.DashboardContent(
            data = apiConverterK.toDashboardItems(
                carouselItems,
                user,
                ::getCachedSelection
            ),
            prompt = prompt,
            userId = user.userId,
            token = currentToken
        )
    }

    /**
     * The key is always Unit. Storing the content under its token lets a later
     * fetchDashboard(token) for that token hit secondaryCache without another request.
     */
    private suspend fun loadContentWithPrompt(key: Unit): DashboardRepoV3Impl.DashboardContent? {
        val content = loadDashboardContent(null)
        if (content == null) return null
        content.token?.let { token ->
            secondaryCache.put(token, content)
        }
        return content
    }

    /**
     * Passes the token through, so ENTERPRISE_V3 and PARENTING request that token's dashboard.
     */
    private suspend fun loadContentForToken(token: DashboardToken): DashboardRepoV3Impl.DashboardContent? {
        return loadDashboardContent(token)
    }
    /**
     * Unlike fetchDashboard(user), this swallows every failure, logs it and returns null.
     */
    private suspend fun fetchDashboardResponse(
        appointment: UserSummary,
        token: DashboardToken?,
        isForMarketingPartners: Boolean
    ): DashboardRepoV3Impl.DashboardContent? {
        val carouselItems = runCatching {
            withContext(Dispatchers.IO) {
                // The selected track's dashboard, with the token when one is given; without a
                // track, the general dashboard, fetched fresh when asked to.
                val itemId = appointment.selectedTrack?.id?.toIntOrNull()
                // For example, with track id "12" and a token it calls getTokenDashboard(12,
                // token). Without a token it calls getCurrentItemDashboard(12). With track id
                // "abc" the id is null, so MARKETPLACE calls refreshDashboard and the others call
                // getDashboard.
                return@withContext token?.let { itemId?.let { transactionService.getTokenDashboard(it, token.value, null) } }
                    ?: itemId?.let { transactionService.getCurrentItemDashboard(it, null) }
                    ?: if (isForMarketingPartners) transactionService.refreshDashboard(null)
                    else transactionService.getDashboard(null)
            }
        }.onFailure { throwable ->
            when (throwable) {
                is HttpException -> {
                    Logger.error("Dashboard read returned an error: ${throwable.summary()}")
                }
                else -> {
                    Logger.debug(
                        throwable, "Non http error occurred when fetching dashboard: ${throwable.summary()}"
                    )
                }
            }
        }.getOrNull()
        return carouselItems?.let {
            fetchContentFromResp(it, appointment)
        }
    }
    /**
     * A null report, or one never recorded or restored, gives null.
     */
    fun getCachedSelection(report: CarouselSelectionReport?): DateTime? {
        return report?.let { selectionReportCache[it] }
    }

    private fun persistSelectionReports() {
        // With no signed-in user, nothing is written and the previous archive stays.
        val userId = storage.getUserToken()?.userId ?: return
        val report = SelectionReportArchive(
            userId,
            selectionReportCache.entries
                .filter {
                    // Entries older than seven days are left out of the archive but stay in memory
                    // until the next restore. An entry from eight days ago, for example, is not
                    // saved.
                    it.value > DateTime.now() - 7.days
                }
                .map {
                    SelectionReportArchiveEntry(
                        report = it.key,
                        time = it.value.unixMillisDouble
                    )
                }
        )
        // A serialization failure is logged, and the write is skipped.
        val serialized = try {
            Json.encodeToString(
                SelectionReportArchive.serializer(),
                report
            )
        } catch (e: Exception) {
            Logger.error("error when serializing selection reports: ${e.summary()}")
            null
        }
        if (serialized == null) {
            return
        }
        // apply() writes asynchronously, so the archive may not yet be on disk when this returns.
        cacheStore.edit().apply {
            putString(SELECTION_REPORT_CACHE, serialized)
            apply()
        }
    }

    /**
     * Runs only from the constructor. Any decode failure is logged, and the map stays empty.
     */
    private fun restoreSelectionReports() {
        selectionReportCache.clear()
        cacheStore.getString(SELECTION_REPORT_CACHE, null)?.let {
            try {
                val report = Json.decodeFromString(
                    SelectionReportArchive.serializer(), it
                )
                // The archive is restored only for the user it was saved for, so another user's
                // selection times are never loaded.
                if (report.userId == storage.getUserToken()?.userId) {
                    Logger.info("Restoring selection report cache, num entries=${report.reports.size}")
                    selectionReportCache.putAll(
                        report.reports.map {
                            // The time was saved as unix milliseconds in a Double and is read back
                            // the same way.
                            it.report to DateTime.fromUnix(it.time)
                        }
                    )
                }
            } catch (t: Throwable) {
                Logger.debug(t, "Error restoring selection report cache: ${t.summary()}")
            }
        }
    }
    /**
     * Uses the cached user without refreshing, then may trigger a primaryCache load.
     */
    override suspend fun getTransitionPrompt(): TransitionPromptV3? {
        val appointment = userRepo.getCurrentUser()
        // Prompts are offered only to an existing user on ENTERPRISE_V3 or PARENTING.
        val isEligible = appointment?.let {
            businessRules.getDashboardType(appointment) == DashboardType.ENTERPRISE_V3 ||
                    businessRules.getDashboardType(appointment) == DashboardType.PARENTING
        } ?: false
        // A prompt equal to the one last dismissed under its key is hidden. A prompt with the same
        // uuid that compares unequal is shown again.
        val cachedPrompt = if (isEligible) {
            primaryCache.get(Unit)
                ?.prompt
                ?.takeIf { prompt ->
                    prompt != promptCache[prompt.uuid ?: NO_PROMPT_KEY]
                }
        } else {
            null
        }
        Logger.info("Returning prompt: $cachedPrompt")
        return cachedPrompt
    }

    /**
     * Returns false without a request when there is no selected track or its id is not an integer.
     * Request failures propagate to the caller.
     */
    override suspend fun reportTransitionSelection(request: TransitionSelectionReport): Boolean {
        Logger.info("Send transition report: $request")
        var refreshDashboard = false
        withContext(Dispatchers.IO) {
            userRepo.refreshUser().selectedTrack?.let { enrollment ->
                enrollment.id.toIntOrNull()?.let { id ->
                    val refreshResult = transactionService.postOptionSelection(
                        id,
                        request.cardId,
                        DashboardOptionSelectionApiBody(request.selectionId)
                    )
                    refreshDashboard = refreshResult.refreshDashboard
                    // A transition switches the user's track and clears the caches whether or not
                    // refreshDashboard is set. Without one, the caches are cleared only on a
                    // refresh request.
                    refreshResult.transitionedToId?.let {
                        Logger.info("New transition id: $it")
                        userRepo.switchTrack(it)
                        clearDashboard()
                    } ?: run {
                        if (refreshResult.refreshDashboard) {
                            clearDashboard()
                        }
                    }
                    refreshResult
                }
            }
        }
        return refreshDashboard
    }

    /**
     * A 404 is ignored, but the report is then not recorded locally. Other HTTP errors are
     * rethrown.
     */
    override suspend fun reportCarouselSelection(report: CarouselSelectionReport) {
        Logger.info("Send selection report: $report")
        withContext(Dispatchers.IO) {
            try {
                userRepo.refreshUser().selectedTrack?.let { enrollment ->
                    enrollment.id.toIntOrNull()?.let { id ->
                        transactionService.postOptionSelection(
                            id,
                            report.cardUuid,
                            DashboardOptionSelectionApiBody(report.selectionOptionUuid)
                        )
                    }
                }
                // Runs even when no track or integer id exists and nothing was posted.
                cacheSelectionReport(report)
            } catch (e: HttpException) {
                if (e.code() != 404) {
                    throw e
                }
            }
        }
    }

    /**
     * Returns before the caches are emptied, so a get right after this call may still return the
     * old content.
     */
    override fun clearDashboard() {
        // The clear runs inside launch rather than directly on the caller's path, unlike
        // onCleared.
        launch {
            Logger.info("Invalidating dashboard cache")
            primaryCache.clear()
            secondaryCache.clear()
        }
    }

    /**
     * Gives Unit after dismissBlock succeeds or after an HTTP error is logged. Gives null when
     * there is no selected track or integer id. Other exceptions propagate.
     */
    suspend fun reportBlockDismissal(report: BlockDismissalReport): Unit? = withContext(Dispatchers.IO) {
        try {
            userRepo.refreshUser().selectedTrack?.let { enrollment ->
                enrollment.id.toIntOrNull()?.let { id ->
                    transactionService.dismissBlock(
                        id,
                        report.cardId,
                    )
                    Unit
                }
            }
        } catch (e: HttpException) {
            Logger.error(e)
            Unit
        }
    }

    /**
     * Empties the in-memory selection map but leaves the archive in shared preferences.
     */
    override suspend fun onCleared() {
        Logger.info("Clearing dashboard cache")
        super.onCleared()
        primaryCache.clear()
        secondaryCache.clear()
        selectionReportCache.clear()
    }

    /**
     * The null literal resolves to the token overload because the UserSummary overload takes a
     * non-null parameter.
     */
    override suspend fun getDashboardItems(): List<DashboardStyle> = fetchDashboard(null)

    /**
     * A token is looked up in secondaryCache first and falls back to primaryCache on a miss. Empty
     * list when both give null.
     */
    override suspend fun fetchDashboard(token: DashboardToken?): List<DashboardStyle> {
        return (token?.let {
            secondaryCache.get(token)?.data
        } ?: primaryCache.get(Unit)?.data).orEmpty()
    }
    /**
     * Goes straight to defaultDashboardSource, bypassing both caches and the dashboard-type check.
     */
    suspend fun getDefaultDashboard(): List<DashboardStyle> {
        return defaultDashboardSource.getContents()
    }


    override suspend fun dismissPrompt(prompt: ModelMarker) {
        Logger.info("report prompt completed: $prompt")
        // Only transition prompts are recorded. Clearing primaryCache makes the next
        // getTransitionPrompt reload, while secondaryCache is left as is.
        if (prompt is TransitionPromptV3) {
            // Uses the same key rule as the lookup in getTransitionPrompt, so null-uuid prompts
            // share one slot.
            promptCache[prompt.uuid ?: NO_PROMPT_KEY] = prompt
            primaryCache.clear()
        }
    }
    /**
     * Returns null until a response has been converted.
     */
    fun getCurrentToken(): DashboardToken? {
        return currentToken
    }

    /**
     * Stored form of the selection map. The userId lets restore reject another user's archive.
     */
    @Serializable
    private data class SelectionReportArchive(
        val userId: UserId,
        val reports: List<SelectionReportArchiveEntry>
    )

    /**
     * Holds one report and its recorded time in unix milliseconds.
     */
    @Serializable
    private data class SelectionReportArchiveEntry(
        val report: CarouselSelectionReport,
        val time: Double
    )

    companion object {
        /**
         * Key of the archive inside the dashboard preferences file.
         */
        private const val SELECTION_REPORT_CACHE = "selection_report_cache"
        /**
         * Key under which dismissed prompts with a null uuid are kept.
         */
        private const val NO_PROMPT_KEY = "none"

    }
}
