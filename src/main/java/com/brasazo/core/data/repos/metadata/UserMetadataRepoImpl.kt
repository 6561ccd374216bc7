/*
 * Serves booking-flow metadata (practitioners, specialties and verticals) and vertical groupings
 * from the metadata service, with each result kept in a cache so repeated calls reuse one fetch.
 * Everything derives from two sources: the booking-flow metadata fetch and the vertical-grouping
 * fetch per type. The available verticals take the practitioners' vertical ids and resolve each
 * one against the AUTO groupings, and the search source is built from the metadata plus app
 * resource settings. refresh clears every cache so the next call to any getter fetches again.
 */
package com.brasazo.core.data.repos.metadata

import android.annotation.SuppressLint
import android.app.Application
import com.brasazo.android.member.R
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.api.ApiServiceFactory
import com.brasazo.core.api.decoders.ApiConverterK
import com.brasazo.core.data.model.BookingFlowMetadata
import com.brasazo.core.data.model.BookingFlowPractitioner
import com.brasazo.core.data.model.BookingFlowSpecialty
import com.brasazo.core.data.model.BookingFlowVertical
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.joint.api.client.HttpChannelType
import com.brasazo.joint.model.VerticalGrouping
import com.brasazo.joint.model.VerticalObject
import com.brasazo.joint.model.enums.VerticalGroupingType
import com.brasazo.joint.model.ids.VerticalId
import com.brasazo.joint.utility.coroutines.AppointmentUpdateFlow
import com.brasazo.joint.utility.extensions.nullIfMatching
import com.brasazo.utility.cache.SuspendingCache
import com.brasazo.utility.cache.TimedSuspendingCache
import com.brasazo.utility.cache.TimedSuspendingCacheMap
import com.soywiz.klock.DateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.Logger
import unnamed.MetadataService

class UserMetadataRepoImpl(
    private val serviceFactory: ApiServiceFactory,
    internal val apiConverter: ApiConverterK,
    private val preferenceStorage: AppStorage,
    private val application: Application
) : BaseRepo(), MavenMetadataRepo {
    /**
     * Created on first use, so constructing the repo makes no service call.
     */
    internal val metadataService: MetadataService by lazy {
        serviceFactory.createService(MetadataService::class.java, HttpChannelType.TRANSACTION)
    }

    private val verticalGroupingCache = TimedSuspendingCacheMap(
        null,
        ::fetchVerticalGroupings
    )

    private val verticalCache = TimedSuspendingCacheMap(
        null,
        ::fetchVertical
    )

    private val availableVerticalCache = TimedSuspendingCache(
        null,
        ::fetchAvailableVerticalIds
    )

    /**
     * Only ENTERPRISE and V2 have labels; any other non-AUTO type gets a null label from this map.
     */
    private val groupingLabels = mapOf(
        VerticalGroupingType.ENTERPRISE to "Enterprise",
        VerticalGroupingType.V2 to "v2"
    )

    private val searchSourceCache = SuspendingCache(::buildSearchSource)

    private val searchSourceHolder = AppointmentUpdateFlow<BookingFlowSearchSource>()

    private val bookingFlowMetadataCache = SuspendingCache(::fetchBookingFlowMetadata)

    /**
     * Stays 0 until the first successful metadata fetch; refresh does not reset it.
     */
    private var lastRefreshTime: Long = 0

    @SuppressLint("DefaultLocale")
    private suspend fun buildSearchSource(): BookingFlowSearchSource {
        // Runs on the Default dispatcher. It first awaits the metadata cache, so a first call also
        // pays for the network fetch.
        return withContext(Dispatchers.Default) {
            val start = System.currentTimeMillis()
            val metadata = getBookingFlowMetadata()
            // Lowercased so exclusion works whatever the case of the resource entries; the set
            // drops duplicates.
            val excludedTerms =
                application.resources.getStringArray(R.array.booking_flow_excluded_match_words)
                    .toList()
                    .map { it.lowercase() }
                    .toSet()
            val excludeTermsWithNoPractitioners = application.resources.getBoolean(
                R.bool.exclude_search_terms_with_no_practitioners
            )
            val includePractitionersInSearch =
                application.resources.getBoolean(R.bool.include_practitioners_in_search)
            val ret = BookingFlowSearchSource(
                metadata = metadata,
                excludedMatchWords = excludedTerms,
                filterEmpty = excludeTermsWithNoPractitioners,
                includePractitioners = includePractitionersInSearch
            )
            val end = System.currentTimeMillis()
            val took = end - start
            Logger.info("Booking flow search source build time=$took, number Terms=${ret.sortedTerms.size}, number words=${ret.sortedTerms.size}")
            ret
        }.also {
            // Publishes each newly built source to the update flow, so collectors see rebuilds
            // after a refresh as well as the first build.
            searchSourceHolder.set(it)
        }
    }

    private suspend fun fetchAvailableVerticalIds(): Set<VerticalObject> {
        val metadata = getBookingFlowMetadata()
        // Duplicate ids shared by several practitioners resolve once. Ids not found in the AUTO
        // groupings are dropped, so the result can be smaller than the id set.
        return metadata.practitioners.flatMap { it.verticalsIds }.toSet()
            .mapNotNull { getVertical(it) }.toSet()
    }

    private suspend fun fetchBookingFlowMetadata(): BookingFlowMetadata {
        val practitioners = mutableListOf<BookingFlowPractitioner>()
        val specialties = mutableListOf<BookingFlowSpecialty>()
        val verticalGroupings = mutableListOf<BookingFlowVertical>()
        // The overload fills the three mutable lists on the IO dispatcher; they are copied below
        // so the returned metadata does not share them.
        withContext(Dispatchers.IO) {
            fetchBookingFlowMetadata(
                practitioners = practitioners,
                specialties = specialties,
                verticals = verticalGroupings,
            )
        }

        // Set only after the fetch returns, so a throwing fetch leaves the previous time in place.
        lastRefreshTime = DateTime.nowUnixLong()

        return BookingFlowMetadata(specialties.toList(), verticalGroupings.toList(), practitioners.toList())
    }

    override suspend fun getVerticals(): Set<VerticalObject> {
        // Returns an empty set instead of null when the cache yields nothing.
        return availableVerticalCache.get() ?: emptySet()
    }

    override fun getLastSyncTime(): Long {
        return lastRefreshTime
    }

    override suspend fun refresh() {
        Logger.info("Clearing user metadata caches")
        verticalGroupingCache.clear()
        verticalCache.clear()
        availableVerticalCache.clear()
        bookingFlowMetadataCache.clear()
        searchSourceCache.clear()
    }

    override suspend fun getVertical(id: VerticalId): VerticalObject? {
        return verticalCache.get(id)
    }

    override suspend fun getVerticalsByGrouping(
        type: VerticalGroupingType
    ): List<VerticalGrouping> {
        // A fetched list that matches the check counts as no result, the same as a null from the
        // cache.
        var result = verticalGroupingCache.get(type).nullIfMatching {
            AutoWithoutVerticalsCheck(type)(it)
        }
        if (result == null) {
            Logger.warn("no AUTO vertical groupings returned, using backup")
            // Drops the rejected entry so the next call for this type fetches again instead of
            // reusing it.
            verticalGroupingCache.remove(type)
            // Falls back to the V2 groupings, or to an empty list if those are null too.
            val backup = verticalGroupingCache.get(VerticalGroupingType.V2).orEmpty()
            result = backup
        }
        return result
    }

    private suspend fun fetchVertical(id: VerticalId): VerticalObject? {
        // Always searches the AUTO groupings, whichever type the caller used. The sequence stops
        // at the first grouping that yields a vertical for the id, and the result is null if AUTO
        // is null or nothing matches.
        return verticalGroupingCache
            .get(VerticalGroupingType.AUTO)?.asSequence()
            ?.mapNotNull(VerticalByIdFinder(id))
            ?.firstOrNull()
    }

    private suspend fun fetchVerticalGroupings(
        type: VerticalGroupingType
    ): List<VerticalGrouping> {
        return withContext(Dispatchers.IO) {
            when (type) {
                // AUTO sends no label. Other types send their label from groupingLabels.
                VerticalGroupingType.AUTO -> metadataService.getVerticalGroupings(null)
                else -> metadataService.getVerticalGroupings(groupingLabels[type])
            }
                .map(apiConverter::toVerticalGrouping)
        }
    }

    override suspend fun getSpecialties(): List<BookingFlowPractitioner> {
        // Returns the practitioners list from the cached metadata.
        val metadata = getBookingFlowMetadata()
        return metadata.practitioners
    }

    override suspend fun getCategories(): List<BookingFlowSpecialty> {
        val metadata = getBookingFlowMetadata()
        // Returns the specialties list from the cached metadata.
        return metadata.specialties
    }

    override suspend fun getBookingFlowSearchSource(): BookingFlowSearchSource {
        return searchSourceCache.get()
    }

    private suspend fun getBookingFlowMetadata(): BookingFlowMetadata {
        return bookingFlowMetadataCache.get()
    }

    override suspend fun onCleared() {
        super.onCleared()
        // Clears the caches so a cleared repo holds no fetched data.
        refresh()
    }
}
