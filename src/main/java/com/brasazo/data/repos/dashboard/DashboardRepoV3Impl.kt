package com.brasazo.data.repos.dashboard

import android.app.Application
import android.content.Context
import api.DashboardService
import appointments.AppointmentRepository
import cache.TimedCache
import com.brasazo.joint.api.model.dashboard.v3.DashboardOptionSelectionApiBody
import com.brasazo.api.legacy.model.dashboard.v3.DashboardV3ApiResp
import com.brasazo.core.legacy.android.data.model.dashboard.BlockDismissalReport
import com.brasazo.core.legacy.android.data.model.dashboard.CarouselSelectionReport
import com.brasazo.joint.model.ids.DashboardToken
import com.brasazo.joint.model.user.UserId
import com.brasazo.core.legacy.android.data.repos.BaseRepo
import config.AnalyticsTracker
import converter.ApiConverter
import credentials.CredentialsRepository
import dashboard.DashboardRepository
import extensions.describeError
import extensions.launchInScope
import f80.f_2
import f80.y_2
import java.io.IOException
import json.JsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import network.ServiceType
import policy.CachePolicy
import profile.Appointment
import program.ProgramType
import prompt.DashboardPrompt
import prompt.PromptResult
import prompt.TransitionRequest
import res.R
import retrofit2.HttpException
import rules.BusinessRules
import service.ServiceFactory
import telemetry.DashboardTelemetry
import timber.log.Timber
import user.UserRepository
import utils.getLongOrNull

class DashboardRepoV3Impl(
    private val application: Application,
    private val userRepo: UserRepository,
    private val credentialsRepo: CredentialsRepository,
    private val apiConverterK: ApiConverter,
    private val businessRules: BusinessRules,
    private val defaultDashboardSource: DefaultDashboardSource,
    private val serviceFactory: ServiceFactory,
    private val appointmentRepo: AppointmentRepository,
    private val mavenConfig: AnalyticsTracker,
    private val dashboardTelemetry: DashboardTelemetry
): BaseRepo(), DashboardRepository {
    /**
     * Collecting appointment updates keeps both caches in step with appointment changes. The try
     * sits outside collect, so any throw ends collection for the life of this object and is only
     * logged.
     */
    init{
        Timber.r("Dashboard Repo ctor $this")
        GlobalScope.launch {
            try {
                appointmentRepo.appointmentsFlow().collect { invalidate() }
            } catch (e: Throwable) {
                Timber.b("Exception in dashboard monitoring loop: ${describeError(e)}")
            }
        }
    }
    private val transactionServiceLazy = lazy {
        serviceFactory.create(DashboardService::class.java, ServiceType.TRANSACTION)
    }
    private val transactionService by transactionServiceLazy
    /**
     * Falls back to 300000 ms, which is five minutes, when the resource gives no long.
     */
    private val cacheTtlMillis: Long = application.resources.getLongOrNull(
        R.string.dashboard_cache_ttl
    ) ?: 300000L

    private data class DashboardContent(
        val data: List<Any>,
        val prompt: DashboardPrompt?,
        val userId: UserId,
        val token: DashboardToken?
    )

    /**
     * This cache holds a single entry keyed by Unit. Its policy pairs each entry's user id with
     * the signed-in user's id from the credentials token.
     */
    private val primaryCache = TimedCache(
        CachePolicy(
            cacheTtlMillis,
            { content: DashboardContent -> content.userId },
            { credentialsRepo.getUserToken()?.userId },
        ),
        this,
        ::loadContentWithPrompt
    )
    /**
     * This cache is keyed by dashboard token and uses the same user-id pairing as primaryCache.
     */
    private val secondaryCache = TimedCache(
        CachePolicy(
            cacheTtlMillis,
            { content: DashboardContent -> content.userId },
            { credentialsRepo.getUserToken()?.userId },
        ),
        this,
        ::loadContentForToken
    )
    private var currentToken: DashboardToken? = null
    private val promptCache = mutableMapOf<String, DashboardPrompt?>()
    private val preferencesLazy = lazy {
        application.getSharedPreferences(application.getString(R.string.preference_dashboard), Context.MODE_PRIVATE)
    }
    private val cacheStore by preferencesLazy
    private val selectionReportCache = mutableMapOf<CarouselSelectionReport, f_2>()

    /**
     * This block must stay below the declarations of cacheStore and selectionReportCache. Kotlin
     * runs initializers in textual order, so placing it earlier would restore into an
     * uninitialized map.
     */
    init {
        restoreSelectionReports()
    }
    private fun cacheSelectionReport(report: CarouselSelectionReport) {
        Timber.i("Caching selection report: $report")
        selectionReportCache[report] = f_2.c.o()
        persistSelectionReports()
    }
    /**
     * The time is taken before getUser, so the reported load time includes the user lookup.
     * Telemetry is sent only when content is produced. Program types not listed yield null and
     * report nothing.
     */
    private suspend fun loadDashboardContent(token: DashboardToken?): DashboardRepoV3Impl.DashboardContent? {
        val now = System.currentTimeMillis()
        val user = userRepo.getUser()
        return when (businessRules.programType(user)) {
            // The token is ignored for this program type.
            ProgramType.EXPIRED_END_OF_TRACK -> {
                fetchDashboard(user)
            }
            ProgramType.ENTERPRISE_V3,
            ProgramType.PARENTING -> {
                fetchDashboardResponse(user, token, false)
            }
            ProgramType.MARKETPLACE ->
            {
                // Marketplace always requests without a token, whatever token the caller passed.
                fetchDashboardResponse(user,null, true)
            }
            else -> null
        }?.also {
            dashboardTelemetry.reportLoaded(
                System.currentTimeMillis() - now,
                user.enrollment?.id,
                user.isActive,
            )
        }
    }
    private suspend fun fetchDashboard(user: Appointment): DashboardRepoV3Impl.DashboardContent? {
        // Only HTTP and IO failures become null. Any other throwable is rethrown to the caller.
        val carouselItems = runCatching {
            withContext(Dispatchers.IO) {
                serviceFactory.getDashboard(user)
            }
        }.onFailure { throwable ->
            when (throwable) {
                is HttpException -> {
                    dashboardTelemetry.reportError(throwable.stackTraceToString(), throwable.code())
                    Timber.b("Dashboard read returned an error: ${describeError(throwable)}")
                }
                is IOException -> {
                    dashboardTelemetry.reportError(throwable.stackTraceToString())
                    Timber.d(throwable, "IO Exception occurred when fetching dashboard: ${describeError(throwable)}")
                }
                else -> throw throwable
            }
        }.getOrNull()
        return carouselItems?.let {
            fetchContentFromResp(it, user)
        }
    }
    private suspend fun fetchContentFromResp(
        carouselItems: DashboardV3ApiResp,
        user: Appointment
    ): DashboardRepoV3Impl.DashboardContent {
        // This is a shared field, so getCurrentToken returns the token of the last parsed
        // response, whichever cache triggered it. It is set first because the prompt conversion
        // reads its value.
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
     * Seeds secondaryCache under the response's token, so a later getDashboardItems(token) with
     * that token is answered without another fetch.
     */
    private suspend fun loadContentWithPrompt(key: Unit): DashboardRepoV3Impl.DashboardContent? {
        val content = loadDashboardContent(null)
        if (content == null) return null
        content.token?.let { token ->
            secondaryCache.put(token, content)
        }
        return content
    }

    private suspend fun loadContentForToken(token: DashboardToken): DashboardRepoV3Impl.DashboardContent? {
        return loadDashboardContent(token)
    }
    private suspend fun fetchDashboardResponse(
        appointment: Appointment,
        token: DashboardToken?,
        isForMarketingPartners: Boolean
    ): DashboardRepoV3Impl.DashboardContent? {
        // Unlike fetchDashboard, every failure here is reported and turned into null. Nothing is
        // rethrown.
        val carouselItems = runCatching {
            withContext(Dispatchers.IO) {
                return@withContext serviceFactory.getDashboardResponse(appointment, token, isForMarketingPartners)
            }
        }.onFailure { throwable ->
            when (throwable) {
                is HttpException -> {
                    dashboardTelemetry.reportError(throwable.stackTraceToString(), throwable.code())
                    Timber.b("Dashboard read returned an error: ${describeError(throwable)}")
                }
                else -> {
                    dashboardTelemetry.reportError(throwable.stackTraceToString())
                    Timber.d(
                        throwable, "Non http error occurred when fetching dashboard: ${describeError(throwable)}"
                    )
                }
            }
        }.getOrNull()
        return carouselItems?.let {
            fetchContentFromResp(it, appointment)
        }
    }
    fun getCachedSelection(report: CarouselSelectionReport?): f_2? {
        return report?.let { selectionReportCache[it] }
    }

    private fun persistSelectionReports() {
        // Nothing is written without a signed-in user. The archive is tagged with the user id so
        // restore can reject another user's entries.
        val userId = credentialsRepo.getUserToken()?.userId ?: return
        val report = SelectionReportArchive(
            userId,
            selectionReportCache.entries
                .filter {
                    // Only entries passing this comparison are written. The others are left out of
                    // the stored copy but stay in memory.
                    it.value.g(
                        f_2.c.o().Q(y_2.c.a(7))
                    ) > 0
                }
                .map {
                    SelectionReportArchiveEntry(
                        report = it.key,
                        time = it.value.W()
                    )
                }
        )
        val serialized = try {
            JsonProvider.json.encodeToString(
                SelectionReportArchive.serializer(),
                report
            )
        } catch (e: Exception) {
            Timber.b("error when serializing selection reports: ${describeError(e)}")
            // On a serialization failure the previously stored value is kept unchanged.
            null
        }
        if (serialized == null) {
            return
        }
        cacheStore.edit().apply {
            putString(SELECTION_REPORT_CACHE, serialized)
            apply()
        }
    }

    private fun restoreSelectionReports() {
        selectionReportCache.clear()
        cacheStore.getString(SELECTION_REPORT_CACHE, null)?.let {
            try {
                val report = JsonProvider.json.decodeFromString(
                    SelectionReportArchive.serializer(), it
                )
                // A stored archive from a different user, or from no user, is ignored but not
                // deleted. A decode error leaves the map empty.
                if (report.userId == credentialsRepo.getUserToken()?.userId) {
                    Timber.i("Restoring selection report cache, num entries=${report.reports.size}")
                    selectionReportCache.putAll(
                        report.reports.map {
                            it.report to f_2.c.f(it.time)
                        }
                    )
                }
            } catch (t: Throwable) {
                Timber.d(t, "Error restoring selection report cache: ${describeError(t)}")
            }
        }
    }
    override suspend fun fetchPrompt(): DashboardPrompt? {
        val appointment = userRepo.getUserOrNull()
        // Prompts are offered only to an existing user who passes the prompt rule and is on
        // ENTERPRISE_V3 or PARENTING.
        val isEligible = appointment?.let {
            businessRules.isEligibleForPrompts(appointment) &&
                    (businessRules.programType(appointment) == ProgramType.ENTERPRISE_V3 ||
                            businessRules.programType(appointment) == ProgramType.PARENTING)
        } ?: false
        val cachedPrompt = if (isEligible) {
            primaryCache.get(Unit)
                ?.prompt
                ?.takeIf { prompt ->
                    !(prompt == promptCache[prompt.id ?: NO_PROMPT_KEY] &&
                            prompt.isSingleUse)
                }
        } else {
            null
        }
        Timber.i("Returning prompt: $cachedPrompt")
        return cachedPrompt
    }

    override suspend fun sendTransitionReport(request: TransitionRequest): Boolean {
        Timber.i("Send transition report: $request")
        var refreshDashboard = false
        withContext(Dispatchers.IO) {
            // Returns false without posting when the user has no enrollment or enrollment id.
            // Exceptions from the post propagate.
            userRepo.getUser().enrollment?.let { enrollment ->
                enrollment.id?.let { id ->
                    val refreshResult = transactionService.postOptionSelection(
                        id.toInt(),
                        request.cardUuid,
                        DashboardOptionSelectionApiBody(request.selectionOptionUuid)
                    )
                    refreshDashboard = refreshResult.refreshDashboard
                    // A new transition id always invalidates. Otherwise the caches are invalidated
                    // only when the server asks for a refresh.
                    refreshResult.transitionedToId?.let {
                        Timber.i("New transition id: $it")
                        userRepo.setTransitionId(it)
                        invalidate()
                    } ?: run {
                        if (refreshResult.refreshDashboard) {
                            invalidate()
                        }
                    }
                    refreshResult
                }
            }
        }
        return refreshDashboard
    }

    override suspend fun sendSelectionReport(report: CarouselSelectionReport) {
        Timber.i("Send selection report: $report")
        withContext(Dispatchers.IO) {
            try {
                userRepo.getUser().enrollment?.let { enrollment ->
                    enrollment.id?.let { id ->
                        transactionService.postOptionSelection(
                            id.toInt(),
                            report.cardUuid,
                            DashboardOptionSelectionApiBody(report.selectionOptionUuid)
                        )
                    }
                }
                // The report is cached even when nothing was posted because there was no
                // enrollment. A 404 skips caching and is swallowed, while other HTTP errors
                // propagate.
                cacheSelectionReport(report)
            } catch (e: HttpException) {
                if (e.code() != 404) {
                    throw e
                }
            }
        }
    }

    override fun invalidate() {
        // The clear runs inside launchInScope rather than directly on the caller's path, unlike
        // onCleared.
        launchInScope {
            Timber.i("Invalidating dashboard cache")
            primaryCache.clear()
            secondaryCache.clear()
        }
    }

    /**
     * Returns null when there is no enrollment or id, and Unit on success or on an HTTP error.
     * Other exceptions propagate.
     */
    override suspend fun reportBlockDismissal(report: BlockDismissalReport): Unit? = withContext(Dispatchers.IO) {
        try {
            userRepo.getUser().enrollment?.let { enrollment ->
                enrollment.id?.let { id ->
                    transactionService.dismissBlock(
                        id.toInt(),
                        report.cardId,
                    )
                    Unit
                }
            }
        } catch (e: HttpException) {
            Timber.c(e)
            Unit
        }
    }

    override suspend fun onCleared() {
        Timber.i("Clearing dashboard cache")
        super.onCleared()
        primaryCache.clear()
        secondaryCache.clear()
        // Only the in-memory map is cleared. The persisted archive remains for the next instance
        // to restore for the same user.
        selectionReportCache.clear()
    }

    override suspend fun getDashboardItems(token: DashboardToken?): List<Any>? {
        // Falls back to the primary cache when the token is null or its entry yields no content.
        return (token?.let {
            secondaryCache.get(token)?.data
        } ?: primaryCache.get(Unit)?.data)
    }
    override suspend fun getDefaultDashboard(): List<Any>? {
        return defaultDashboardSource.getDashboard()
    }


    override suspend fun onPromptCompleted(result: PromptResult?) {
        Timber.i("report prompt completed: $result")
        // Only DashboardPrompt results are recorded. Clearing primaryCache makes the next
        // fetchPrompt reload, while secondaryCache is left as is.
        if (result is DashboardPrompt) {
            promptCache[result.id ?: NO_PROMPT_KEY] = result
            primaryCache.clear()
        }
    }
    override fun getCurrentToken(): DashboardToken? {
        return currentToken
    }

    @Serializable
    private data class SelectionReportArchive(
        val userId: UserId,
        val reports: List<SelectionReportArchiveEntry>
    )

    @Serializable
    private data class SelectionReportArchiveEntry(
        val report: CarouselSelectionReport,
        val time: Double
    )

    companion object {
        private const val SELECTION_REPORT_CACHE = "selection_report_cache"
        /**
         * All prompts without an id share this one slot, so completing one affects the check for
         * any other id-less prompt.
         */
        private const val NO_PROMPT_KEY = "none"

    }
}
