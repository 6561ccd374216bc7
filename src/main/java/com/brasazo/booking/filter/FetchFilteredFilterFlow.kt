/*
 * Wraps a source flow so that each collection runs through a FetchFilteredFilterCollector, which
 * reads this flow's predicate to decide what reaches the collector.
 */
package com.brasazo.booking.filter

import unnamed.BookingSlot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.PractitionerAvailability

class FetchFilteredFilterFlow(
    private val source: Flow<PractitionerAvailability>,
    val predicate: (BookingSlot) -> Boolean,
) : Flow<PractitionerAvailability> {

    override suspend fun collect(collector: FlowCollector<PractitionerAvailability>) {
        // Each collect call collects source again with a new wrapping collector.
        source.collect(FetchFilteredFilterCollector(collector, this))
    }
}
