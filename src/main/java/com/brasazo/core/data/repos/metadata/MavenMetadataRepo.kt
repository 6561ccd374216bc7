package com.brasazo.core.data.repos.metadata

import com.brasazo.core.data.model.BookingFlowPractitioner
import com.brasazo.core.data.model.BookingFlowSpecialty
import com.brasazo.joint.model.VerticalGrouping
import com.brasazo.joint.model.VerticalObject
import com.brasazo.joint.model.enums.VerticalGroupingType
import com.brasazo.joint.model.ids.VerticalId

/**
 * The booking flow's metadata for the member: practitioners, specialties (categories), verticals
 * and their groupings, and the search over them.
 */
interface MavenMetadataRepo {
    suspend fun getBookingFlowSearchSource(): BookingFlowSearchSource

    suspend fun getCategories(): List<BookingFlowSpecialty>

    /**
     * When the metadata was last fetched (epoch milliseconds).
     */
    fun getLastSyncTime(): Long

    suspend fun getSpecialties(): List<BookingFlowPractitioner>

    suspend fun getVertical(verticalId: VerticalId): VerticalObject?

    suspend fun getVerticals(): Set<VerticalObject>

    suspend fun getVerticalsByGrouping(verticalGroupingType: VerticalGroupingType): List<VerticalGrouping>

    /**
     * Drops the cached metadata so the next reads fetch it again.
     */
    suspend fun refresh()
}
