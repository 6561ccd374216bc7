/*
 * Loads practitioners, their summaries, the user's care team and the care coordinator from the
 * practitioner API and the metadata repo, and keeps each kind in its own cache. Full practitioner
 * objects go through getOrSetFromCache, which checks the map, then rechecks and fills it under a
 * mutex. Summaries are found in the metadata specialties list. Care team availability and the care
 * team are cached under the single key Unit, and the care team fetch returns null unless
 * availability is true. The care coordinator comes from a one-member care-advocate request, with
 * the care team as a fallback.
 */
package com.brasazo.core.data.repos.practitioners

import android.annotation.SuppressLint
import android.app.Application
import com.brasazo.android.member.R
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.api.ApiServiceFactory
import com.brasazo.core.api.decoders.ApiConverterK
import com.brasazo.core.data.model.BookingFlowPractitioner
import com.brasazo.core.data.model.PractitionerQuerySpec
import com.brasazo.core.data.model.toSummary
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.joint.api.client.HttpChannelType
import com.brasazo.joint.api.model.user.UserApiResp
import com.brasazo.joint.model.CareTeam
import com.brasazo.joint.model.CareTeamGroup
import com.brasazo.joint.model.enums.CareTeamType
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.PractitionerIdFactory
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.practitioner.PractitionerSummary
import com.brasazo.joint.model.practitioner.toSummary
import com.brasazo.joint.model.practitioners.PractitionerSearchSpec
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.utility.cache.ContextCacheMap
import com.brasazo.joint.utility.cache.TimeValidator
import com.brasazo.joint.utility.extensions.nullIfMatching
import com.brasazo.utility.cache.NullableSuspendingCacheMap
import com.brasazo.utility.cache.TimedSuspendingCache
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import unnamed.Logger2
import unnamed.PractitionerApi
import unnamed.getTimeAsLabeledOrNull

public class PractitionerRepoImpl(
    private val application: Application,
    private val serviceFactory: ApiServiceFactory,
    private val apiConverterK: ApiConverterK,
    private val metadataRepo: MavenMetadataRepo,
    private val userRepo: UserRepo,
) : BaseRepo(), PractitionerRepo {

    /**
     * The value is read from a string resource on first use. If getTimeAsLabeledOrNull gives null,
     * it falls back to 600 × 1000 = 600000.
     */
    private val careTeamCacheTTL: Long by lazy { application.resources.getTimeAsLabeledOrNull(R.string.care_team_cache_time_to_live) ?: 600L * 1000L }
    /**
     * This is the second TimeValidator argument for both care team caches. Its fallback is 5 ×
     * 1000 = 5000.
     */
    private val careTeamCacheErrorTTL: Long by lazy { application.resources.getTimeAsLabeledOrNull(R.string.care_team_cache_error_time_to_live) ?: 5L * 1000L }

    /**
     * The service is created on first use, on the TRANSACTION channel.
     */
    private val practitionerService: PractitionerApi by lazy { serviceFactory.createService(PractitionerApi::class.java, HttpChannelType.TRANSACTION) }

    // The practitioner cache
    private val practitionerCache: MutableMap<PractitionerId, Practitioner> = ConcurrentHashMap()
    /**
     * Callers that miss the cache for an id wait here one at a time, so a practitioner that was
     * already stored is not built again.
     */
    private val cacheMutex: Mutex = Mutex()

    /**
     * A miss here calls fetchPractitionerSummary, which may find no summary.
     */
    private val practitionerSummaryCache: NullableSuspendingCacheMap<PractitionerId, PractitionerSummary> = NullableSuspendingCacheMap(::fetchPractitionerSummary)
    /**
     * Keyed by Unit, so it holds one Boolean. It is passed this as its context and filled by
     * fetchCareTeamAvailable.
     */
    private val careTeamAvailableCache: ContextCacheMap<Unit, Boolean, Long> = ContextCacheMap(TimeValidator(careTeamCacheTTL, careTeamCacheErrorTTL), this, ::fetchCareTeamAvailable)
    private val careTeamCache: ContextCacheMap<Unit, CareTeam?, Long> = ContextCacheMap(TimeValidator(careTeamCacheTTL, careTeamCacheErrorTTL), this, ::fetchCareTeam)
    private val careCoordinatorCache = TimedSuspendingCache(fetcher = { fetchCareCoordinator() })

    /**
     * sid is a string resource id taken from the companion pairs. It is handed to CareTeamGroup as
     * the group's title.
     */
    private data class CareTeamSpec(val us: UserSummary, val types: List<CareTeamType>, val sid: Int)

    /**
     * An enterprise user gets two groups: QUIZ plus CARE_ADVOCATE, then APPOINTMENT, MESSAGE and
     * FREE_FOREVER_CODE. Any other user gets one group holding all four non-quiz types.
     */
    private fun buildCareTeamSpecs(user: UserSummary): List<CareTeamSpec> {
        return if (user.isEnterprise) listOf(
            CareTeamSpec(user, yourCareTeamSpec.first, yourCareTeamSpec.second),
            CareTeamSpec(user, usedPractitionersSpec.first, usedPractitionersSpec.second),
        ) else {
            listOf(CareTeamSpec(user, allCareTeamSpec.first, allCareTeamSpec.second))
        }
    }

    /**
     * A criterion left null always passes. Example: searchText "mar" matches "Anne-Marie Lee",
     * because the token "marie" starts with it, ignoring case.
     */
    private fun matchesSearchSpec(spec: PractitionerSearchSpec, pract: BookingFlowPractitioner): Boolean {
        // Apply the query strings to the practitioner
        val nameMatch = spec.searchText?.let { st ->
            nameTokens(pract.name).any { it.startsWith(st, ignoreCase = true) }
        } ?: true
        if (!nameMatch) return false

        if (spec.prescriber != null) {
            if (pract.isPrescriber != spec.prescriber) return false
        }
        if (spec.messagingEnabled != null) {
            // A messagingEnabled filter can only be checked against a fully loaded practitioner.
            // One not yet in practitionerCache is excluded, whatever its real setting.
            val fullEntity = practitionerCache[pract.practitionerId] ?: return false
            Logger2.e("pract ${fullEntity.name} can message ${fullEntity.messagingEnabled}")
            return fullEntity.messagingEnabled == spec.messagingEnabled
        }

        return true
    }

    @SuppressLint("DefaultLocale")
    private fun nameTokens(name: String): Set<String> {
        // Splits on spaces and hyphens and drops blank pieces. Example: "Jo  Ann-Smith" becomes
        // {jo, ann, smith}.
        return name.split(' ', '-').filter { it.isNotBlank() }.map { it.lowercase() }.toSet()
    }

    private suspend fun readCareTeamGroup(spec: CareTeamSpec, limit: Int = 20): CareTeamGroup {
        // Each CareTeamType is mapped to its API group name, and the names are joined with commas
        // into one query value.
        val typeStr = spec.types.joinToString(",") { CareTeamGroupNameMapper.mapToGroupName(it) }
        val resp = practitionerService.getCareTeam(spec.us.userIdValue, typeStr, limit)
        // Each entry goes through the practitioner cache, so an object already cached is reused.
        // Entries that fail to convert are dropped.
        val converted = resp.data.mapNotNull { pp -> toPractitionerOrCached(pp) }
        return CareTeamGroup(converted, spec.sid, spec.types)
    }

    override suspend fun searchPractitioners(querySpec: PractitionerQuerySpec): List<Practitioner> = withContext(Dispatchers.IO) {
        // An empty id list becomes null rather than an empty joined string.
        val pracIds = querySpec.practitionerIds?.nullIfMatching { it.isEmpty() }
            ?.joinToString(",")
        val verticalIds = querySpec.verticalIds?.nullIfMatching { it.isEmpty() }
            ?.joinToString(",")
        val specialtyIds = querySpec.specialtyIds?.nullIfMatching { it.isEmpty() }
            ?.joinToString(",")
        // true becomes "asc", false becomes "desc", and null passes no sort.
        val sorts = querySpec.ascending?.let { if (it) "asc" else "desc" }
        val response = practitionerService.searchPractitioners(
            pracIds,
            verticalIds,
            specialtyIds,
            querySpec.prescriber,
            querySpec.messagingEnabled,
            querySpec.limit,
            sorts,
            querySpec.careAdvocate,
        )
        // Results go through the practitioner cache, and any that convert to null are dropped.
        response.data.map { pracResp -> toPractitionerOrCached(pracResp) }
            .filterNotNull()
    }

    /**
     * Matching runs over every entry in the metadata specialties list. Each match is then looked
     * up in the summary cache, and one with no summary is left out.
     */
    override suspend fun searchSummaries(searchSpec: PractitionerSearchSpec): List<PractitionerSummary> {
        Logger2.e("Practitioner search, spec=$searchSpec")
        val specialties = metadataRepo.getSpecialties()
        Logger2.e("Total practitioners ${specialties.size}")
        return specialties
            .filter { prac -> matchesSearchSpec(searchSpec, prac) }
            .mapNotNull { prac -> practitionerSummaryCache.get(prac.practitionerId) }
    }

    /**
     * Empties all five caches, so every later read fetches again.
     */
    override suspend fun refresh() {
        practitionerCache.clear()
        careTeamCache.clear()
        careTeamAvailableCache.clear()
        practitionerSummaryCache.clear()
        careCoordinatorCache.clear()
    }

    /**
     * The user is refreshed on each conversion. The summary comes from the summary cache, not from
     * the creator argument.
     */
    private suspend fun toPractitionerDirect(apiEntity: UserApiResp): Practitioner? {
        val user = userRepo.refreshUser()
        val practId = PractitionerIdFactory.fromLong(apiEntity.id)
        return apiConverterK.toPractitioner(apiEntity, user, getSummaryCached(practId))
    }

    private suspend fun toPractitionerOrCached(apiEntity: UserApiResp): Practitioner? {
        val practId = PractitionerId(apiEntity.id)
        // The summary that getOrSetFromCache passes is ignored here, because toPractitionerDirect
        // looks it up itself.
        return updatePractitioner(practId) { toPractitionerDirect(apiEntity) }
    }

    override suspend fun onCleared() {
        refresh()
    }

    /**
     * Only the two care team caches are emptied. Practitioners, summaries and the care coordinator
     * stay cached.
     */
    override suspend fun clearCache() {
        careTeamCache.clear()
        careTeamAvailableCache.clear()
    }

    override suspend fun getPractitioner(): Practitioner? {
        val cc = careCoordinatorCache.get()
        Logger2.e("GetCareCoordinator: $cc")
        return cc
    }

    private suspend fun fetchPractitioner(id: PractitionerId): Practitioner? {
        return withContext(Dispatchers.IO) {
            // Asks for one id and uses the first returned entity. An empty response gives null.
            practitionerService.getPractitionersByIds(listOf(id.id)).data.firstOrNull()?.let { apiEntity ->
                toPractitionerDirect(apiEntity)
            }
        }
    }

    private suspend fun fetchPractitionerSummary(id: PractitionerId): PractitionerSummary? {
        // Searches the specialties list in order and returns the summary of the first entry with
        // this id.
        return metadataRepo.getSpecialties().firstOrNull { it .practitionerId == id }?.toSummary()
    }

    /**
     * Tries the summary cache first. On a miss it loads the full practitioner, possibly from the
     * network, and converts it.
     */
    override suspend fun getPractitionerSummary(id: PractitionerId): PractitionerSummary? {
        val cached = getSummaryCached(id)
        if (cached != null) return cached
        return getPractitionerById(id)?.toSummary()
    }

    override suspend fun getPractitionerById(id: PractitionerId): Practitioner? {
        return getOrSetFromCache(id) { fetchPractitioner(id) }
    }

    override suspend fun updatePractitioner(id: PractitionerId, creator: suspend(PractitionerSummary?)->Practitioner?): Practitioner? {
        return getOrSetFromCache(id, creator)
    }

    private suspend fun getOrSetFromCache(id: PractitionerId, creator: suspend(PractitionerSummary?)->Practitioner?): Practitioner? {
        // If in the cache, then just return it immediately
        practitionerCache[id]?.let { return it }

        // If NOT in the cache, lock the mutex, and check again:
        cacheMutex.withLock {
            // The check is repeated inside the lock, because another caller may have stored this
            // id while this one waited.
            if (id !in practitionerCache) {
                val newPract = creator(getSummaryCached(id))
                // A null result is not stored, so the next request for the id runs a creator
                // again.
                if (newPract != null) practitionerCache[id] = newPract
            }
            return practitionerCache[id]
        }
    }

    private suspend fun getSummaryCached(id: PractitionerId): PractitionerSummary? = practitionerSummaryCache.get(id)

    private suspend fun fetchCareCoordinator(): Practitioner? {
        return withContext(Dispatchers.IO) {
            val user = userRepo.refreshUser()
            val spec = CareTeamSpec(user, careAdvocateSpec.first, careAdvocateSpec.second)
            // The limit of 1 asks only for the first care advocate.
            val careAdvocates = readCareTeamGroup(spec, 1)
            val ccOnlyResp = careAdvocates.members.firstOrNull()
            Logger2.e("cc from cc only request=$ccOnlyResp")
            if (ccOnlyResp != null) return@withContext ccOnlyResp

            // This fallback goes through careTeamCache. It yields null whenever availability is
            // not true.
            val careTeam = getAvailability() ?: return@withContext null
            // Take the care advocate out of the first group that holds one
            val itemFirst = careTeam.groups.asSequence()
                .mapNotNull { group ->
                    if (group.types.contains(CareTeamType.CARE_ADVOCATE)) group.members.firstOrNull { it.careAdvocate } else null
                }
                .firstOrNull()
            Logger2.e("Fetched care advocate: $itemFirst")
            itemFirst
        }
    }

    // First, get the care team availability based on the users data:
    private suspend fun fetchCareTeam(key: Unit): CareTeam? {
        return withContext(Dispatchers.IO) {
            // Both false and null availability lead to no care team, without any care team
            // request.
            if (careTeamAvailableCache.get(key) != true) {
                return@withContext null
            }
            val user = userRepo.refreshUser()
            // One request per spec: two for an enterprise user, one otherwise.
            val groups = buildCareTeamSpecs(user).map {
                readCareTeamGroup(it)
            }
            CareTeam(groups)
        }
    }

    // First, get the care team availability based on the users data:
    private suspend fun fetchCareTeamAvailable(key: Unit): Boolean {
        // All types from this user's specs are merged into a single request. For an enterprise
        // user that is QUIZ, CARE_ADVOCATE, APPOINTMENT, MESSAGE and FREE_FOREVER_CODE.
        val requestedTypes = mutableListOf<CareTeamType>()
        buildCareTeamSpecs(userRepo.refreshUser()).forEach {
            requestedTypes.addAll(it.types)
        }
        // The limit of 1 and sid 0 are enough here, because only whether any member exists is
        // used.
        val group = readCareTeamGroup(CareTeamSpec(userRepo.refreshUser(), requestedTypes, 0), 1)
        return group.members.isNotEmpty()
    }

    override suspend fun isSynced(): Boolean {
        // Reads through the availability cache, so a miss triggers fetchCareTeamAvailable.
        return careTeamAvailableCache.get(Unit) == true
    }

    override suspend fun getAvailability(): CareTeam? {
        return careTeamCache.get(Unit)
    }

    /**
     * Each pair is a list of requested types paired with its group title resource. allCareTeamSpec
     * reuses the title of usedPractitionersSpec.
     */
    companion object {
        private val yourCareTeamSpec = listOf(CareTeamType.QUIZ, CareTeamType.CARE_ADVOCATE) to R.string.title_your_care_team
        private val usedPractitionersSpec = listOf(
            CareTeamType.APPOINTMENT, CareTeamType.MESSAGE, CareTeamType.FREE_FOREVER_CODE,
        ) to R.string.title_practitioners_you_have_used

        private val allCareTeamSpec = listOf(
            CareTeamType.APPOINTMENT, CareTeamType.MESSAGE, CareTeamType.FREE_FOREVER_CODE, CareTeamType.CARE_ADVOCATE,
        ) to R.string.title_practitioners_you_have_used

        private val careAdvocateSpec = listOf(CareTeamType.CARE_ADVOCATE) to R.string.title_your_care_advocate
    }
}
